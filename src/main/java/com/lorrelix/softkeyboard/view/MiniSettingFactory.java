/*
 * Builds the mini settings panel view with its fixed id and light grey background, sized to the
 * input view once that view is laid out.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.iran.R;

/** Creates the mini settings panel, as tall as the input view's keys. */
public final class MiniSettingFactory {

    private MiniSettingFactory() {
    }

    public static MiniSettingViews create(Context context, ViewGroup container, View inputView) {
        MiniSettingViews views = new MiniSettingViews(context);
        views.setId(R.id.mini_setting_view_root);
        views.setBackgroundColor(0xFFECEFF1);
        // Being clickable, the panel takes taps on its empty parts itself.
        views.setClickable(true);
        // A null or not yet measured input view (height 0) falls back to wrapping the grid.
        int height = inputView != null && inputView.getHeight() > 0 ? inputView.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        views.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return views;
    }
}
