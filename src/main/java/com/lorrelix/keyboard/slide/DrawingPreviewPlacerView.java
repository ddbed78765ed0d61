package com.lorrelix.keyboard.slide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A transparent layer over the window content on which the slide trail is drawn, placed by the
 * keyboard view's position in the window.
 */
public class DrawingPreviewPlacerView extends RelativeLayout {
    private final int[] keyboardViewOrigin = SlideUtils.newCoordinates();
    private final Paint trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path trailPath = new Path();
    private SlideGesture gesture;

    public DrawingPreviewPlacerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);
        trailPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setKeyboardViewGeometry(int[] originCoords, int width, int height) {
        keyboardViewOrigin[0] = originCoords[0];
        keyboardViewOrigin[1] = originCoords[1];
    }

    void setTrailStyle(int color, float width) {
        trailPaint.setColor(color);
        trailPaint.setStrokeWidth(width);
    }

    /** Shows the trail of the given gesture, or none for null. */
    void setGesture(SlideGesture gesture) {
        this.gesture = gesture;
        invalidate();
    }

    public void clearPreviews() {
        gesture = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        SlideGesture current = gesture;
        if (current == null || current.getPointCount() < 2) {
            return;
        }
        trailPath.reset();
        trailPath.moveTo(current.getX(0), current.getY(0));
        for (int i = 1; i < current.getPointCount(); i++) {
            trailPath.lineTo(current.getX(i), current.getY(i));
        }
        canvas.save();
        canvas.translate(keyboardViewOrigin[0], keyboardViewOrigin[1]);
        canvas.drawPath(trailPath, trailPaint);
        canvas.restore();
        // The gesture grows while the finger moves: keep redrawing until it is cleared.
        postInvalidateOnAnimation();
    }
}
