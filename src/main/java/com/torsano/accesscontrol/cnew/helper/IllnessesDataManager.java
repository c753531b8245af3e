/*
 * Persists settings in the shared preference file torsano_illnesses: two model objects stored as
 * Gson JSON strings, a duplicate-certificate flag, the current user id and a per-user time of the
 * last door opening. Every setter writes asynchronously with apply, and every getter reads back
 * through the same preferences handle, so an instance holds no other state. The last-open time is
 * keyed by the stored user id, which ties setLastOpenDoorTime and isLessFiveMinute to whatever
 * setUserId last saved.
 */
package com.torsano.accesscontrol.cnew.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torsano.accesscontrol.cnew.model.IllnessesDetailModel;
import com.torsano.accesscontrol.cnew.model.RssiLimitModel;

public class IllnessesDataManager {

    private static final String PREF_NAME = "torsano_illnesses";

    public static final String PREF_ILLNESSES_MODEL = "illnesses_model";

    public static final String PREF_ILLNESSES_RSSILIMIT = "illnesses_rssilimit";

    public static final String PREF_IS_HAS_DUPLICATE_CERTIFICATE = "is_has_duplicate_certificate";

    public static final String PREF_LAST_OPEN_DOOR_TIME = "LastOpenDoorTime";

    public static final String PREF_USER_ID = "pref_user_id";
    private final SharedPreferences mPref;

    public IllnessesDataManager(Context context) {
        // MODE_MULTI_PROCESS asks the framework to re-check the file on disk for changes made by
        // other processes when this handle is obtained.
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    public void setIllnessesDetailModel(IllnessesDetailModel detailModel) {
        if (detailModel != null) {
            Gson gson = new Gson();
            String json = gson.toJson(detailModel);
            mPref.edit().putString(PREF_ILLNESSES_MODEL, json).apply();
        } else {
            // Putting null for a string key removes the key, so getIllnessesDetailModel then
            // returns null.
            mPref.edit().putString(PREF_ILLNESSES_MODEL, null).apply();
        }
    }

    public IllnessesDetailModel getIllnessesDetailModel() {
        String string = mPref.getString(PREF_ILLNESSES_MODEL, null);
        // A missing or empty string yields null instead of a parsed model.
        if (!TextUtils.isEmpty(string)) {
            Gson gson = new Gson();
            return gson.fromJson(string, IllnessesDetailModel.class);
        }
        return null;
    }

    /**
     * 当前是否是疫情模式
     */
    public boolean getIsControlModel() {
        IllnessesDetailModel detailModel = getIllnessesDetailModel();
        if (detailModel == null) {
            return false;
        }
        // Only a controlModel of exactly 1 counts; every other value, including having no stored
        // model, gives false.
        return detailModel.getControlModel() == 1;
    }


    /**
     * 存储是否有重复证书的标识
     */
    public void setIsHasDuplicateCertificate(boolean isHas) {
        mPref.edit().putBoolean(PREF_IS_HAS_DUPLICATE_CERTIFICATE, isHas).apply();
    }

    /**
     * 获取是否有重复证书标识
     */
    public boolean getIsHasDuplicateCerificate() {
        // Reads false until a flag has been stored.
        return mPref.getBoolean(PREF_IS_HAS_DUPLICATE_CERTIFICATE, false);
    }

    public void setIllnessesRssiLimit(RssiLimitModel rssiLimitModel) {
        if (rssiLimitModel != null) {
            Gson gson = new Gson();
            String json = gson.toJson(rssiLimitModel);
            mPref.edit().putString(PREF_ILLNESSES_RSSILIMIT, json).apply();
        } else {
            mPref.edit().putString(PREF_ILLNESSES_RSSILIMIT, null).apply();
        }
    }

    public RssiLimitModel getIllnessesRssiLimit() {
        String string = mPref.getString(PREF_ILLNESSES_RSSILIMIT, null);
        if (!TextUtils.isEmpty(string)) {
            Gson gson = new Gson();
            return gson.fromJson(string, RssiLimitModel.class);
        }
        return null;
    }

    /**
     * 记录最后一次开门时间
     */
    public void setLastOpenDoorTime() {
        // The key ends in the current user id, for example LastOpenDoorTime_42 for user 42, so
        // after setUserId switches accounts the new account starts with no record.
        mPref.edit().putLong(PREF_LAST_OPEN_DOOR_TIME + "_" + getUserId(), System.currentTimeMillis()).apply();
    }

    /**
     * 获取开门时间是否在五分钟以内
     */
    public boolean isLessFiveMinute() {
        long lastTime = mPref.getLong(PREF_LAST_OPEN_DOOR_TIME + "_" + getUserId(), 0L);
        // A missing record reads as 0 and is reported as not recent.
        if (lastTime == 0) {
            return false;
        }
        // The window is 5 * 60 * 1000 = 300000 ms: an opening 299 s ago returns true, and one
        // exactly 300 s ago returns false.
        if (System.currentTimeMillis() - lastTime < 5 * 60 * 1000L) {
            return true;
        }
        return false;
    }

    /**
     * 记录当前账号的userID
     */
    public void setUserId(String userId) {
        mPref.edit().putString(PREF_USER_ID, userId).apply();
    }

    /**
     * 获取当前账号的userID
     */
    public String getUserId() {
        return mPref.getString(PREF_USER_ID, "");
    }
}
