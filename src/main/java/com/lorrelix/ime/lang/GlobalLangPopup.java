package com.lorrelix.ime.lang;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelix.setting.StringCallback;

/**
 * The popup of the language (global) key: its entry opens the keyboard's language settings, told
 * to the callback as "settings".
 */
public class GlobalLangPopup extends PopupWindow {

    public GlobalLangPopup(Context context, StringCallback callback) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(0xFFECEFF1);
        TextView settings = new TextView(context);
        settings.setText("⚙");
        settings.setTextSize(20);
        settings.setGravity(Gravity.CENTER);
        settings.setPadding(32, 24, 32, 24);
        settings.setOnClickListener(v -> {
            dismiss();
            callback.onResult("settings");
        });
        column.addView(settings);
        setContentView(column);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }
}
