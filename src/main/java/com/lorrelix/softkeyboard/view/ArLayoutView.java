package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.view.ViewHost;

/** The Arabic layout swap view: offers to switch the keyboard to the Arabic layout (mode 8) or to keep the current one. */
public class ArLayoutView extends FrameLayout {

    public ArLayoutView(Context context) {
        super(context);
    }

    public ArLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the two choices; each one closes the view through the keyboard. */
    public void setup(ArLayoutView view, ViewHost ime) {
        view.removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        row.addView(choice("العربية", v -> ime.removeArabicSwap(true)), new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(choice("✕", v -> ime.removeArabicSwap(false)), new LinearLayout.LayoutParams(0, -2, 1));
        view.addView(row, new LayoutParams(-1, -2, Gravity.CENTER));
    }

    private TextView choice(String text, OnClickListener listener) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 24, 0, 24);
        textView.setOnClickListener(listener);
        return textView;
    }
}
