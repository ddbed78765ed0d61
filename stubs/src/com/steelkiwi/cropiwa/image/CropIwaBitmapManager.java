// Stand-in for CropIwa's bitmap loader (com.steelkiwi:cropiwa, not served by Maven Central):
// only the members the custom-skin crop screen calls. Decodes the picture on the caller's thread.
package com.steelkiwi.cropiwa.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class CropIwaBitmapManager {

    public interface BitmapLoadListener {
        void onBitmapLoaded(Uri uri, Bitmap bitmap);

        void onLoadFailed(Throwable e);
    }

    private static final CropIwaBitmapManager INSTANCE = new CropIwaBitmapManager();

    public static CropIwaBitmapManager get() {
        return INSTANCE;
    }

    /** Decodes uri, sub-sampled so that it is not much larger than width x height. */
    public void load(Context context, Uri uri, int width, int height, BitmapLoadListener listener) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (width > 0 && height > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width
                    && bounds.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IllegalArgumentException("not a picture: " + uri);
            }
            listener.onBitmapLoaded(uri, bitmap);
        } catch (Throwable e) {
            listener.onLoadFailed(e);
        }
    }
}
