package com.lorrelix.expressmaker;

import android.content.Context;
import android.widget.ImageView;

import com.lorrelix.expressmaker.widget.ImageGestureView;

import java.io.File;

/**
 * How the expression maker loads its pictures; the app hands one to {@link ExpressMakerPaths#init}.
 */
public interface ExpressImageLoader {
    void loadFile(Context context, File file, ImageView imageView);

    void loadUrl(Context context, String url, ImageView imageView);

    void loadGesture(Context context, String url, ImageGestureView gestureView, ExpressCallback callback);
}
