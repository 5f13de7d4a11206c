/*
 * Converts between Java objects, maps and JSON text: Gson for beans, a hand-built, key-sorted
 * string for maps, and org.json for reading one field.
 */
package com.jaltano.sdk.utils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * Json相关工具类
 */
public class JsonUtils {

    /**
     * 把java bean对象转化为json串
     *
     * @param obj
     * @return
     */
    public static String toJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * 把map中的数据按key排序转换为json字符串
     *
     * @param map
     * @return
     */
    public static String map2JsonString(HashMap<String, Object> map) {
        // The TreeSet sorts the keys, so the output is stable: {b=1, a=x} becomes
        // {"a":"x","b":"1"}. Every value is turned into a quoted string, so numbers lose their
        // type and null becomes "null".
        SortedSet<String> keys = new TreeSet<String>(map.keySet());
        String jsonStr = "{";
        for (String key : keys) {
            String value = String.valueOf(map.get(key));
            jsonStr += JSONObject.quote(key) + ":"
                    + JSONObject.quote(value) + ",";
        }
        // Removes the trailing comma; an empty map gives "{}".
        if (jsonStr.endsWith(",")) {
            jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
        }
        jsonStr = jsonStr + "}";
        return jsonStr;
    }

    public static String getJsonDataValue(String jsonStr, String value) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(value)) {
                // optString turns non-string values into text; a missing key or unparsable input
                // leaves "".
                result = jsonObject.optString(value, "");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
