/*
 * Builds the calculator panel view with its fixed id, a light grey background and full width; the
 * caller adds it to a parent.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.iran.R;

/** Creates the calculator panel, as tall as the space left for it. */
public final class CalculateViewFactory {

    private CalculateViewFactory() {
    }

    public static CalculateView create(Context context, ViewGroup container, int height) {
        CalculateView view = new CalculateView(context);
        view.setId(R.id.cal_root);
        view.setBackgroundColor(0xFFECEFF1);
        // The height is in pixels and used as passed; -1 or -2 would act as MATCH_PARENT or
        // WRAP_CONTENT.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
