// Stand-in for the XM camera SDK's config parser: a device config is JSON
// {"Name": <config name>, <config name>: <value>}; the value is parsed into the given type
// (a bean through fastjson, or its JSON text for String).
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class HandleConfigData<T> {
    private Object obj;

    public boolean getDataObj(String json, Class<?> type) {
        try {
            JSONObject all = JSON.parseObject(json);
            Object value = all.containsKey("Name") ? all.get(all.getString("Name")) : all;
            if (value == null) {
                return false;
            }
            obj = type == String.class ? (value instanceof String ? value : JSON.toJSONString(value)) : JSON.parseObject(JSON.toJSONString(value), type);
            return obj != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public Object getObj() {
        return obj;
    }
}
