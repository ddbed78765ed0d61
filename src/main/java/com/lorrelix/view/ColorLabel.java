/*
 * Draws a filled circle in the colour given to setColor, with a 2px light grey ring on top so pale
 * colours stay visible. Until setColor runs, the fill uses the Paint's default black.
 */
package com.lorrelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A round swatch of one colour, outlined so a light one shows (a colour chip of the skin search). */
public class ColorLabel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorLabel(Context context) {
        this(context, null);
    }

    public ColorLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2f);
        outline.setColor(0xFFBDBDBD);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Schedules onDraw so the new colour shows.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using the smaller side keeps the circle inside a non-square view; the 1px inset keeps
        // the stroke from being clipped, e.g. a 40x30 view draws radius 14.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - 1f, paint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - 1f, outline);
    }
}
