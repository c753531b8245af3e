/*
 * Wraps a scanned device's id and advertisement data as a Parcelable, so it can cross to the UI
 * and come back. writeToParcel and CREATOR must keep the same field order.
 */
package com.torsano.accesscontrol.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device found by a scan, as the UI gets it and hands it back to operate it.
 */
public class TallenoDevice implements Parcelable {
    private final String deviceId;
    private final TallenoExtraData deviceInfo;

    public TallenoDevice(String deviceId, TallenoExtraData deviceInfo) {
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;
    }

    public String getDeviceId() { return deviceId; }
    public TallenoExtraData getDeviceInfo() { return deviceInfo; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceId);
        // deviceInfo must be non-null here. Fields go out as device, rssi, distance, unit, flag,
        // extra byte and the extra marker.
        out.writeParcelable(deviceInfo.getDevice(), flags);
        out.writeInt(deviceInfo.getRssi());
        out.writeInt(deviceInfo.getDistance());
        out.writeString(deviceInfo.getUnitId());
        // writeValue keeps the boxed Byte's type and allows null; the reader casts it back.
        out.writeValue(deviceInfo.getFlag());
        out.writeValue(deviceInfo.getExtraByte());
        // The boolean travels as an int: 1 for true, 0 for false.
        out.writeInt(deviceInfo.hasExtra() ? 1 : 0);
    }

    public static final Creator<TallenoDevice> CREATOR = new Creator<TallenoDevice>() {
        @Override
        public TallenoDevice createFromParcel(Parcel in) {
            String id = in.readString();
            BluetoothDevice device = in.readParcelable(BluetoothDevice.class.getClassLoader());
            // Java evaluates arguments left to right, so the two ints and the string are read as
            // rssi, distance and unit, in the order they were written.
            TallenoExtraData info = new TallenoExtraData(device, in.readInt(), in.readInt(), in.readString(),
                    (Byte) in.readValue(null), (Byte) in.readValue(null), in.readInt() == 1);
            return new TallenoDevice(id, info);
        }

        @Override
        public TallenoDevice[] newArray(int size) {
            return new TallenoDevice[size];
        }
    };
}
