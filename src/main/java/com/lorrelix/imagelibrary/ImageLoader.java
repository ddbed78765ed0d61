/*
 * Wraps Glide requests behind static calls. File and URL loads both go through into(), which adds
 * a placeholder only when one is given, then binds the request to the view. loadBitmap passes the
 * decoded bitmap, or the failure, to a LoadListener. downloadToFile waits on a submitted download.
 */
package com.lorrelix.imagelibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Loads pictures (files and URLs) into views or bitmaps, or downloads them, with Glide. A placeholder
 * of 0 means none.
 */
public class ImageLoader {

    /**
     * loadBitmap calls onLoaded with the decoded bitmap, or onFailed when Glide reports that the
     * load failed.
     */
    public interface LoadListener {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    /**
     * Clears Glide's own memory cache, which is separate from ImageCache's LruCache.
     */
    public static void trimMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    public static void loadFile(Context context, File file, int placeholder, ImageView imageView) {
        into(Glide.with(context).load(file), placeholder, imageView);
    }

    public static void loadUrl(Context context, String url, int placeholder, ImageView imageView) {
        into(Glide.with(context).load(url), placeholder, imageView);
    }

    public static void loadBitmap(Context context, String url, LoadListener listener) {
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                listener.onFailed();
            }

            // Nothing to release here, because the target keeps no reference to the bitmap it
            // passed on.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Downloads the picture into Glide's disk cache and returns its file; blocks, so not on the main
     * thread.
     */
    public static File downloadToFile(Context context, String url) throws Exception {
        // get() waits for the download to finish, and a failed download is thrown from it.
        return Glide.with(context).downloadOnly().load(url).submit().get();
    }

    private static void into(RequestBuilder<Drawable> request, int placeholder, ImageView imageView) {
        // A placeholder of 0 means no placeholder resource, so no placeholder call is made.
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        request.into(imageView);
    }
}
