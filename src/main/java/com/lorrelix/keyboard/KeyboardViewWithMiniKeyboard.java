/*
 * Handles a long press on a key in one of two ways. A key without a popup goes to the action
 * listener when it can handle the key. Otherwise a mini keyboard is built from the key's popup
 * characters or popup layout and shown in a PopupWindow centered above the key. The popup window
 * and the inner KeyboardView are created on first use and then reused, each time with a new
 * MiniKeyboardListener and keyboard. Both handled paths call the tracker's onLongPressed first, so
 * releasing the held key sends nothing. Detaching from the window dismisses an open popup.
 */
package com.lorrelix.keyboard;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

/**
 * A keyboard view that opens a mini keyboard on a long press of a key with popup characters or a
 * popup layout. Keys picked there reach this view's listener through {@link MiniKeyboardListener}.
 */
public class KeyboardViewWithMiniKeyboard extends KeyboardView {
    /**
     * Null until the first mini keyboard is shown, which is why isMiniKeyboardShowing and
     * dismissMiniKeyboard check for null.
     */
    protected PopupWindow miniKeyboardPopup;
    protected KeyboardView miniKeyboardView;
    /**
     * Holds whatever key was last passed to record; it starts as null.
     */
    protected final TouchRecorder touchRecorder = new TouchRecorder();
    private final PopupLocator popupLocator = new PopupPointCalculator();

    /** Keeps the key under the last recorded touch. */
    public static class TouchRecorder {
        private Keyboard.Key lastKey;

        public void record(Keyboard.Key key) {
            lastKey = key;
        }

        public Keyboard.Key getLastKey() {
            return lastKey;
        }
    }

    public KeyboardViewWithMiniKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardViewWithMiniKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The keys of the shown keyboard. */
    public Keyboard.Key[] getKeys() {
        return getKeyDetector().getKeys();
    }

    /** The key under the event's pointer, or null. */
    public Keyboard.Key findKey(MotionEvent me) {
        int index = me.getActionIndex();
        // getActionIndex picks the pointer that caused the event, so a second finger is located by
        // its own coordinates. The null buffer asks only for the nearest index, not for nearby
        // codes.
        int keyIndex = getKeyDetector().getNearestKey((int) me.getX(index), (int) me.getY(index), null);
        Keyboard.Key[] keys = getKeys();
        // A negative index (no key near the touch) or an index past the array gives null rather
        // than an exception.
        return keyIndex >= 0 && keyIndex < keys.length ? keys[keyIndex] : null;
    }

    /** Stops following every pointer: held keys are released without being sent. */
    public void cancelAllTracking() {
        cancelAllPointers();
    }

    public boolean isMiniKeyboardShowing() {
        return miniKeyboardPopup != null && miniKeyboardPopup.isShowing();
    }

    public KeyboardView getMiniKeyboardView() {
        return miniKeyboardView;
    }

    public void dismissMiniKeyboard() {
        if (miniKeyboardPopup != null && miniKeyboardPopup.isShowing()) {
            miniKeyboardPopup.dismiss();
        }
    }

    @Override
    protected boolean onLongPress(Keyboard.Key key, boolean hasMenu, @NonNull PointerTracker tracker) {
        // Either a nonzero popup layout or non-empty popup characters alone is enough to count as
        // a popup.
        boolean hasPopup = key.popupResId != 0 || !TextUtils.isEmpty(key.popupCharacters);
        if (!hasPopup) {
            // Keys without a popup go to the listener when it takes their long press.
            if (actionListener != null && actionListener.canHandleKey(key)) {
                // Marks the key processed and stops its repeat before the listener runs, so
                // lifting the finger afterwards sends no key.
                tracker.onLongPressed();
                actionListener.onKeyLongPress(key, tracker.getLastX(), tracker.getLastY(), true);
                return true;
            }
            return false;
        }
        tracker.onLongPressed();
        showMiniKeyboard(key);
        return true;
    }

    /** Opens the mini keyboard of the key above it. */
    protected void showMiniKeyboard(Keyboard.Key key) {
        Context context = getContext();
        Keyboard miniKeyboard;
        if (!TextUtils.isEmpty(key.popupCharacters)) {
            // Popup characters are laid out on the key's own popup layout when it has one, else on
            // the default template. A key with only a layout is handled by the else branch.
            int template = key.popupResId != 0 ? key.popupResId : R.xml.keyboard_popup_template;
            miniKeyboard = new Keyboard(context, template, key.popupCharacters, -1);
        } else {
            miniKeyboard = new Keyboard(context, key.popupResId);
        }
        if (miniKeyboardView == null) {
            miniKeyboardView = new KeyboardView(context, null);
        }
        MiniKeyboardListener listener = new MiniKeyboardListener(this);
        listener.setAutoDismiss(true);
        miniKeyboardView.setKeyboardActionListener(listener);
        miniKeyboardView.setKeyboard(miniKeyboard);
        // The view is measured exactly at the mini keyboard's size so that the popup can be sized
        // from the measured values before it is shown.
        miniKeyboardView.measure(View.MeasureSpec.makeMeasureSpec(miniKeyboard.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(miniKeyboard.getHeight(), View.MeasureSpec.EXACTLY));
        if (miniKeyboardPopup == null) {
            miniKeyboardPopup = new PopupWindow(context);
            // A color of 0 gives a fully transparent background. With clipping off, the popup may
            // extend past the screen edges.
            miniKeyboardPopup.setBackgroundDrawable(new ColorDrawable(0));
            miniKeyboardPopup.setClippingEnabled(false);
        }
        miniKeyboardPopup.setContentView(miniKeyboardView);
        miniKeyboardPopup.setWidth(miniKeyboardView.getMeasuredWidth());
        miniKeyboardPopup.setHeight(miniKeyboardView.getMeasuredHeight());
        Point point = popupLocator.calculatePopupPoint(key, this, getWindowLocation());
        // If the locator returns (300, 500) and the mini keyboard measures 200 by 120, the
        // top-left corner is (200, 380). The popup is then centered on the point, with its bottom
        // edge on it.
        int x = point.x - miniKeyboardView.getMeasuredWidth() / 2;
        int y = point.y - miniKeyboardView.getMeasuredHeight();
        // PopupWindow.showAtLocation does nothing while the window is already showing, so an open
        // popup is closed first to take its new content and place.
        dismissMiniKeyboard();
        if (getWindowToken() != null) {
            // Negative coordinates are clamped to 0, so a popup for a key near the top or left
            // edge is pushed inward.
            miniKeyboardPopup.showAtLocation(this, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
        }
        invalidateAllKeys();
    }

    @Override
    public void onDetachedFromWindow() {
        // Closes the popup before detaching, so it is not left showing for a view that is no
        // longer in a window.
        dismissMiniKeyboard();
        super.onDetachedFromWindow();
    }
}
