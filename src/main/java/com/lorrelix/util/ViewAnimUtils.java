/*
 * Builds rounded backgrounds with a solid colour. setRoundBackground passes all four corner flags
 * to setRoundImageBackground, which converts the dp radius to pixels and applies it only to the
 * flagged corners of a new GradientDrawable set on the view.
 */
package com.lorrelix.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Rounded solid backgrounds for dialog parts. Radii are in dp.
 */
public class ViewAnimUtils {

    /**
     * Bit flags, each naming one corner; they are combined with |, so all four together make 15.
     */
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 2;
    public static final int CORNER_BOTTOM_RIGHT = 4;
    public static final int CORNER_BOTTOM_LEFT = 8;

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /** All four corners rounded. */
    public static void setRoundBackground(View view, int radiusDp, int color) {
        setRoundImageBackground(view, radiusDp, color,
                CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_RIGHT | CORNER_BOTTOM_LEFT);
    }

    /**
     * Only the corners named in the flags are rounded, e.g. 3 rounds the two top corners.
     */
    public static void setRoundImageBackground(View view, int radiusDp, int color, int corners) {
        if (view == null) {
            return;
        }
        // dp is converted to px by screen density; e.g. 8 dp at density 2.0 is 16 px.
        float r = radiusDp * view.getResources().getDisplayMetrics().density;
        // A corner without its flag gets radius 0 and stays square.
        float tl = (corners & CORNER_TOP_LEFT) != 0 ? r : 0;
        float tr = (corners & CORNER_TOP_RIGHT) != 0 ? r : 0;
        float br = (corners & CORNER_BOTTOM_RIGHT) != 0 ? r : 0;
        float bl = (corners & CORNER_BOTTOM_LEFT) != 0 ? r : 0;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // GradientDrawable takes an x and a y radius per corner, clockwise from top-left, so each
        // value appears twice.
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        view.setBackground(drawable);
    }
}
