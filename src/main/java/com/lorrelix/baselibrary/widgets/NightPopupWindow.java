package com.lorrelix.baselibrary.widgets;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.lorrelix.baselibrary.utils.ThemeUtils;

/**
 * A popup over the keyboard whose content gets the keyboard's night dimming.
 */
public class NightPopupWindow extends PopupWindow {

    public NightPopupWindow(Context context) {
        super(context);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        ThemeUtils.applyTheme(contentView);
    }
}
