/*
 * Builds the cursor row view with its fixed id and light grey background; setListener on the
 * returned view fills it with buttons.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.iran.R;

/** Creates the cursor row. */
public final class CursorRowViewFactory {

    private CursorRowViewFactory() {
    }

    public static CursorRowView create(Context context, ViewGroup container) {
        CursorRowView view = new CursorRowView(context);
        view.setId(R.id.cursor_row);
        view.setBackgroundColor(0xFFECEFF1);
        // The row wraps its content, so it is as tall as its buttons.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
