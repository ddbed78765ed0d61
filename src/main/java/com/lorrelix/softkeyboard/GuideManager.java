/*
 * Shows small one-time hint bubbles as PopupWindows over the keyboard window, each placed at an
 * anchor view plus an offset, and closes them on request. Each guide name has its own preference
 * flag, which is set to false as soon as its bubble is shown. The last popup for each name is kept
 * in a map so the matching dismiss call can close it. A single shared instance holds the
 * application context.
 */
package com.lorrelix.softkeyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.Keyboard;

import java.util.HashMap;
import java.util.Map;

/**
 * Guides shown over the keyboard, each once (pref IS_SHOW_&lt;NAME&gt;_GUIDE): a small bubble at
 * the candidate bar, at a key, or over the keys; a tap closes it, the dismiss calls close it.
 */
public class GuideManager {

    private static final String CANDIDATE = "CANDIDATE";
    private static final String KEY = "KEY";
    private static final String SWIPE = "SWIPE";
    private static final String EDITOR = "EDITOR";
    private static final String POPUP = "POPUP";
    private static final String TIP = "TIP";

    private static GuideManager instance;

    private final Context context;
    private final Map<String, PopupWindow> shown = new HashMap<>();

    private GuideManager(Context context) {
        this.context = context;
    }

    public static synchronized GuideManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept when there is one, so the singleton holds on to no
            // screen.
            instance = new GuideManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void showCandidateGuide(View candidateView) {
        show(CANDIDATE, "⇠ ⇢", candidateView, 0, 0);
    }

    public void showKeyGuide(View container, Context keyboardContext, Keyboard.Key key) {
        if (key != null) {
            // key.x and key.y are offsets from the container's top left.
            show(KEY, "⬇", container, key.x, key.y);
        }
    }

    public void showSwipeGuide(View container) {
        // Vertically centred on the container; a container not yet laid out has height 0, which
        // puts the bubble at its top.
        show(SWIPE, "⇠ ⇢", container, 0, container.getHeight() / 2);
    }

    public void showEditorGuide(View container, Keyboard.Key key) {
        if (key != null) {
            show(EDITOR, "⬇", container, key.x, key.y);
        }
    }

    private void show(String name, String text, View anchor, int x, int y) {
        String pref = "IS_SHOW_" + name + "_GUIDE";
        // A detached anchor has no window token, and a PopupWindow cannot be shown without one.
        // The bubble is also skipped once the guide's flag is false, for example IS_SHOW_KEY_GUIDE
        // for KEY.
        if (anchor == null || anchor.getWindowToken() == null || !PreferenceUtils.getBoolean(context, pref, true)) {
            return;
        }
        TextView bubble = new TextView(anchor.getContext());
        bubble.setText(text);
        bubble.setTextSize(16);
        bubble.setTextColor(0xFFFFFFFF);
        bubble.setBackgroundColor(0xCC1790F3);
        bubble.setPadding(24, 12, 24, 12);
        PopupWindow popup = new PopupWindow(bubble, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        bubble.setOnClickListener(v -> popup.dismiss());
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0] + x, location[1] + y);
        // The flag is cleared when the bubble is shown, not when it is tapped, so a guide closed
        // in any way never comes back.
        PreferenceUtils.putBoolean(context, pref, false);
        shown.put(name, popup);
    }

    private void dismiss(String name) {
        PopupWindow popup = shown.remove(name);
        // A tap may already have closed the popup, so only a showing one is dismissed; the map
        // entry is removed either way.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void dismissCandidateGuide() {
        dismiss(CANDIDATE);
    }

    public void dismissKeyGuide() {
        dismiss(KEY);
    }

    public void dismissSwipeGuide() {
        dismiss(SWIPE);
    }

    public void dismissEditorGuide() {
        dismiss(EDITOR);
    }

    public void dismissPopupGuide() {
        dismiss(POPUP);
    }

    public void dismissTipGuide() {
        dismiss(TIP);
    }
}
