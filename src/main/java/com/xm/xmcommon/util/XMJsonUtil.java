/*
 * Provides JSON helpers: Gson parsing, Gson map serialization without HTML escaping, and an
 * org.json conversion of string maps. Each method catches exceptions. The Gson methods then return
 * null, and toJsonString returns whatever entries it managed to write, so callers must handle both
 * cases.
 */
package com.xm.xmcommon.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class XMJsonUtil {

    private static Gson mGson = new Gson();

    private static Gson mGsonNoHtmlEscaping;

    static {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        mGsonNoHtmlEscaping = builder.create();
    }

    public static <T> T jsonToObj(String json, Class<T> clazz) {
        // Stays null when parsing fails or the JSON does not match clazz.
        T obj = null;
        try {
            obj = mGson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static <T> String mapToJsonNoHtmlEscaping(Map<String, T> map) {
        String json = null;
        try {
            json = mGsonNoHtmlEscaping.toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A null or empty map gives "{}". Null values become "", null keys are skipped, and a failed
     * put skips only that entry. For example, {a=null, null=x} gives {"a":""}.
     */
    public static String toJsonString(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        if (map == null || map.isEmpty()) {
            return jsonObject.toString();
        }
        try {
            Set<Entry<String, String>> entry = map.entrySet();
            Iterator<Entry<String, String>> iterator = entry.iterator();

            while (iterator.hasNext()) {
                Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                if (value == null) {
                    value = "";
                }
                if (key != null) {
                    try {
                        jsonObject.put(key, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
