/*
 * Lays out a vertical group: a header row with an icon and then a title, built in the constructor,
 * followed by EngineSettingItem rows that addItem appends in call order. The title takes the
 * leftover width through weight 1 on a zero width. Icon and title stay empty until setIcon and
 * setTitle are called.
 */
package com.lorrelix.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A group of engine setting rows under a header with an icon and a title.
 */
public class EngineSettingView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;

    public EngineSettingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp on three sides, half that below, so the header sits closer to its first row; at
        // density 3 that is 48px and 24px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding / 2);
        iconView = new ImageView(context);
        header.addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setPadding(padding / 2, 0, 0, 0);
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Rows follow the header in the order they are added; each row's setFirstItem decides whether
     * its divider shows.
     */
    public void addItem(EngineSettingItem item) {
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
