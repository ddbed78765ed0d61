package com.lorrelix.keyboard.slide;

import android.content.res.TypedArray;
import android.graphics.Color;

import com.lorrelix.keyboard.PointerTracker;
import com.lorrelix.keyboard.R;

/** Draws the trail of the slide in progress on the preview layer. */
public class SlideKeyboardHelper {
    private final int trailColor;
    private final float trailWidth;
    private DrawingPreviewPlacerView previewView;
    private int slideMargin;

    public SlideKeyboardHelper(TypedArray mainKeyboardViewAttr) {
        trailColor = mainKeyboardViewAttr.getColor(R.styleable.MainKeyboardView_slideTrailColor, Color.BLUE);
        trailWidth = mainKeyboardViewAttr.getDimension(R.styleable.MainKeyboardView_slideTrailWidth, 8f);
        mainKeyboardViewAttr.recycle();
    }

    public void setPreviewView(DrawingPreviewPlacerView view) {
        previewView = view;
        refresh();
    }

    public void setSlideMargin(int margin) {
        slideMargin = margin;
    }

    public int getSlideMargin() {
        return slideMargin;
    }

    /** Follows the given tracker's gesture until {@link #reset()}. */
    public void attachTracker(PointerTracker tracker) {
        if (previewView != null) {
            previewView.setGesture(tracker.getSlideGesture());
        }
    }

    /** Applies the trail style again, e.g. after a skin change. */
    public void refresh() {
        if (previewView != null) {
            previewView.setTrailStyle(trailColor, trailWidth);
            previewView.invalidate();
        }
    }

    public void reset() {
        if (previewView != null) {
            previewView.clearPreviews();
        }
    }
}
