/*
 * Each getter names one device type and passes it to load. load reads that type's table through
 * JsonUtil and hands the result to the IModel on the calling thread.
 */
package com.eltezo.ir.model;

import android.content.Context;

import com.eltezo.ir.etutil.IModel;
import com.eltezo.ir.etutil.JsonUtil;

/**
 * Loads a device type's brands and models from the IR code tables; a table that can't be read
 * answers with no brands.
 */
public class IrBrandModel {

    private void load(Context context, String type, IModel iModel) {
        try {
            JsonUtil.getModelList(context, type, iModel);
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or parse failure is printed and reported as loadModel(null, null), so
            // receivers must handle null lists. An exception thrown by loadModel itself also lands
            // here, so the receiver is then called a second time with nulls.
            iModel.loadModel(null, null);
        }
    }

    public void getAirModels(Context context, IModel iModel) {
        load(context, "air", iModel);
    }

    public void getTvModels(Context context, IModel iModel) {
        load(context, "tv", iModel);
    }

    public void getStbModels(Context context, IModel iModel) {
        load(context, "stb", iModel);
    }

    public void getDvdModels(Context context, IModel iModel) {
        load(context, "dvd", iModel);
    }

    public void getFanModels(Context context, IModel iModel) {
        load(context, "fan", iModel);
    }

    public void getIptvModels(Context context, IModel iModel) {
        load(context, "iptv", iModel);
    }

    public void getPjtModels(Context context, IModel iModel) {
        load(context, "pjt", iModel);
    }

    public void getLightModels(Context context, IModel iModel) {
        load(context, "light", iModel);
    }
}
