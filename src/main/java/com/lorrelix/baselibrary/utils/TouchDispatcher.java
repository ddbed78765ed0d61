/*
 * Takes an activity's touch event and its input fields; on a finger down outside every field it
 * hides the soft keyboard and clears the focus.
 */
package com.lorrelix.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class TouchDispatcher {

    /**
     * A touch going down outside all the given input fields closes the soft keyboard and takes
     * the focus from the field.
     */
    public static void dispatchOutsideTouch(Activity activity, MotionEvent ev, List<View> inputViews) {
        // Only the start of a gesture counts, so the moves and lift of the same tap are ignored.
        if (ev.getAction() != MotionEvent.ACTION_DOWN || inputViews == null) {
            return;
        }
        Rect rect = new Rect();
        for (View view : inputViews) {
            // Raw coordinates are screen-based, like the global visible rect; a field that is not
            // visible has no rect and cannot hold the tap.
            if (view != null && view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return;
            }
        }
        View focused = activity.getCurrentFocus();
        if (focused != null && inputViews.contains(focused)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
            focused.clearFocus();
        }
    }
}
