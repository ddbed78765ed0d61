package com.lorrelix.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * One row of an engine setting group: a title and a switch bound to a boolean preference.
 * Turning the switch stores the preference, sends the row's event (param = "open" or "close")
 * and tells the listener.
 */
public class EngineSettingItem extends LinearLayout {

    public interface OnSwitchListener {
        void onSwitch(boolean enable);
    }

    private final View divider;
    private final TextView titleView;
    private final Switch switchView;

    public EngineSettingItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        divider = new View(context);
        divider.setBackgroundColor(0x1F000000);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        titleView = new TextView(context);
        row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new Switch(context);
        row.addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /** The first row of a group has no divider above it. */
    public void setFirstItem(boolean first) {
        divider.setVisibility(first ? GONE : VISIBLE);
    }

    public void bindSwitch(String key, boolean defValue, String event, String param, OnSwitchListener listener) {
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(PreferenceUtils.getBoolean(getContext(), key, defValue));
        switchView.setOnCheckedChangeListener((button, checked) -> {
            PreferenceUtils.putBoolean(getContext(), key, checked);
            new EventTracker(getContext()).setEvent(event)
                    .addParam(TextUtils.isEmpty(param) ? "switch" : param, checked ? "open" : "close")
                    .send();
            if (listener != null) {
                listener.onSwitch(checked);
            }
        });
    }

    /** A switch on by default whose change also runs the given action. */
    public void bindActionSwitch(String key, String event, String param, OnSwitchListener action) {
        bindSwitch(key, true, event, param, action);
    }
}
