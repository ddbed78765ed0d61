package com.lorrelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for right-to-left screens. Page indexes and their order stay those of the adapter;
 * with RTL on, the pages' content is laid out right to left.
 */
public class RtlViewPager extends ViewPager {
    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRtlEnabled(boolean rtlEnabled) {
        setLayoutDirection(rtlEnabled ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
}
