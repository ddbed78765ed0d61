/*
 * Builds the Kazakh row guide view with its fixed id, a light grey background and full width, at
 * the height the caller passes.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.iran.R;

/** Creates the Kazakh row guide, as tall as the input view. */
public final class KzRowGuideFactory {

    private KzRowGuideFactory() {
    }

    public static KzRowGuideView create(Context context, ViewGroup container, int height) {
        KzRowGuideView view = new KzRowGuideView(context);
        view.setId(R.id.kz_row_guide_root);
        view.setBackgroundColor(0xFFECEFF1);
        // This grey is replaced by a dark translucent background once init is given this view.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
