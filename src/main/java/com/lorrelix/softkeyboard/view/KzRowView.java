package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorrelix.view.ViewHost;

/** The row of Kazakh letters missing from the Cyrillic keys; a tap types the letter. */
public class KzRowView extends FrameLayout {

    public KzRowView(Context context) {
        super(context);
    }

    public KzRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static final String[] LETTERS = {"ә", "і", "ң", "ғ", "ү", "ұ", "қ", "ө", "һ"};

    /** Builds one button per letter; a tap commits it through the keyboard. */
    public void bind(KzRowView view, ViewHost ime) {
        view.removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        for (String letter : LETTERS) {
            row.addView(NumberRowView.button(getContext(), letter, v -> ime.commitTextKeepingComposing(letter)), new LinearLayout.LayoutParams(0, -2, 1));
        }
        view.addView(row, new LayoutParams(-1, -2));
    }
}
