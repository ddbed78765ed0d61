/*
 * Builds one centred row of equal-width text buttons in code and forwards each tap to the
 * item-selected listener. Each button takes its id and its label from the same position in the two
 * arrays. The fromGuide flag is only stored here and read back by callers. The constructor that
 * takes attributes ignores them.
 */
package com.lorrelix.ime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.softkeyboard.iran.R;

/**
 * Chooser of the keyboard layout type: one button per type (ids left, mid, right, qwerty, multi);
 * the tapped button goes to the item-selected listener.
 */
public class LayoutSelectView extends FrameLayout {

    /** Receives the tapped layout button. */
    public interface OnItemSelectedListener {
        void onItemSelected(View target);
    }

    /**
     * IDS and LABELS must keep the same length and order, because the loop reads both at the same
     * index; a shorter LABELS array would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] IDS = {R.id.left, R.id.mid, R.id.right, R.id.qwerty, R.id.multi};
    private static final String[] LABELS = {"◧", "▣", "◨", "QWERTY", "⋯"};

    private boolean fromGuide;
    private OnItemSelectedListener listener;

    public LayoutSelectView(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < IDS.length; i++) {
            TextView button = new TextView(context);
            button.setId(IDS[i]);
            button.setText(LABELS[i]);
            button.setTextSize(18);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 24, 0, 24);
            // The listener is read when the tap happens, so one set after construction still gets
            // taps; with none set the tap does nothing.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemSelected(v);
                }
            });
            // A zero width with weight 1 splits the row evenly, so each of the five buttons takes
            // a fifth; -2 is WRAP_CONTENT for the height.
            row.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
        }
        addView(row, new LayoutParams(-1, -2, Gravity.CENTER));
    }

    public LayoutSelectView(Context context, AttributeSet attrs) {
        this(context);
    }

    /** Whether the chooser was opened from the layout guide. */
    public void setFromGuide(boolean fromGuide) {
        this.fromGuide = fromGuide;
    }

    public boolean isFromGuide() {
        return fromGuide;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
