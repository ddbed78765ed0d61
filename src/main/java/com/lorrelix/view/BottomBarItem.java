/*
 * Builds one bottom-bar tab as a vertical LinearLayout holding a 24dp icon above a 12sp title, and
 * recolours both whenever its selected state changes. The constructor ends in the dimmed grey
 * state, and each later setSelected call switches icon tint, text colour and icon alpha together.
 */
package com.lorrelix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the {@link BottomBar}: an icon over a title. The selected tab shows its icon and
 * title in full colour, the others dimmed.
 */
public class BottomBarItem extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFF965DFF;
    private static final int COLOR_NORMAL = 0xFF8A8A8A;

    private final ImageView iconView;
    private final TextView titleView;
    private final String title;

    public BottomBarItem(Context context, int iconRes, String title) {
        super(context);
        this.title = title;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // Converts dp to pixels; at density 2.0 the padding becomes 8px and the icon 48px, and the
        // int cast drops any fraction.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (4 * density);
        setPadding(0, padding, 0, padding);

        iconView = new ImageView(context);
        iconView.setImageResource(iconRes);
        int iconSize = (int) (24 * density);
        addView(iconView, new LayoutParams(iconSize, iconSize));

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Must run after both child views exist, because the overridden setSelected writes to
        // them.
        setSelected(false);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling super keeps the View's own selected state in step with the colours.
        super.setSelected(selected);
        int color = selected ? COLOR_SELECTED : COLOR_NORMAL;
        titleView.setTextColor(color);
        // The colour filter paints the whole icon in one flat colour; unselected icons are also
        // drawn at 70% alpha.
        iconView.setColorFilter(color);
        iconView.setAlpha(selected ? 1f : 0.7f);
    }
}
