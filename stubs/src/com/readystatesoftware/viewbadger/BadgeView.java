/*
 * STAND-IN for com.readystatesoftware.viewbadger.BadgeView (android-viewbadger, not served by the
 * registry): a small badge view pinned to a target view, shown and hidden on call. Only the members
 * the app calls.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BadgeView extends TextView {
    private final View target;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setBackgroundColor(Color.RED);
        setVisibility(View.GONE);
    }

    public View getTarget() {
        return target;
    }

    /** Attaches the badge beside its target (same parent) the first time, then makes it visible. */
    public void show() {
        if (getParent() == null && target != null && target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).addView(this);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isShown() {
        return getVisibility() == View.VISIBLE;
    }
}
