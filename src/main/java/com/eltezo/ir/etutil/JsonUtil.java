/*
 * Each public call opens the asset, reads all of it into memory, parses it and picks one device
 * type's object. Nothing is cached, so every call pays a full read and parse. getModelList hands
 * the brands list and the models and indexes rows to an IModel on the calling thread, and
 * getCmdDataList returns the codes array as strings. A missing file, bad JSON, or an absent type
 * or key throws to the caller.
 */
package com.eltezo.ir.etutil;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the IR code tables shipped in the app's assets (ir_codes.json): for each device type
 * ("air", "tv", "stb", "dvd", "fan", "iptv", "pjt", "light") its brands, each brand's models and
 * their command-data indexes (parallel by position), and the command data (hex) by index.
 */
public class JsonUtil {

    private static JSONObject table(Context context, String type) throws Exception {
        try (InputStream in = context.getAssets().open("ir_codes.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end; the loop also stops on 0, which read never returns for a
            // non-empty buffer.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8")).getJSONObject(type);
        }
    }

    private static List<String> strings(JSONArray array) throws Exception {
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private static List<List<String>> rows(JSONArray array) throws Exception {
        List<List<String>> rows = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // Every entry must itself be an array, or getJSONArray throws.
            rows.add(strings(array.getJSONArray(i)));
        }
        return rows;
    }

    public static void getModelList(Context context, String type, IModel iModel) throws Exception {
        JSONObject table = table(context, type);
        // allTypeList and allIndexList are the map keys that IModel receivers look up.
        Map<String, List<List<String>>> subms = new HashMap<>();
        subms.put("allTypeList", rows(table.getJSONArray("models")));
        subms.put("allIndexList", rows(table.getJSONArray("indexes")));
        iModel.loadModel(strings(table.getJSONArray("brands")), subms);
    }

    public static void getModelListAir(Context context, IModel iModel) throws Exception {
        getModelList(context, "air", iModel);
    }

    public static List<String> getCmdDataList(Context context, String type) throws Exception {
        return strings(table(context, type).getJSONArray("codes"));
    }
}
