package com.lorrelix.baselibrary.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads dimensions, colours and strings from the app's resources. The keyboard service gives its
 * context through {@link #init(Context)}; before that the context given to PreferenceUtils at
 * application start is used.
 */
public class DimenUtils {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private static Context context() {
        return context != null ? context : PreferenceUtils.appContext;
    }

    /**
     * The dimension in pixels.
     */
    public static float getDimension(int resId) {
        return context().getResources().getDimension(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }
}
