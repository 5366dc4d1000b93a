/*
 * Converts objects to and from JSON text through one shared Gson instance, which is thread-safe.
 */
package com.lordatra.passkey_shop.utils;

import com.google.gson.Gson;

/**
 * Json转换（Gson）
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
