/*
 * Builds the English / French row view with its fixed id and light grey background; bind on the
 * returned view adds its buttons.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.iran.R;

/** Creates the English / French row. */
public final class EnFrViewFactory {

    private EnFrViewFactory() {
    }

    public static EnFrView create(Context context, ViewGroup container, int height) {
        EnFrView view = new EnFrView(context);
        view.setId(R.id.en_fr_root);
        view.setBackgroundColor(0xFFECEFF1);
        // The row wraps its content, so it takes only its buttons' height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
