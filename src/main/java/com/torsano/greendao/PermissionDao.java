/*
 * Maps Permission onto the PERMISSION table with ten columns: id as the _id primary key and each
 * string field under its upper-case column name. It also overrides attachEntity, so every
 * Permission it attaches receives the DaoSession that Permission.getDoorValid needs to query
 * DoorValidDao. A Permission never attached here stays detached and cannot load its doors.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class PermissionDao extends EntityDao<Permission> {
    public static final String TABLENAME = "PERMISSION";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Hwver = new Property(2, String.class, "hwver", false, "HWVER");
        public final static Property BluetoothPower = new Property(3, String.class, "bluetoothPower", false, "BLUETOOTH_POWER");
        public final static Property WifiPower = new Property(4, String.class, "wifiPower", false, "WIFI_POWER");
        public final static Property Right = new Property(5, String.class, "right", false, "RIGHT");
        public final static Property Bname = new Property(6, String.class, "bname", false, "BNAME");
        public final static Property Wssid = new Property(7, String.class, "wssid", false, "WSSID");
        public final static Property Wpassword = new Property(8, String.class, "wpassword", false, "WPASSWORD");
        public final static Property Wport = new Property(9, String.class, "wport", false, "WPORT");
    }

    public PermissionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, Permission.class);
    }

    @Override
    protected void attachEntity(Permission entity) {
        super.attachEntity(entity);
        // Runs after the base attach; without this line getDoorValid on loaded rows would throw
        // DaoException.
        entity.__setDaoSession((DaoSession) session);
    }
}
