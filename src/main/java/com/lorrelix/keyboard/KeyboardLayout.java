package com.lorrelix.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The frame around the keyboard view. It tells its listener when its height changes, and can
 * show a row of layout candidates over the top of the keys.
 */
public class KeyboardLayout extends FrameLayout {
    /** Told of the keyboard area's new height. */
    public interface LayoutListener {
        void onHeightChanged(int currentHeight);
    }

    private LayoutListener layoutListener;
    private LinearLayout candidatesRow;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutListener(LayoutListener listener) {
        layoutListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (from no size) is no height change: the keyboard the field started stays.
        if (oldh != 0 && h != oldh && layoutListener != null) {
            layoutListener.onHeightChanged(h);
        }
    }

    /** Shows the candidates in a row at the top; with useDefaultFocus the first one is selected. */
    public void showCandidates(String[] candidates, boolean useDefaultFocus) {
        if (candidatesRow == null) {
            candidatesRow = new LinearLayout(getContext());
            candidatesRow.setOrientation(LinearLayout.HORIZONTAL);
            addView(candidatesRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        candidatesRow.removeAllViews();
        if (candidates != null) {
            for (int i = 0; i < candidates.length; i++) {
                TextView text = new TextView(getContext());
                text.setText(candidates[i]);
                text.setGravity(Gravity.CENTER);
                text.setSelected(useDefaultFocus && i == 0);
                candidatesRow.addView(text, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        candidatesRow.setVisibility(View.VISIBLE);
        candidatesRow.bringToFront();
    }

    public void hideCandidates() {
        if (candidatesRow != null) {
            candidatesRow.setVisibility(View.GONE);
        }
    }
}
