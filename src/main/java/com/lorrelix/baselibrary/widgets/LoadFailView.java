package com.lorrelix.baselibrary.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shown in place of a list that failed to load: the error text, centred; the screen makes it
 * clickable to retry.
 */
public class LoadFailView extends TextView {

    public LoadFailView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setErrorText(int resId) {
        setText(resId);
    }
}
