/*
 * Reads the signed-in account from the private "Account" preferences file; every getInstance call
 * returns a new wrapper over that same file.
 */
package com.torsano.cbase.module;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account, kept in the "Account" preferences.
 */
public class UserSession {
    protected final SharedPreferences account;

    protected UserSession(Context context) {
        // Uses the application context, so this object keeps no Activity alive.
        account = context.getApplicationContext().getSharedPreferences("Account", Context.MODE_PRIVATE);
    }

    public static UserSession getInstance(Context context) {
        return new UserSession(context);
    }

    public String getUserId() {
        // Returns null when no user id has been stored.
        return account.getString("userId", null);
    }
}
