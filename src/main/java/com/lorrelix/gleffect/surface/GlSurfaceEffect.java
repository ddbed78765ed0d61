package com.lorrelix.gleffect.surface;

import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.lorrelix.gleffect.GlEffect;

/**
 * The GL effect drawn on a surface over the keyboard: centred on the candidate strip at the bottom
 * of the area, sized after its image.
 */
public class GlSurfaceEffect extends GlEffect {

    @Override
    public Point measureCandidate(int width, int height, int itemHeight) {
        return new Point(width / 2, height - itemHeight / 2);
    }

    @Override
    public Point measureImage(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
