package com.lorrelix.baselibrary.utils;

import com.google.gson.Gson;

/**
 * The app's shared Gson instance.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
