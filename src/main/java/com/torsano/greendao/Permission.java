/*
 * Holds one PERMISSION row: a lock's uid, hardware version, radio power levels, right, name and
 * Wi-Fi settings, all as read-only strings. Its DoorValid list is fetched by uid on first use,
 * through the session that PermissionDao.attachEntity stores, so only an attached object can read
 * its doors.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * 门禁权限: one lock the user may open, its radio settings and (through DoorValid) its doors.
 */
public class Permission {
    private Long id;
    private String uid;
    private String hwver;
    private String bluetoothPower;
    private String wifiPower;
    private String right;
    private String bname;
    private String wssid;
    private String wpassword;
    private String wport;
    /**
     * Null until getDoorValid first runs; after that the loaded list is reused, so DoorValid rows
     * added later are not seen by this object.
     */
    private List<DoorValid> doorValid;
    /**
     * Assigned only by __setDaoSession, so it stays null for objects built with new and never
     * attached by PermissionDao.
     */
    private transient DaoSession daoSession;

    public String getUid() {
        return uid;
    }

    public String getHwver() {
        return hwver;
    }

    public String getBluetoothPower() {
        return bluetoothPower;
    }

    public String getWifiPower() {
        return wifiPower;
    }

    public String getRight() {
        return right;
    }

    public String getBname() {
        return bname;
    }

    public String getWssid() {
        return wssid;
    }

    public String getWpassword() {
        return wpassword;
    }

    public String getWport() {
        return wport;
    }

    /**
     * The doors with this permission's uid, loaded once from the session that loaded it.
     */
    public List<DoorValid> getDoorValid() {
        // An empty result is still a non-null list, so it is cached too and a successful query
        // runs at most once per object.
        if (doorValid == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            doorValid = daoSession.getDoorValidDao().queryBuilder()
                    .where(DoorValidDao.Properties.Uid.eq(uid)).list();
        }
        return doorValid;
    }

    void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
