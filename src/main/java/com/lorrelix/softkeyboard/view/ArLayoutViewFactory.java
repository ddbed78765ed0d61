/*
 * Builds an empty Arabic layout swap view with a fixed id, a solid background and the given height
 * across the full width; ArLayoutView.setup adds its choices afterwards.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.iran.R;

/** Creates the Arabic layout swap view, covering the keyboard container's height. */
public final class ArLayoutViewFactory {

    private ArLayoutViewFactory() {
    }

    public static ArLayoutView create(Context context, ViewGroup container, int height) {
        ArLayoutView view = new ArLayoutView(context);
        view.setId(R.id.arabic_swap_root);
        view.setBackgroundColor(0xFFECEFF1);
        // Clickable so taps on its empty areas are taken by this view instead of reaching views
        // beneath.
        view.setClickable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
