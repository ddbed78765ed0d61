/*
 * Shows the privacy layout in a window flagged to watch outside touches and be non-touchable, and
 * closes it on whichever comes first: a touch reaching dispatchTouchEvent or a message with what
 * 100 posted five seconds after creation. The handler reaches the activity only through a
 * WeakReference, so a pending message does not keep a destroyed activity reachable.
 */
package com.lorrelix.setting.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lorrelix.softkeyboard.iran.R;

import java.lang.ref.WeakReference;

public class PrivacySelectActivity extends Activity {
    private FinishHandler handler = new FinishHandler(this);


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        // Close automatically after five seconds
        handler.sendEmptyMessageDelayed(100, 5000);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event, whatever its action, closes the screen and is reported as consumed,
        // so no child view ever receives it.
        finish();
        return true;
    }

    private static class FinishHandler extends Handler {
        private final WeakReference<PrivacySelectActivity> activityRef;

        public FinishHandler(PrivacySelectActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PrivacySelectActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Only what 100, the code posted in onCreate, finishes the activity; other messages
            // are ignored.
            if (msg.what == 100) {
                activity.finish();
            }
        }
    }
}
