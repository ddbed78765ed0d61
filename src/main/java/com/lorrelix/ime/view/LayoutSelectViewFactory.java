/*
 * Builds the chooser, tags it, gives it an opaque background and makes it clickable so it takes
 * taps on its empty areas, then adds it to the container.
 */
package com.lorrelix.ime.view;

import android.content.Context;
import android.view.ViewGroup;

/** Creates the layout chooser and puts it over the keyboard container (tagged "LayoutSelect"). */
public final class LayoutSelectViewFactory {

    private LayoutSelectViewFactory() {
    }

    public static LayoutSelectView create(Context context, ViewGroup container, int height) {
        LayoutSelectView view = new LayoutSelectView(context);
        view.setTag("LayoutSelect");
        view.setBackgroundColor(0xFFECEFF1);
        view.setClickable(true);
        // WRAP_CONTENT is -2, so a height of -2 or more passes through unchanged (e.g. -1 stays
        // MATCH_PARENT), and anything lower becomes wrap content.
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(height, ViewGroup.LayoutParams.WRAP_CONTENT)));
        return view;
    }
}
