/*
 * Shows one expression album named by the intent's extra. The toolbar takes that name, then the
 * album's title if a stored album of that name has a non-empty one. A grid shows every file of the
 * album's folder except its .json data, each as a fixed-size image. A note shows when the grid
 * ends up empty, whether because no name came, the folder is missing or it holds no pictures.
 */
package com.lorrelix.pic.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.pic.expression.GifAlbumStore;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.util.GifStorageUtils;
import com.lorrelix.softkeyboard.iran.R;

import java.io.File;
import java.util.Arrays;

/**
 * One expression album on the device: its title and its pictures; a note when it is not there.
 */
public class AlbumDetailActivity extends BaseActivity {
    public static final String EXTRA_NAME = "expressionName";

    /** Opens the album of that name; it can be started from outside an activity (a notification). */
    public static Intent buildIntent(String expressionName) {
        Intent intent = new Intent();
        // The target is named by a package string rather than a Context, which is why no context
        // is needed to build the intent.
        intent.setClassName("com.lorrelix.softkeyboard.iran", AlbumDetailActivity.class.getName());
        intent.putExtra(EXTRA_NAME, expressionName);
        // This flag is required when the intent is started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        String name = getIntent().getStringExtra(EXTRA_NAME);
        LorrelixToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackClickListener(v -> finish());
        toolbar.setTitle(name == null ? "" : name);
        // With reload false, the store's cached list is used if one was already read, and the
        // folders are read only the first time.
        for (GifAlbum album : GifAlbumStore.getInstance(this).loadAlbums(this, false)) {
            if (album.getName().equals(name) && !TextUtils.isEmpty(album.getTitle())) {
                toolbar.setTitle(album.getTitle());
            }
        }
        GridLayout grid = findViewById(R.id.album_grid);
        // listFiles gives null when the folder doesn't exist or can't be read, which leaves the
        // grid empty and the note visible.
        File[] files = name == null ? null : new File(GifStorageUtils.getGifDir(this), name)
                .listFiles(f -> f.isFile() && !f.getName().endsWith(".json"));
        if (files != null) {
            // Sorting by path puts the pictures in file-name order, since listFiles promises no
            // order.
            Arrays.sort(files);
            int size = getResources().getDimensionPixelSize(R.dimen.express_part_size);
            for (File file : files) {
                ImageView image = new ImageView(this);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = size;
                params.height = size;
                image.setLayoutParams(params);
                ImageLoader.loadFile(this, file, 0, image);
                grid.addView(image);
            }
        }
        TextView missing = findViewById(R.id.album_missing);
        missing.setVisibility(grid.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
