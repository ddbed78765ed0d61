package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import java.util.Locale;

/**
 * The keyboard's night dimming. The user sets a dimming level from 0 to 100 for the normal
 * theme (NIGHT_MODE_VALUE, default 0) and one for the system's dark mode
 * (SYSTEM_NIGHT_MODE_VALUE, default 15); the level in force darkens the keyboard and its dialogs
 * with a black mask of that strength.
 */
public class ThemeUtils {

    public static final int DEFAULT_TINT = 0xFF1790F3;

    private static Context appContext;
    private static boolean darkMode;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        darkMode = readDarkMode();
    }

    private static boolean readDarkMode() {
        if (appContext == null) {
            return false;
        }
        int night = appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Reads the system's dark mode again, after the configuration changed.
     */
    public static void onConfigChanged() {
        darkMode = readDarkMode();
    }

    public static void applyTheme() {
        darkMode = readDarkMode();
    }

    public static boolean isDarkMode() {
        return darkMode;
    }

    /**
     * The lightness in percent left by a dimming level.
     */
    public static int getLightness(int nightValue) {
        return 100 - Math.max(0, Math.min(100, nightValue));
    }

    /**
     * The alpha (0 to 255) of the black mask for the dimming level now in force.
     */
    public static int getNightAlpha() {
        int value = darkMode
                ? PreferenceUtils.getInt("SYSTEM_NIGHT_MODE_VALUE", 15)
                : PreferenceUtils.getInt("NIGHT_MODE_VALUE", 0);
        return (100 - getLightness(value)) * 255 / 100;
    }

    /**
     * Two upper-case hex digits, e.g. 128 gives "80".
     */
    public static String toAlphaHex(int alpha) {
        return String.format(Locale.US, "%02X", Math.max(0, Math.min(255, alpha)));
    }

    /**
     * Darkens a drawable like the mask does; null (no filter) when there is no dimming.
     */
    public static ColorFilter getPreviewColorFilter() {
        int alpha = getNightAlpha();
        if (alpha == 0) {
            return null;
        }
        return new PorterDuffColorFilter(Color.argb(alpha, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Lays the dimming mask over a view (a dialog's content).
     */
    public static void applyTheme(View view) {
        if (view == null) {
            return;
        }
        int alpha = getNightAlpha();
        view.setForeground(alpha == 0 ? null : new ColorDrawable(Color.argb(alpha, 0, 0, 0)));
    }

    public static void applyDefaultTint(ImageView view) {
        if (view != null) {
            ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(DEFAULT_TINT));
        }
    }
}
