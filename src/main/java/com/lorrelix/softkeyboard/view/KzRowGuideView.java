/*
 * Fills an overlay with a single tappable line of Kazakh letters. The tap stores the guide as seen
 * in preferences, then asks the keyboard host to remove it. init works on the view passed to it
 * and clears that view's children first, so calling it again does not stack copies.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

import com.lorrelix.view.ViewHost;

/** Guide to the Kazakh row; shown once, a tap dismisses it for good. */
public class KzRowGuideView extends FrameLayout {

    public KzRowGuideView(Context context) {
        super(context);
    }

    public KzRowGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the guide text; a tap records it as seen and removes it. */
    public void init(KzRowGuideView view, ViewHost ime) {
        view.removeAllViews();
        view.setBackgroundColor(0xCC000000);
        TextView text = button("ә і ң ғ ү ұ қ ө һ  ↑", v -> {
            // Storing false is what marks the guide as seen, and it is written before the host
            // removes the view.
            PreferenceUtils.putBoolean(getContext(), "IS_SHOW_KZ_ROW_GUIDE", false);
            ime.removeKzRowGuide();
        });
        text.setTextColor(0xFFFFFFFF);
        // The line matches its parent in both directions, so the whole guide area is the tap
        // target.
        view.addView(text, new LayoutParams(-1, -1, Gravity.CENTER));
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
