/*
 * Groups PathBeans under one timestamp and can be passed through a Parcel. Two AlbumBeans are
 * equal when their timestamps match, which lets a list lookup find the existing group for a given
 * day.
 */
package com.wellavo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AlbumBean implements Parcelable {

    private long timestamp;
    private List<PathBean> paths = new ArrayList<>();

    public AlbumBean() {

    }
    protected AlbumBean(Parcel in) {
        this.timestamp = in.readLong();
        // Reads in the order writeToParcel writes, the long first and then the typed list, and
        // replaces the default empty list.
        this.paths = in.createTypedArrayList(PathBean.CREATOR);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<PathBean> getPaths() {
        return paths;
    }


    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeTypedList(paths);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AlbumBean) {
            // Only the timestamp is compared, so the paths play no part in equality.
            return timestamp == ((AlbumBean) obj).timestamp;
        }
        return super.equals(obj);
    }
}
