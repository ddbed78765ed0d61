package com.lorrelix.softkeyboard.skin;

import android.content.Context;

/**
 * The built-in default skin: its name, and its colours, which ship as colour resources named like
 * the skin colours (values/colors_skin.xml, e.g. R.color.color_key_text).
 */
public class SkinDefaults {
    public static final String DEFAULT_NAME = "default";

    /**
     * The skin name used when none is stored.
     */
    public static String getDefaultName(Context context) {
        return DEFAULT_NAME;
    }

    /**
     * The default skin's colour of that name, or def when the default skin has none.
     */
    static int getColor(Context context, String name, int def) {
        if (context == null) {
            return def;
        }
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id == 0 ? def : context.getResources().getColor(id, null);
    }
}
