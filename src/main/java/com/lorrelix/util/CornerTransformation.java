/*
 * Rounds the corners of an image for Glide. transform paints the source bitmap through a shader
 * into a rounded-rectangle path on a bitmap taken from the pool. equals, hashCode and
 * updateDiskCacheKey are all derived from the same radii array, so Glide's memory and disk caches
 * keep results for different radius sets apart.
 */
package com.lorrelix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * A Glide transformation rounding each corner of the image with its own radius, in pixels
 * (left-top, right-top, right-bottom, left-bottom).
 */
public class CornerTransformation extends BitmapTransformation {

    private static final String ID = "com.lorrelix.util.CornerTransformation";

    private final float[] radii;

    public CornerTransformation(Context context, float leftTop, float rightTop, float rightBottom, float leftBottom) {
        // Path.addRoundRect takes an x and a y radius for each corner, clockwise from top-left, so
        // each given radius is written twice; e.g. (8, 8, 0, 0) rounds only the two top corners,
        // each with an 8-pixel arc.
        radii = new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output has the source's own size, not outWidth and outHeight.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // The corners cut away must stay transparent, so the bitmap is marked as having alpha.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransformation && java.util.Arrays.equals(radii, ((CornerTransformation) o).radii);
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + java.util.Arrays.hashCode(radii);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The class id goes into the key first, then the eight radii as 4-byte floats (32 bytes),
        // so each radius set gets its own disk cache entry.
        messageDigest.update(ID.getBytes(CHARSET));
        ByteBuffer buffer = ByteBuffer.allocate(radii.length * 4);
        for (float radius : radii) {
            buffer.putFloat(radius);
        }
        messageDigest.update(buffer.array());
    }
}
