/*
 * Draws a fixed string centred in the button's bounds at 14sp, only while visible; the colour
 * stays the Paint default until setTextColor is called.
 */
package com.lorrelix.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A drawn button showing a short text centred in its bounds.
 */
public class TextButton extends ButtonInfo {

    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextButton(Context context, int id, String text) {
        super(context, id);
        this.text = text;
        paint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the size follow the user's font scale, e.g. 3.0 gives 42px.
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so this lowers the baseline until the text's box is vertically
        // centred on the bounds.
        float baseline = bounds.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, bounds.centerX(), baseline, paint);
    }
}
