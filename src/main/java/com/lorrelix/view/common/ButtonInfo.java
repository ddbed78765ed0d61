package com.lorrelix.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * A button drawn by the candidate bar itself rather than a View: an id (the R.id naming its
 * action), the rectangle it covers and its state. It takes touches only while visible and
 * enabled.
 */
public class ButtonInfo {

    protected final Context context;
    private final int id;
    protected final Rect bounds = new Rect();
    private int visibility = View.VISIBLE;
    private boolean enabled = true;
    private boolean checked;
    private boolean selected;
    private boolean pressed;

    public ButtonInfo(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPressed() {
        return pressed;
    }

    /** View.VISIBLE, INVISIBLE or GONE. */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public Rect getBounds() {
        return bounds;
    }

    public boolean contains(float x, float y) {
        return visibility == View.VISIBLE && enabled && bounds.contains((int) x, (int) y);
    }

    /**
     * Tracks a press: true while the touch that went down on the button lasts, and for the
     * up that ends it (the click).
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = contains(event.getX(), event.getY());
                return pressed;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    pressed = contains(event.getX(), event.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasPressed = pressed;
                pressed = false;
                return wasPressed;
            default:
                return false;
        }
    }

    public void draw(Canvas canvas) {
    }
}
