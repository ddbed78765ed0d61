/*
 * Loads a photo, lets the user crop it to a fixed viewport ratio, and returns the saved file's
 * path. The photo comes from the intent's data URI or from a File extra. onCreate loads a
 * downscaled bitmap into the crop view and reads the optional author credit and save directory. A
 * confirm tap writes the crop as a JPEG in the background and polls until the write is done. It
 * then returns the path and whether the photo came from the camera or the album.
 */
package com.lorrelix.customskin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lyft.android.scissors2.CropView;
import com.steelkiwi.cropiwa.image.CropIwaBitmapManager;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.baselibrary.utils.ScreenUtils;

import java.io.File;
import java.util.concurrent.Future;

public class CropActivity extends BaseActivity implements View.OnClickListener {
    private CropView cropView;
    private Button confirmButton;
    private ProgressBar progressBar;
    private TextView authorView;
    private String saveDir;
    /**
     * The bitmap is loaded at 75% of each screen dimension: a 1080×1920 screen requests 810×1440.
     */
    private static final float SCREEN_FRACTION = 0.75F;

    public static final String EXTRA_PHOTO = "extra_photo";
    public static final String EXTRA_AUTHOR = "author";
    public static final String EXTRA_FROM_CAMERA = "fromCamera";// 是否是拍照或者从相册里选的图
    private File photoFile;
    private String author;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // saveDir is set in onCreate only from a non-empty "dir" extra; otherwise crops go to
            // the app's cache directory.
            File dir = TextUtils.isEmpty(saveDir) ? getCacheDir() : new File(saveDir);
            // The current time in milliseconds names the file, so each confirm tap writes a new
            // file rather than overwriting an earlier crop.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            // The crop is written asynchronously at full JPEG quality; the returned Future is what
            // the polling runnable checks.
            Future<Void> done = cropView.extensions().crop().quality(100).format(Bitmap.CompressFormat.JPEG).into(file);
            long start = SystemClock.uptimeMillis();
            progressBar.setVisibility(View.VISIBLE);
            // Checks every 10 ms, for up to 10 s, whether the crop is written, without blocking the
            // UI thread. After the timeout, the path is returned whether or not the write has
            // finished.
            Runnable finishWhenWritten = new Runnable() {
                @Override
                public void run() {
                    if (!done.isDone() && SystemClock.uptimeMillis() - start < 10000) {
                        progressBar.postDelayed(this, 10);
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.putExtra("image", file.getAbsolutePath());
                    // photoFile is set only when the image came through EXTRA_PHOTO, so a data-URI
                    // image is reported as "album".
                    intent.putExtra(EXTRA_FROM_CAMERA, photoFile != null ? "camera" : "album");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            };
            finishWhenWritten.run();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropView = findViewById(R.id.crop_image);
        confirmButton = findViewById(R.id.confirm);
        progressBar = findViewById(R.id.crop_progress);
        authorView = findViewById(R.id.author);

        int screenWidth = (int) (ScreenUtils.getScreenWidth(this) * SCREEN_FRACTION);
        int screenHeight = (int) (ScreenUtils.getScreenHeight(this) * SCREEN_FRACTION);
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri == null) {
                // Used only when the intent carries no data URI.
                photoFile = (File) getIntent().getSerializableExtra(EXTRA_PHOTO);
                if (photoFile != null) {
                    uri = Uri.fromFile(photoFile);
                }
            }
            author = getIntent().getStringExtra(EXTRA_AUTHOR);
            if (TextUtils.isEmpty(author)) {
                authorView.setVisibility(View.GONE);
            } else {
                authorView.setText("Photo by " + author + " on Unsplash");
            }
            CropIwaBitmapManager.get().load(getApplicationContext(), uri,
                    screenWidth, screenHeight,
                    new CropIwaBitmapManager.BitmapLoadListener() {

                        @Override
                        public void onLoadFailed(Throwable e) {

                        }

                        @Override
                        public void onBitmapLoaded(Uri uri, Bitmap bitmap) {
                            // The viewport ratio is set before the bitmap so the crop frame
                            // matches it when the image first appears.
                            cropView.setViewportRatio(1.3636364F);
                            cropView.setImageBitmap(bitmap);
                        }
                    });
            if (!TextUtils.isEmpty(getIntent().getStringExtra("dir"))) {
                saveDir = getIntent().getStringExtra("dir");
            }
        }

        // The listener is attached last, after the views and extras are read.
        confirmButton.setOnClickListener(this);
    }
}
