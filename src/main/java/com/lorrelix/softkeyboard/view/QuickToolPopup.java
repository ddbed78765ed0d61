package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelix.pic.ToolPopupHost;
import com.lorrelix.keyboard.config.ConfigFlags;
import com.lorrelix.softkeyboard.iran.R;

/**
 * The keyboard mode popup (one hand left, normal, split, full width, one hand right) shown over
 * the keys. A choice sets the one-hand side (none but for left and right), becomes ConfigFlags'
 * pending mode and marks the popup changed; the keyboard applies it when the popup is dismissed
 * (dismissQuickToolPopup).
 */
public class QuickToolPopup extends PopupWindow {

    private static final int[] MODES = {ConfigFlags.MODE_NORMAL, ConfigFlags.MODE_NORMAL, ConfigFlags.MODE_SPLIT,
            ConfigFlags.MODE_FULL_WIDTH, ConfigFlags.MODE_NORMAL};
    private static final int[] SIDES = {ConfigFlags.ONE_HAND_LEFT, ConfigFlags.ONE_HAND_NONE, ConfigFlags.ONE_HAND_NONE,
            ConfigFlags.ONE_HAND_NONE, ConfigFlags.ONE_HAND_RIGHT};

    private final View anchor;
    private final int heightOffset;
    private boolean changed;

    public QuickToolPopup(ToolPopupHost ime, View anchor, int heightOffset, int orientation) {
        super(anchor.getContext());
        this.anchor = anchor;
        this.heightOffset = heightOffset;
        Context context = anchor.getContext();
        String[] labels = {context.getString(R.string.quick_tool_left), "▭", "▭ ▭", "▬",
                context.getString(R.string.quick_tool_right)};
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(0xFFECEFF1);
        for (int i = 0; i < MODES.length; i++) {
            final int mode = MODES[i];
            final int side = SIDES[i];
            TextView button = new TextView(context);
            button.setText(labels[i]);
            button.setTextSize(orientation == Configuration.ORIENTATION_LANDSCAPE ? 16 : 20);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 32, 0, 32);
            button.setOnClickListener(v -> {
                ConfigFlags.getInstance().setOneHandLayout(side);
                ConfigFlags.setPendingMode(mode);
                changed = true;
                ime.dismissQuickToolPopup();
            });
            row.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
        }
        setContentView(row);
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(Math.max(anchor.getHeight() - heightOffset, LinearLayout.LayoutParams.WRAP_CONTENT));
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /** Shows the popup over the keys, below the candidate bar. */
    public void show() {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0], location[1] + heightOffset);
    }

    /** Whether a mode was chosen. */
    public boolean isChanged() {
        return changed;
    }
}
