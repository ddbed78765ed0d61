package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, in one SharedPreferences file. The forms without a Context use the
 * context given to {@link #init(Context)} at application start, so both forms read and write the
 * same store.
 */
public class PreferenceUtils {

    static Context appContext;

    public static void init(Context context) {
        Context application = context.getApplicationContext();
        appContext = application != null ? application : context;
    }

    /**
     * The context given to init.
     */
    public static Context getContext() {
        return appContext;
    }

    private static SharedPreferences prefs(Context context) {
        Context base = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return base.getSharedPreferences(base.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(appContext);
    }

    /** Tells the listener of each change to the settings (it is held weakly: the caller keeps it). */
    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Reads an object stored as JSON under the key; null when absent or unreadable.
     */
    public static <T> T getObject(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return JsonUtils.getGson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The stored name of a named preference store (a legacy store); its values live in that file.
     */
    public static String getStoreKey(String fileName) {
        return appContext.getPackageName() + "_" + fileName;
    }

    /**
     * The named store, or the main one when no name is given.
     */
    private static SharedPreferences store(String fileName) {
        return fileName == null ? prefs() : appContext.getSharedPreferences(getStoreKey(fileName), Context.MODE_PRIVATE);
    }

    public static void putString(String fileName, String key, String value) {
        store(fileName).edit().putString(key, value).apply();
    }

    public static void putLong(String fileName, String key, long value) {
        store(fileName).edit().putLong(key, value).apply();
    }

    public static void putInt(String fileName, String key, int value) {
        store(fileName).edit().putInt(key, value).apply();
    }

    public static void putFloat(String fileName, String key, float value) {
        store(fileName).edit().putFloat(key, value).apply();
    }

    public static void putBoolean(String fileName, String key, boolean value) {
        store(fileName).edit().putBoolean(key, value).apply();
    }
}
