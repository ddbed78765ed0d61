/*
 * Drives ImageGestureView directly with single-pointer touch events and reads its offset, scale
 * and rotation fields along with the listener counts. setUp places a 100×100 picture at offset
 * 100,100, so it spans 100 to 200 on both axes, and draws it once on a 600×600 canvas before any
 * touch.
 */
package com.lorrelix.expressmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.expressmaker.widget.ImageGestureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sticker maker's picture: drag moves it, the corner handle scales it, the other corner deletes. */
@RunWith(RobolectricTestRunner.class)
public class ImageGestureViewTest {

    private ImageGestureView view;
    /**
     * One-element arrays so the anonymous listener can count calls into them.
     */
    private final int[] deleted = new int[1];
    private final int[] clicked = new int[1];

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        DimenUtils.init(context);
        view = new ImageGestureView(context);
        view.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.setOffset(100, 100);
        view.setActionListener(new ImageGestureView.ActionListener() {
            @Override
            public void onDeleteClick() {
                deleted[0]++;
            }

            @Override
            public void onClick() {
                clicked[0]++;
            }

            @Override
            public void onTouchDown() {
            }
        });
        draw();
    }

    private void draw() {
        view.drawAll(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
    }

    /**
     * downTime equals eventTime and metaState is 0; each event has one pointer.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void dragMovesThePicture() {
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        // The move is +30, +20 from the down point, so the offset goes from 100,100 to 130,120.
        touch(MotionEvent.ACTION_MOVE, 180, 170);
        touch(MotionEvent.ACTION_UP, 180, 170);
        assertEquals(130, view.offsetX);
        assertEquals(120, view.offsetY);
        assertTrue(view.isMoved());
        assertEquals(0, clicked[0]);
    }

    @Test
    public void pullingTheScaleHandleOutEnlargesAndInShrinks() {
        // The picture's bottom-right corner at 200, pushed out by the sticker padding, where the
        // scale handle is.
        float right = 200 + ImageGestureView.stickerPadding;
        touch(MotionEvent.ACTION_DOWN, right, right);
        touch(MotionEvent.ACTION_MOVE, right + 30, right + 30);
        touch(MotionEvent.ACTION_UP, right + 30, right + 30);
        assertTrue(view.scale > 1.2f);
        // The drag runs along the corner's diagonal, so rotation stays near 0.
        assertEquals(0f, view.rotation, 0.5f);

        // Reset clears the first scale; the picture is placed and drawn again before the second
        // gesture.
        view.reset();
        view.setOffset(100, 100);
        draw();
        touch(MotionEvent.ACTION_DOWN, right, right);
        touch(MotionEvent.ACTION_MOVE, right - 30, right - 30);
        assertTrue(view.scale < 0.8f);
    }

    @Test
    public void aTapOnTheDeleteCornerDeletesAndATapInsideClicks() {
        // The top-left corner at 100, pushed out by the padding, where the delete corner is.
        float left = 100 - ImageGestureView.stickerPadding;
        touch(MotionEvent.ACTION_DOWN, left, left);
        // An up 2 pixels from the down still counts as a tap.
        touch(MotionEvent.ACTION_UP, left + 2, left + 2);
        assertEquals(1, deleted[0]);

        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_UP, 151, 151);
        assertEquals(1, clicked[0]);
        assertEquals(1, deleted[0]);
    }

    @Test
    public void aTouchOutsideHidesTheFrameAndItsDeleteCorner() {
        // 500,500 lies outside the picture's 100 to 200 span.
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        assertFalse(view.isShowBorder());

        float left = 100 - ImageGestureView.stickerPadding;
        // With the frame hidden, the delete corner no longer reacts.
        touch(MotionEvent.ACTION_DOWN, left, left);
        touch(MotionEvent.ACTION_UP, left + 2, left + 2);
        assertEquals(0, deleted[0]);
    }
}
