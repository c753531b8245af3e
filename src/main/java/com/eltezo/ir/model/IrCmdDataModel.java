/*
 * Gives a device type's command data to an ICmdData callback, reading it through JsonUtil under a
 * fixed type key (air, tv, stb, dvd, fan, iptv, pjt or light). Every getter funnels into load,
 * which answers on the caller's thread, so the caller gets either the list or null and never sees
 * an exception.
 */
package com.eltezo.ir.model;

import android.content.Context;

import com.eltezo.ir.etutil.ICmdData;
import com.eltezo.ir.etutil.JsonUtil;

/**
 * Loads a device type's command data from the IR code tables; a table that can't be read answers
 * with null.
 */
public class IrCmdDataModel {

    private void load(Context context, String type, ICmdData iCmdData) {
        try {
            iCmdData.loadCmdData(JsonUtil.getCmdDataList(context, type));
        } catch (Exception e) {
            e.printStackTrace();
            // Any Exception while reading, or while the callback handles the list, is only printed
            // and then answered with null, so callers must treat null as no data.
            iCmdData.loadCmdData(null);
        }
    }

    public void getAirCmdData(Context context, ICmdData iCmdData) {
        load(context, "air", iCmdData);
    }

    public void getTvCmdData(Context context, ICmdData iCmdData) {
        load(context, "tv", iCmdData);
    }

    public void getStbCmdData(Context context, ICmdData iCmdData) {
        load(context, "stb", iCmdData);
    }

    public void getDvdCmdData(Context context, ICmdData iCmdData) {
        load(context, "dvd", iCmdData);
    }

    public void getFanCmdData(Context context, ICmdData iCmdData) {
        load(context, "fan", iCmdData);
    }

    public void getIptvCmdData(Context context, ICmdData iCmdData) {
        load(context, "iptv", iCmdData);
    }

    public void getPjtCmdData(Context context, ICmdData iCmdData) {
        load(context, "pjt", iCmdData);
    }

    public void getLightCmdData(Context context, ICmdData iCmdData) {
        load(context, "light", iCmdData);
    }
}
