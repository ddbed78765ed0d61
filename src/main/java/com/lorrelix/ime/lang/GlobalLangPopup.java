package com.lorrelix.ime.lang;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.setting.StringCallback;

/**
 * The popup of the language (global) key: the global keyboards the user can switch to, each told
 * to the callback by its name (the popup stays open while the keyboard is fetched), and an entry
 * that opens the keyboard's language settings, told as "settings".
 */
public class GlobalLangPopup extends PopupWindow {

    public GlobalLangPopup(Context context, StringCallback callback) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(0xFFECEFF1);
        for (KeyboardConfig config : GlobalKeyboardManager.INSTANCE.getKeyboardList()) {
            if (config.isEnabled()) {
                TextView item = item(context, config.getDisplayName());
                item.setOnClickListener(v -> callback.onResult(config.getName()));
                column.addView(item);
            }
        }
        TextView settings = item(context, "⚙");
        settings.setOnClickListener(v -> {
            dismiss();
            callback.onResult("settings");
        });
        column.addView(settings);
        setContentView(column);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    private static TextView item(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(20);
        item.setGravity(Gravity.CENTER);
        item.setPadding(32, 24, 32, 24);
        return item;
    }
}
