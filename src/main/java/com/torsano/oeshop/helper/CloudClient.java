/*
 * Keeps every session value as a string in the private "torsano" SharedPreferences, read with
 * getValue and written with putValue. Flags are parsed with Boolean.parseBoolean, so a missing key
 * reads as false. The unit, parks and permission lists are decoded from JSON with Gson on each
 * call, giving null when the key is missing or empty. Nothing is cached, so each getter sees the
 * latest write.
 */
package com.torsano.oeshop.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsano.greendao.Permission;
import com.torsano.oeshop.models.Parks;
import com.torsano.router.model.bean.Unit;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The signed-in user's cloud session, kept in the "torsano" preferences: login state, community,
 * tokens, ids, and the unit, parks and permissions the cloud gave (as JSON).
 */
public class CloudClient {
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public CloudClient(Context context) {
        preferences = context.getSharedPreferences("torsano", Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a key that was never written.
     */
    public String getValue(String key) {
        return preferences.getString(key, null);
    }

    public void putValue(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to getValue at
        // once.
        preferences.edit().putString(key, value).apply();
    }

    public boolean isLogin() {
        // Only the text "true", in any case, counts as logged in; null or any other text gives
        // false.
        return Boolean.parseBoolean(getValue("isLogin"));
    }

    public boolean isAdvertiseMode() {
        return Boolean.parseBoolean(getValue("advertiseMode"));
    }

    public void setInTalkback(boolean inTalkback) {
        putValue("inTalkback", String.valueOf(inTalkback));
    }

    public String getCommunityId() {
        return getValue("communityId");
    }

    public String getUserToken() {
        return getValue("userToken");
    }

    public String getToken() {
        return getValue("token");
    }

    public String getXid() {
        return getValue("xid");
    }

    public String getDid() {
        return getValue("did");
    }

    public String getSerial() {
        return getValue("serial");
    }

    public Unit getUnit() {
        return fromJson("unit", Unit.class);
    }

    /** The id of the user's unit, or null before the cloud gave one. */
    public String getUnitCode() {
        Unit unit = getUnit();
        return unit == null ? null : unit.getUnitId();
    }

    public Parks getParks() {
        return fromJson("parks", Parks.class);
    }

    public List<Permission> getPermissions() {
        // The TypeToken keeps the element type, so Gson builds Permission objects rather than
        // generic maps.
        return fromJson("permissions", new TypeToken<List<Permission>>() { }.getType());
    }

    public List<Permission> getResidentPermissions() {
        return fromJson("residentPermissions", new TypeToken<List<Permission>>() { }.getType());
    }

    private <T> T fromJson(String key, Type type) {
        String json = getValue(key);
        // Empty or missing text gives null without parsing; malformed JSON makes Gson throw
        // JsonSyntaxException instead.
        return TextUtils.isEmpty(json) ? null : gson.<T>fromJson(json, type);
    }
}
