/*
 * Stores the last user name in a private preferences file; the getter returns null until
 * LoginManager writes a name after a successful login. Writes use apply(), which saves in the
 * background.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The name of the account that logged in last.
 */
public class UserCache {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("homemate_user", Context.MODE_PRIVATE);
    }

    public static String getCurrentUserName(Context context) {
        return preferences(context).getString("userName", null);
    }

    public static void setCurrentUserName(Context context, String userName) {
        preferences(context).edit().putString("userName", userName).apply();
    }
}
