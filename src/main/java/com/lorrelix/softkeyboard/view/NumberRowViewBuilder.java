/*
 * Builds the number row view with its fixed id and light grey background; bind on the returned
 * view adds the ten digit keys.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.iran.R;

/** Creates the number row. */
public final class NumberRowViewBuilder {

    private NumberRowViewBuilder() {
    }

    public static NumberRowView create(Context context, ViewGroup container, View inputView) {
        NumberRowView view = new NumberRowView(context);
        view.setId(R.id.number_row_root);
        view.setBackgroundColor(0xFFECEFF1);
        // The row wraps its content, so it takes its keys' height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
