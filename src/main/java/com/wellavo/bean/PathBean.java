/*
 * Holds one media file's absolute path together with two millisecond times, the moment it was
 * taken and the start of its day, and can be passed through a Parcel. Equality compares paths
 * only.
 */
package com.wellavo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PathBean implements Parcelable {

    private long dayMillis;
    private long takenMillis;
    private String path;

    /**
     * The read order must match writeToParcel: dayMillis, then takenMillis, then path. Any other
     * order would swap the two longs.
     */
    protected PathBean(Parcel in) {
        dayMillis = in.readLong();
        takenMillis = in.readLong();
        path = in.readString();
    }

    public PathBean() {
    }

    public static final Creator<PathBean> CREATOR = new Creator<PathBean>() {
        @Override
        public PathBean createFromParcel(Parcel in) {
            return new PathBean(in);
        }

        @Override
        public PathBean[] newArray(int size) {
            return new PathBean[size];
        }
    };

    public long getDayMillis() {
        return dayMillis;
    }

    public void setDayMillis(long dayMillis) {
        this.dayMillis = dayMillis;
    }

    public long getTakenMillis() {
        return takenMillis;
    }

    public void setTakenMillis(long takenMillis) {
        this.takenMillis = takenMillis;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dayMillis);
        dest.writeLong(takenMillis);
        dest.writeString(path);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PathBean) {
            String objPath = ((PathBean) obj).path;
            // Calls equals on this object's path, so this path must be non-null; a null path on
            // the other object gives false.
            return path.equals(objPath);
        }
        return super.equals(obj);
    }
}
