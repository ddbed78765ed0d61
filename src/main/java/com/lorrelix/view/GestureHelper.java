package com.lorrelix.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Feeds a view's touches to a gesture detector that reports taps, scrolls and long presses. */
public class GestureHelper {

    /** The gestures a view cares about; every one is ignored unless overridden. */
    public static class GestureListener extends GestureDetector.SimpleOnGestureListener {
    }

    private final GestureDetector detector;

    public GestureHelper(Context context, GestureListener listener) {
        detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
