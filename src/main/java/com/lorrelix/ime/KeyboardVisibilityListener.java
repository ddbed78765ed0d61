package com.lorrelix.ime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the screen for the keyboard: screen off pauses it and then reports the lock, screen on
 * (user present) resumes it. The receiver is registered once a callback is set.
 */
public class KeyboardVisibilityListener {

    /** Told when the keyboard is paused (screen off), resumed (user present) and locked. */
    public interface Callback {
        void onPause();

        void onResume();

        void onLock();
    }

    private final Context context;
    private Callback callback;
    private BroadcastReceiver receiver;

    public KeyboardVisibilityListener(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        if (receiver != null || callback == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Callback current = KeyboardVisibilityListener.this.callback;
                if (current == null) {
                    return;
                }
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    current.onPause();
                    current.onLock();
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    current.onResume();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    /** Stops watching (the keyboard is destroyed). */
    public void release() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        callback = null;
    }
}
