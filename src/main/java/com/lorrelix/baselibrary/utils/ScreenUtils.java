/*
 * Reads the display metrics of the context's resources and converts dp and sp to pixels or pixels
 * to dp; each call reads the metrics afresh, so results follow the current configuration.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and unit conversion.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    /**
     * Unlike dp, sp also scales with the user's font size setting.
     */
    public static float spToPx(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * The screen height in dp.
     */
    public static int getHeight(Context context) {
        DisplayMetrics metrics = metrics(context);
        // Example: 2400 px at density 3.0 gives 800 dp; the cast drops any fraction.
        return (int) (metrics.heightPixels / metrics.density);
    }
}
