/*
 * Builds the Kazakh letters row view with its fixed id and light grey background; bind on the
 * returned view adds one key per letter.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.iran.R;

/** Creates the Kazakh letters row. */
public final class KzRowViewBuilder {

    private KzRowViewBuilder() {
    }

    public static KzRowView create(Context context, ViewGroup container, int height) {
        KzRowView view = new KzRowView(context);
        view.setId(R.id.kz_row_root);
        view.setBackgroundColor(0xFFECEFF1);
        // The row wraps its content, so it is one key tall.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
