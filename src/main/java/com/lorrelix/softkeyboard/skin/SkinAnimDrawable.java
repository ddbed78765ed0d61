package com.lorrelix.softkeyboard.skin;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Animated keyboard background of a skin (frames from the skin's animator folder).
 */
public class SkinAnimDrawable extends AnimationDrawable {

    /**
     * Starts the frames again from the first one.
     */
    public void play() {
        stop();
        selectDrawable(0);
        start();
    }

    /**
     * Stops and frees the frame bitmaps; the drawable is not used afterwards.
     */
    public void recycle() {
        stop();
        for (int i = 0; i < getNumberOfFrames(); i++) {
            Drawable frame = getFrame(i);
            if (frame instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) frame).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
}
