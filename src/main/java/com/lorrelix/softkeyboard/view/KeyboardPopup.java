package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelix.keyboard.config.ConfigManager;
import com.lorrelix.pic.ToolPopupHost;

/**
 * The board popup laid over the whole keyboard area (width × height of the keyboard): its "−" and
 * "+" make the keys lower or taller (the stored height scale, by a tenth, 60% to 140%) and reload
 * the keyboard. A touch outside closes it and tells the keyboard (onDismiss).
 */
public class KeyboardPopup extends PopupWindow {

    public KeyboardPopup(Context context, ToolPopupHost softKeyboard, int width, int height) {
        super(new FrameLayout(context), width, height);
        LinearLayout row = new LinearLayout(context);
        for (int step : new int[]{-10, 10}) {
            TextView button = new TextView(context);
            button.setText(step < 0 ? "−" : "+");
            button.setTextSize(28);
            button.setTextColor(0xFFFFFFFF);
            button.setPadding(48, 16, 48, 16);
            button.setOnClickListener(v -> {
                int percent = Math.round(ConfigManager.INSTANCE.getScale() * 100) + step;
                ConfigManager.INSTANCE.setScale(Math.max(60, Math.min(140, percent)));
                softKeyboard.reloadKeyboard();
            });
            row.addView(button);
        }
        ((FrameLayout) getContentView()).addView(row, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setOutsideTouchable(true);
        setOnDismissListener(softKeyboard::onDismiss);
    }
}
