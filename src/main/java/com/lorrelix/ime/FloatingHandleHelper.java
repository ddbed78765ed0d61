package com.lorrelix.ime;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lorrelix.keyboard.floating.FloatingKeyboard;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating keyboard's handles: the drag image moves the keyboard, the scale handles resize it,
 * and the handles (with the transparency seek bar) fade out a while after the last touch unless a
 * caller holds them visible.
 */
public class FloatingHandleHelper {
    private static final long HIDE_DELAY = 3000;
    private static final int MIN_WIDTH_DIVISOR = 3;
    private static final List<View> handles = new ArrayList<>();
    private static SeekBar seekBar;
    private static boolean held;
    private static boolean barHeld;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable hideRunnable = () -> {
        if (!held && !barHeld) {
            setShowing(false);
        }
    };

    private FloatingHandleHelper() {
    }

    public static void showGuide(ImageView guide) {
        guide.setVisibility(View.VISIBLE);
    }

    public static void hideGuide(ImageView guide) {
        guide.setVisibility(View.GONE);
    }

    public static void registerHandles(List<? extends View> views) {
        handles.clear();
        handles.addAll(views);
    }

    public static void registerSeekBar(SeekBar bar) {
        seekBar = bar;
    }

    /** Shows or hides every handle; the seek bar only hides, it is opened by its own button. */
    public static void setShowing(boolean showing) {
        for (View handle : handles) {
            if (handle != null) {
                handle.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (!showing && seekBar != null) {
            seekBar.setVisibility(View.GONE);
        }
    }

    public static Runnable hideRunnable() {
        return hideRunnable;
    }

    public static void cancelHide() {
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Shows the handles and keeps them until {@link #releaseVisible(View)}: while a handle is held
     * ({@code hold} false) or while the transparency bar is open ({@code hold} true).
     */
    public static void holdVisible(View container, boolean hold) {
        cancelHide();
        if (container != null) {
            container.removeCallbacks(hideRunnable);
        }
        if (hold) {
            barHeld = true;
        } else {
            held = true;
        }
        setShowing(true);
    }

    public static void releaseVisible(View container) {
        if (held) {
            held = false;
        } else {
            barHeld = false;
        }
        scheduleHide(container);
    }

    private static void scheduleHide(View container) {
        cancelHide();
        if (container != null) {
            container.removeCallbacks(hideRunnable);
            container.postDelayed(hideRunnable, HIDE_DELAY);
        } else {
            handler.postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    private static boolean isPortrait(View view) {
        return view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Stores the container's margins and width for the current orientation. */
    private static void store(View container, ViewGroup.MarginLayoutParams params) {
        if (isPortrait(container)) {
            FloatingKeyboard.setPortraitLeftMargin(params.leftMargin);
            FloatingKeyboard.setPortraitBottomMargin(params.bottomMargin);
            FloatingKeyboard.setPortraitWidth(params.width);
        } else {
            FloatingKeyboard.setLandscapeLeftMargin(params.leftMargin);
            FloatingKeyboard.setLandscapeBottomMargin(params.bottomMargin);
            FloatingKeyboard.setLandscapeWidth(params.width);
        }
    }

    /**
     * Dragging the image moves the keyboard inside the content view; the position is kept
     * within the content's bounds and stored when the finger lifts.
     */
    public static void bindDragHandle(ViewGroup contentView, ImageView dragImage, View container) {
        final float[] last = new float[2];
        dragImage.setOnTouchListener((v, event) -> {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    last[0] = event.getRawX();
                    last[1] = event.getRawY();
                    holdVisible(container, false);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - last[0]);
                    int dy = (int) (event.getRawY() - last[1]);
                    last[0] = event.getRawX();
                    last[1] = event.getRawY();
                    int maxLeft = Math.max(0, contentView.getWidth() - container.getWidth());
                    int maxBottom = Math.max(0, contentView.getHeight() - container.getHeight() - v.getHeight());
                    params.leftMargin = Math.max(0, Math.min(maxLeft, params.leftMargin + dx));
                    params.bottomMargin = Math.max(0, Math.min(maxBottom, params.bottomMargin - dy));
                    container.setLayoutParams(params);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    params.width = container.getWidth();
                    store(container, params);
                    releaseVisible(container);
                    return true;
                default:
                    return false;
            }
        });
    }

    /**
     * A scale handle resizes the keyboard from its side: {@code corner} 1 top-left, 2 top-right,
     * 3 bottom-left, 4 bottom-right, 5 top, 6 left, 7 right. Left-side handles move the left edge,
     * right-side handles the right edge; the width stays between a third of the content and the
     * content's width.
     */
    public static void bindScaleHandle(Context context, ViewGroup contentView, ImageView handle, View container, int corner) {
        final float[] last = new float[1];
        final boolean leftEdge = corner == 0x01 || corner == 0x03 || corner == 0x06;
        final boolean rightEdge = corner == 0x02 || corner == 0x04 || corner == 0x07;
        handle.setOnTouchListener((v, event) -> {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    last[0] = event.getRawX();
                    params.width = container.getWidth();
                    holdVisible(container, false);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - last[0]);
                    last[0] = event.getRawX();
                    int rootWidth = contentView.getWidth();
                    int minWidth = rootWidth / MIN_WIDTH_DIVISOR;
                    if (leftEdge) {
                        int width = Math.max(minWidth, Math.min(params.width - dx, params.width + params.leftMargin));
                        params.leftMargin += params.width - width;
                        params.width = width;
                    } else if (rightEdge) {
                        params.width = Math.max(minWidth, Math.min(params.width + dx, rootWidth - params.leftMargin));
                    }
                    container.setLayoutParams(params);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    store(container, params);
                    releaseVisible(container);
                    container.requestLayout();
                    return true;
                default:
                    return false;
            }
        });
    }
}
