/*
 * Draws the key preview's text. When setPopupHintVisible is on, it also draws a small dot,
 * centered horizontally near the top, in the current text color.
 */
package com.lorrelix.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The key preview's text; a small mark at the top tells that the key has a popup keyboard. */
public class PreviewTextView extends AppCompatTextView {
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean popupHintVisible;

    public PreviewTextView(Context context) {
        super(context);
    }

    public PreviewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPopupHintVisible(boolean visible) {
        // Redraws only on a real change.
        if (popupHintVisible != visible) {
            popupHintVisible = visible;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (popupHintVisible) {
            // The radius follows the text size but never goes below 2 pixels. At a 42 px text size
            // it is 3, and at 21 px the result of 1.5 is raised to 2.
            float radius = Math.max(2f, getTextSize() / 14f);
            hintPaint.setColor(getCurrentTextColor());
            // The dot's center sits two radii below the top padding, so its top edge lies one
            // radius under the padding.
            canvas.drawCircle(getWidth() / 2f, getPaddingTop() + radius * 2, radius, hintPaint);
        }
    }
}
