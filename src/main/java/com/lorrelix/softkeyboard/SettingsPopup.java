/*
 * Shows a single gear popup over the keyboard at a key's position, replacing any popup still open.
 * Tapping it closes the popup and opens this package's launcher screen. A shared instance keeps
 * the context and the current popup.
 */
package com.lorrelix.softkeyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelix.keyboard.Keyboard;

/** The settings popup at a key: its entry opens the keyboard's companion app (its settings). */
public class SettingsPopup {

    private static SettingsPopup instance;

    private final Context context;
    private PopupWindow popup;

    private SettingsPopup(Context context) {
        this.context = context;
    }

    public static synchronized SettingsPopup getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsPopup(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Shows the popup over the key (or the container's top left when there is no key). */
    public void show(View container, Keyboard.Key key) {
        // Only one popup is open at a time: a showing one is closed before the new one is built.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        TextView entry = new TextView(container.getContext());
        entry.setText("⚙");
        entry.setTextSize(22);
        entry.setGravity(Gravity.CENTER);
        entry.setPadding(32, 16, 32, 16);
        entry.setBackgroundColor(0xFFECEFF1);
        popup = new PopupWindow(entry, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        entry.setOnClickListener(v -> {
            popup.dismiss();
            // Null when the package has no launcher activity; nothing opens then.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                // The kept context is normally the application context, not an activity, and
                // starting an activity from such a context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        int[] location = new int[2];
        container.getLocationInWindow(location);
        // Key coordinates are offsets from the container's top left.
        int x = key != null ? key.x : 0;
        int y = key != null ? key.y : 0;
        popup.showAtLocation(container, Gravity.TOP | Gravity.LEFT, location[0] + x, location[1] + y);
    }
}
