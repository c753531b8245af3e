/*
 * initDB replaces the static helper with one for homemate.db at version 1 and opens it writable
 * straight away, so the database file is created during the call rather than on first use.
 */
package com.zenlavex.homemate.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SDK's database (homemate.db).
 */
public class BaseDao {
    private static SQLiteOpenHelper helper;

    public static synchronized void initDB(Context context) {
        helper = new SQLiteOpenHelper(context, "homemate.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        helper.getWritableDatabase();
    }
}
