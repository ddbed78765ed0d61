// Stand-in for Scissors' crop view (com.lyft.android:scissors2, not served by Maven Central):
// only the members the custom-skin crop screen calls. It shows the picture and crops its centre
// to the viewport ratio (width / height); the crop is written before into() returns.
package com.lyft.android.scissors2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Unlike Scissors, where the user pans and zooms the picture behind the viewport and crop()
 * returns what lies inside it, this view handles no touch gestures, so the crop is always the
 * largest centred region of the viewport ratio.
 */
public class CropView extends ImageView {
    private float viewportRatio;

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewportRatio(float ratio) {
        viewportRatio = ratio;
    }

    public float getViewportRatio() {
        return viewportRatio;
    }

    /** The picture cropped to the viewport ratio around its centre, or null when there is none. */
    public Bitmap crop() {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
            return null;
        }
        Bitmap src = ((BitmapDrawable) d).getBitmap();
        int w = src.getWidth();
        int h = src.getHeight();
        if (viewportRatio > 0) {
            if (w > h * viewportRatio) {
                w = Math.max(1, Math.round(h * viewportRatio));
            } else {
                h = Math.max(1, Math.round(w / viewportRatio));
            }
        }
        return Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
    }

    public Extensions extensions() {
        return new Extensions(this);
    }

    public static class Extensions {
        private final CropView view;

        Extensions(CropView view) {
            this.view = view;
        }

        public CropRequest crop() {
            return new CropRequest(view);
        }
    }

    public static class CropRequest {
        private final CropView view;
        private int quality = 100;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        CropRequest(CropView view) {
            this.view = view;
        }

        public CropRequest quality(int quality) {
            this.quality = quality;
            return this;
        }

        public CropRequest format(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Future<Void> into(File file) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            try {
                Bitmap cropped = view.crop();
                if (cropped == null) {
                    throw new IllegalStateException("no picture to crop");
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    cropped.compress(format, quality, out);
                }
                done.complete(null);
            } catch (Exception e) {
                done.completeExceptionally(e);
            }
            return done;
        }
    }
}
