/*
 * Builds a one-row dimming control: a slider whose value, from 0 to 100, is saved in preferences,
 * and a cross that detaches the control from its parent. The preference key depends on whether
 * dark mode is on. Each user move saves the value at once and asks the keyboard host to refresh
 * its preview colour. bind rebuilds the given view from scratch and reads the stored value each
 * time.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.ThemeUtils;

import com.lorrelix.view.ViewHost;

/** The night brightness adjuster: a slider for the dimming level of the keyboard's night mask. */
public class NightAdjustView extends FrameLayout {

    public NightAdjustView(Context context) {
        super(context);
    }

    public NightAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the slider (dimming level 0 to 100, stored per day/dark mode) and a close button. */
    public void bind(NightAdjustView view, ViewHost ime) {
        view.removeAllViews();
        // Dark mode and normal mode keep separate levels, so switching modes brings back each
        // mode's own setting.
        final String key = ThemeUtils.isDarkMode() ? "SYSTEM_NIGHT_MODE_VALUE" : "NIGHT_MODE_VALUE";
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(100);
        // With nothing stored yet, dark mode starts at 15 and normal mode at 0.
        seekBar.setProgress(PreferenceUtils.getInt(key, ThemeUtils.isDarkMode() ? 15 : 0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only changes made by the user are stored and previewed; progress set from code
                // is ignored.
                if (fromUser) {
                    PreferenceUtils.putInt(key, progress);
                    ime.updatePreviewColor();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        row.addView(seekBar, new LinearLayout.LayoutParams(0, -2, 4));
        row.addView(button("✕", v -> {
            // The view is removed only when its parent is a ViewGroup, so a detached view ignores
            // the tap.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }), new LinearLayout.LayoutParams(0, -2, 1));
        view.addView(row, new LayoutParams(-1, -2, Gravity.CENTER));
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
