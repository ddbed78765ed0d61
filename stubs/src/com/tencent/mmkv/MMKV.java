// Stand-in for Tencent MMKV (com.tencent:mmkv): its native store cannot load on the host JVM.
// The default store is kept in one SharedPreferences file; only the members the app calls.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Set;

/**
 * Keeps the default store's values in the SharedPreferences file "mmkv.default", written with
 * apply(), instead of MMKV's native memory-mapped files; initialize only records the application
 * context and returns a path under the files directory, where nothing is created.
 */
public class MMKV {
    private static Context appContext;
    private static MMKV defaultInstance;
    private final SharedPreferences store;

    private MMKV(SharedPreferences store) {
        this.store = store;
    }

    public static String initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        return new File(appContext.getFilesDir(), "mmkv").getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        }
        return defaultInstance;
    }

    public void removeValueForKey(String key) {
        store.edit().remove(key).apply();
    }

    public String[] allKeys() {
        Set<String> keys = store.getAll().keySet();
        return keys.toArray(new String[0]);
    }

    public boolean encode(String key, boolean value) {
        store.edit().putBoolean(key, value).apply();
        return true;
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = store.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public String decodeString(String key) {
        Object value = store.getAll().get(key);
        return value instanceof String ? (String) value : null;
    }

    public long decodeLong(String key) {
        Object value = store.getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public int decodeInt(String key) {
        Object value = store.getAll().get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public float decodeFloat(String key) {
        Object value = store.getAll().get(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }
}
