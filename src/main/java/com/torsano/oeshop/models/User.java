/*
 * getIns builds a new User on every call. Name and tel come from the inherited account store. xid
 * and did are read through CloudClient each time, so they reflect the latest stored session
 * values.
 */
package com.torsano.oeshop.models;

import android.content.Context;

import com.torsano.cbase.module.UserSession;
import com.torsano.oeshop.di.HelperModule;
import com.torsano.oeshop.helper.CloudClient;

/**
 * The signed-in user: the account's id and name, and the xid and did of the cloud session.
 */
public class User extends UserSession {
    private final CloudClient cloudClient;

    private User(Context context) {
        super(context);
        cloudClient = HelperModule.getCloudClient(context);
    }

    public static User getIns(Context context) {
        return new User(context);
    }

    public String getName() {
        // Returns null when no name is stored.
        return account.getString("name", null);
    }

    public String getTel() {
        return account.getString("tel", null);
    }

    public String getXid() {
        return cloudClient.getXid();
    }

    public String getDid() {
        return cloudClient.getDid();
    }
}
