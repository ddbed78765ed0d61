/*
 * A ViewPager whose swipes can be turned off for each direction, so an inner pager can hand swipes
 * to it only at its own edges. onInterceptTouchEvent tracks the last x position, classifies each
 * move as heading to the next or the previous page, and declines to intercept moves in a direction
 * that is not allowed. The two setters may change the flags at any time.
 */
package com.lorrelix.pic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.lorrelix.util.LogUtil;

public class OnOffViewPager extends ViewPager {

    private boolean allowNext;
    private boolean allowPrevious;
    private float lastTouchX;

    public OnOffViewPager(@NonNull Context context) {
        super(context);
    }

    public OnOffViewPager(@NonNull Context context, @Nullable AttributeSet set) {
        super(context, set);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        }

        int command = 0;//0表示不处理事件  负数表示向next,正数表示向pre
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                if (x == lastTouchX && !(allowNext && allowPrevious)) {
                    return false;
                }
                // A finger moving right (positive delta) heads to the previous page, and one
                // moving left heads to the next. Down and up events keep command 0, so they always
                // reach super and it can track the gesture.
                command = (x - lastTouchX) > 0 ? 1 : -1;
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_UP:
                lastTouchX = 0;
                break;
        }
        if(command < 0){
            if(!allowNext){
                return false;
            }
        } else if(command > 0){
            if(!allowPrevious){
                return false;
            }
        }

        LogUtil.log("swipeTest", "onintercept");
        return super.onInterceptTouchEvent(ev);
    }

    public void setAllowNext(boolean allowNext) {
        this.allowNext = allowNext;
    }

    public void setAllowPrevious(boolean allowPrevious) {
        this.allowPrevious = allowPrevious;
    }
}
