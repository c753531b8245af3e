/*
 * Maps RssiLimit onto RSSI_LIMIT. Id is the _id primary key, uid and door number are text columns,
 * and the Bluetooth and Wi-Fi limits are Integer columns matching the entity's boxed fields. The
 * constructor passes config and session to EntityDao.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class RssiLimitDao extends EntityDao<RssiLimit> {
    public static final String TABLENAME = "RSSI_LIMIT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property DoorNo = new Property(2, String.class, "doorNo", false, "DOOR_NO");
        public final static Property BluetoothRssi = new Property(3, Integer.class, "bluetoothRssi", false, "BLUETOOTH_RSSI");
        public final static Property WifiRssi = new Property(4, Integer.class, "wifiRssi", false, "WIFI_RSSI");
    }

    public RssiLimitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, RssiLimit.class);
    }
}
