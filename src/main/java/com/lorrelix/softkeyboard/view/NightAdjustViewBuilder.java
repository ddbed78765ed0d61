/*
 * Builds the night brightness adjuster view with its fixed id and light grey background; bind on
 * the returned view adds the slider.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.iran.R;

/** Creates the night brightness adjuster. */
public final class NightAdjustViewBuilder {

    private NightAdjustViewBuilder() {
    }

    public static NightAdjustView create(Context context, ViewGroup container, int height) {
        NightAdjustView view = new NightAdjustView(context);
        view.setId(R.id.night_adjust_root_view);
        view.setBackgroundColor(0xFFECEFF1);
        // The view wraps its content, so it is as tall as its slider row.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
