package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.KeyEvent;

import com.lorrelix.view.ViewHost;

/** The cursor row above the keys: moves the cursor by a character or to the start or end of the line. */
public class CursorRowView extends FrameLayout {

    public CursorRowView(Context context) {
        super(context);
    }

    public CursorRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the row; every button sends its cursor key through the keyboard. */
    public void setListener(ViewHost ime) {
        removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        row.addView(button("⇤", v -> ime.sendKeyCode(KeyEvent.KEYCODE_MOVE_HOME)), new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(button("◀", v -> ime.sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT)), new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(button("▶", v -> ime.sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT)), new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(button("⇥", v -> ime.sendKeyCode(KeyEvent.KEYCODE_MOVE_END)), new LinearLayout.LayoutParams(0, -2, 1));
        addView(row, new LayoutParams(-1, -2));
    }

    private TextView button(String text, OnClickListener listener) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 20, 0, 20);
        textView.setOnClickListener(listener);
        return textView;
    }
}
