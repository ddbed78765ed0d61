/*
 * Keeps PopupWindows over the keyboard in a map keyed by kind, so each dismiss method can close
 * its own kind. In this class only the quick tool guide is shown: a one-time arrow bubble under
 * the candidate bar, stored under the guide kind. A single shared instance holds the application
 * context.
 */
package com.lorrelix.softkeyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Popups shown over the keyboard by kind (top popup, bubble, hint, guide, tip, badge); each
 * dismiss call closes its kind. The quick tool guide is shown once (pref IS_SHOW_QUICK_TOOL_GUIDE).
 */
public class PopupManager {

    private static final String TOP = "top";
    private static final String BUBBLE = "bubble";
    private static final String HINT = "hint";
    private static final String GUIDE = "guide";
    private static final String TIP = "tip";
    private static final String BADGE = "badge";

    private static PopupManager instance;

    private final Context context;
    private final Map<String, PopupWindow> popups = new HashMap<>();

    private PopupManager(Context context) {
        this.context = context;
    }

    public static synchronized PopupManager getInstance(Context context) {
        if (instance == null) {
            instance = new PopupManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Shows the quick tool guide once, above the keys (below the candidate bar of the given height). */
    public void showQuickToolGuide(View container, int candidateHeight) {
        // Skipped for a container not attached to a window, which leaves no token to show a popup
        // on, or once IS_SHOW_QUICK_TOOL_GUIDE is false.
        if (container == null || container.getWindowToken() == null
                || !PreferenceUtils.getBoolean(context, "IS_SHOW_QUICK_TOOL_GUIDE", true)) {
            return;
        }
        TextView bubble = new TextView(container.getContext());
        bubble.setText("⬆");
        bubble.setTextSize(16);
        bubble.setTextColor(0xFFFFFFFF);
        bubble.setBackgroundColor(0xCC1790F3);
        bubble.setPadding(24, 12, 24, 12);
        PopupWindow popup = new PopupWindow(bubble, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        bubble.setOnClickListener(v -> popup.dismiss());
        int[] location = new int[2];
        container.getLocationInWindow(location);
        // Placed at the container's left edge, candidateHeight pixels below its top; for example,
        // 120 puts it just under a 120-pixel candidate bar.
        popup.showAtLocation(container, Gravity.TOP | Gravity.LEFT, location[0], location[1] + candidateHeight);
        PreferenceUtils.putBoolean(context, "IS_SHOW_QUICK_TOOL_GUIDE", false);
        // Any earlier guide popup is closed before the new one replaces it in the map, so no popup
        // is left open without an entry.
        dismiss(GUIDE);
        popups.put(GUIDE, popup);
    }

    private void dismiss(String kind) {
        PopupWindow popup = popups.remove(kind);
        // A tap may already have closed it; the entry is removed either way.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void dismissTopPopup() {
        dismiss(TOP);
    }

    public void dismissBubble() {
        dismiss(BUBBLE);
    }

    public void dismissHint() {
        dismiss(HINT);
    }

    public void dismissGuide() {
        dismiss(GUIDE);
    }

    public void dismissTip() {
        dismiss(TIP);
    }

    public void dismissBadge() {
        dismiss(BADGE);
    }
}
