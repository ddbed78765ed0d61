package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.view.ViewHost;

/** The number row above the keys; a tap types the digit. */
public class NumberRowView extends FrameLayout {

    public NumberRowView(Context context) {
        super(context);
    }

    public NumberRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static final String[] DIGITS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};

    /** Builds one button per digit; a tap goes to the keyboard's number-key handling. */
    public void bind(NumberRowView view, ViewHost ime) {
        view.removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        for (String digit : DIGITS) {
            row.addView(button(getContext(), digit, v -> ime.onNumberKey(digit)), new LinearLayout.LayoutParams(0, -2, 1));
        }
        view.addView(row, new LayoutParams(-1, -2));
    }

    /** One key of a row above the keys: the text, centred, with the tap listener (also used by KzRowView). */
    static TextView button(Context context, String text, OnClickListener listener) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 20, 0, 20);
        textView.setOnClickListener(listener);
        return textView;
    }
}
