package com.lorrelix.baselibrary.utils;

import android.graphics.Rect;
import android.view.View;

/**
 * A view's padding as a Rect (left, top, right, bottom). Setting a background replaces the
 * padding with the drawable's; reading it before and writing it back after keeps it.
 */
public class ViewBoundsUtils {

    public static Rect getBounds(View view) {
        return new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setBounds(View view, Rect bounds) {
        view.setPadding(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }
}
