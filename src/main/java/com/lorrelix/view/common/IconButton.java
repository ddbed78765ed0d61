package com.lorrelix.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A drawn button showing an icon, square and centred in its bounds, inset by the padding. The
 * icon shows the pressed state while the button is held.
 */
public class IconButton extends ButtonInfo {

    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_NORMAL = {};

    private Drawable icon;
    private int padding;

    public IconButton(Context context, int id) {
        super(context, id);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public void draw(Canvas canvas) {
        if (icon == null || getVisibility() != View.VISIBLE) {
            return;
        }
        int size = Math.max(0, Math.min(bounds.width(), bounds.height()) - 2 * padding);
        int left = bounds.centerX() - size / 2;
        int top = bounds.centerY() - size / 2;
        icon.setBounds(left, top, left + size, top + size);
        icon.setState(isPressed() || isSelected() ? STATE_PRESSED : STATE_NORMAL);
        icon.draw(canvas);
    }
}
