package com.lorrelix.keyboard;

import android.content.Context;
import android.content.res.Configuration;

/** Key label sizes from the key row height and the system font scale. */
public class TextSizeCalculator {
    public static final TextSizeCalculator INSTANCE = new TextSizeCalculator();

    private static final float LABEL_RATIO = 0.42f;
    private static final float SMALL_LABEL_RATIO = 0.28f;
    /** The font scale is followed only part way, so large system fonts still fit the keys. */
    private static final float MAX_FONT_SCALE = 1.3f;

    private float fontScale = 1f;
    private float density = 1f;

    /** Takes the font scale and density of the current configuration. */
    public void update(Configuration configuration, Context context) {
        fontScale = configuration.fontScale > 0 ? configuration.fontScale : 1f;
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Label size in pixels for keys of the given row height: small for labels longer than one letter. */
    public int computeTextSize(int rowHeight, boolean small) {
        float scale = Math.min(fontScale, MAX_FONT_SCALE);
        return Math.round(rowHeight * (small ? SMALL_LABEL_RATIO : LABEL_RATIO) * scale);
    }

    public void appendSizeInfo(StringBuilder builder) {
        builder.append(";fontScale:").append(fontScale);
        builder.append(";density:").append(density);
    }
}
