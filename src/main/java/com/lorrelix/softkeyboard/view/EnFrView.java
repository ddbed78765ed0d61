package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.view.ViewHost;

/** The English / French row: switches the Latin keyboard between English and French, or closes. */
public class EnFrView extends FrameLayout {

    public EnFrView(Context context) {
        super(context);
    }

    public EnFrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the row: the switch toggles the Latin language, the cross closes the row. */
    public void bind(EnFrView view, ViewHost ime) {
        view.removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        row.addView(button("EN ⇄ FR", v -> ime.applyLanguage(true)), new LinearLayout.LayoutParams(0, -2, 3));
        row.addView(button("✕", v -> ime.removeEnFrRow(false)), new LinearLayout.LayoutParams(0, -2, 1));
        view.addView(row, new LayoutParams(-1, -2));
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
