package com.lorrelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's tab bar: a row of {@link BottomBarItem}s, one selected at a time. A tap or
 * {@link #selectTab(int)} tells the listener; {@link #setCurrentItem(int)} only moves the
 * highlight, for when the pages moved by themselves.
 */
public class BottomBar extends LinearLayout {

    public interface OnTabChangeListener {
        void onTabPreselected(int position);

        void onTabChanged(int position, int prePosition);

        void onTabReselected(int position);
    }

    private final List<BottomBarItem> items = new ArrayList<>();
    private int currentPosition = 0;
    private OnTabChangeListener listener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Lays the tabs out right to left, the first tab on the right. */
    public void setRtlEnabled(boolean rtl) {
        setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    public BottomBar addItem(BottomBarItem item) {
        final int position = items.size();
        items.add(item);
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        item.setOnClickListener(v -> selectTab(position));
        item.setSelected(position == currentPosition);
        return this;
    }

    public BottomBarItem getItem(int position) {
        return items.get(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    /** Selects a tab as a tap does, telling the listener. */
    public void selectTab(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (position == currentPosition) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        if (listener != null) {
            listener.onTabPreselected(position);
        }
        int prePosition = currentPosition;
        setCurrentItem(position);
        if (listener != null) {
            listener.onTabChanged(position, prePosition);
        }
    }

    /** Moves the highlight only; the listener is not told. */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        currentPosition = position;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
    }
}
