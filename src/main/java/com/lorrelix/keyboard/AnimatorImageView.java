/*
 * An ImageView that draws its drawable centered at a scale read from a ValueAnimator. It starts
 * that animator whenever a wrapped click or touch listener fires while KeyAnimation.enabled is
 * set. Both listener setters wrap the caller's listener, create one shared animator on first use,
 * end it if it is still running, start it again and redraw on every animated frame. onDraw then
 * reads the current animated value as the scale; before the first animation the scale stays 1.
 */
package com.lorrelix.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class AnimatorImageView extends ImageView {
    /**
     * Created on the first click or touch while animation is enabled and reused after that; while
     * it is null onDraw uses a scale of 1. Its animated value is cast to float, so the animator
     * must produce float values.
     */
    private ValueAnimator animator;

    public AnimatorImageView(Context context) {
        super(context);
    }

    public AnimatorImageView(Context context, @Nullable AttributeSet set) {
        super(context, set);
    }

    public AnimatorImageView(Context context, @Nullable AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the background and the drawable itself instead of calling super, so ImageView's
        // scaleType and image matrix play no part in placing the image.
        Drawable background = getBackground();
        if (background != null) {
            background.draw(canvas);
        }
        Drawable foreground = getDrawable();
        if (foreground == null) {
            return;
        }
        float ratio = 1f;
        if (animator != null) {
            ratio = (float) animator.getAnimatedValue();
        }

        // draw the image centered, scaled by the current animation value
        Rect rect = new Rect();
        int w = getWidth();
        int h = getHeight();
        // Example: a 100x80 view, a 40x40 drawable and ratio 0.5 give a 20x20 box, so left 40,
        // right 60, top 30 and bottom 50.
        float scaleW = foreground.getIntrinsicWidth() * ratio;
        float scaleH = foreground.getIntrinsicHeight() * ratio;
        rect.left = (int) ((w - scaleW) / 2f);
        rect.right = (int) ((w + scaleW) / 2f);
        rect.top = (int) ((h - scaleH) / 2f);
        rect.bottom = (int) ((h + scaleH) / 2f);
        foreground.setBounds(rect);
        foreground.draw(canvas);
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener l) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyAnimation.enabled) {
                    // The update listener invalidates on every frame so onDraw picks up the new
                    // scale; ending a running animation first makes each tap begin a fresh run.
                    if (animator == null) {
                        animator = KeyAnimation.createAnimator(null);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                invalidate();
                            }
                        });
                    } else if (animator.isRunning()) {
                        animator.end();
                    }
                    animator.start();
                }
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnTouchListener(final OnTouchListener l) {
        // Triggers the animation the same way as the click wrapper, but for every touch event
        // delivered. It returns the wrapped listener's result, or false when there is none.
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (KeyAnimation.enabled) {
                    if (animator == null) {
                        animator = KeyAnimation.createAnimator(null);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                invalidate();
                            }
                        });
                    } else if (animator.isRunning()) {
                        animator.end();
                    }
                    animator.start();
                }
                if (l != null) {
                    return l.onTouch(v, event);
                }
                return false;
            }
        });
    }
}
