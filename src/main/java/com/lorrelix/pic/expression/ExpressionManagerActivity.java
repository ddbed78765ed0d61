/*
 * Lists the GIF albums stored on the device and lets each be deleted. A row is titled with the
 * album's title, or its name when the title is empty. Deleting removes the album's folder under
 * the GIF folder and rebuilds the whole list from a fresh read of the folders. The row then
 * disappears, and the empty note appears once none are left.
 */
package com.lorrelix.pic.expression;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.util.GifStorageUtils;
import com.lorrelix.softkeyboard.iran.R;

import java.io.File;
import java.util.List;

/**
 * The expression manager: the GIF albums on the device, each with a button that deletes it.
 */
public class ExpressionManagerActivity extends BaseActivity {
    private LinearLayout listView;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expression_manager);
        LorrelixToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.expression_manager);
        toolbar.setBackClickListener(v -> finish());
        listView = findViewById(R.id.expression_list);
        emptyView = findViewById(R.id.expression_empty);
        showAlbums();
    }

    private void showAlbums() {
        listView.removeAllViews();
        // reload true reads the folders again instead of the cached list, so a deletion shows up
        // at once and the store's cache is refreshed too.
        List<GifAlbum> albums = GifAlbumStore.getInstance(this).loadAlbums(this, true);
        for (GifAlbum album : albums) {
            // Inflated against the list but not attached, so the row's layout parameters apply,
            // and addView attaches it below.
            View row = LayoutInflater.from(this).inflate(R.layout.expression_manager_item, listView, false);
            String title = TextUtils.isEmpty(album.getTitle()) ? album.getName() : album.getTitle();
            ((TextView) row.findViewById(R.id.expression_name)).setText(title);
            row.findViewById(R.id.expression_delete).setOnClickListener(v -> delete(album));
            listView.addView(row);
        }
        emptyView.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void delete(GifAlbum album) {
        FileUtils.delete(new File(GifStorageUtils.getGifDir(this), album.getName()));
        showAlbums();
    }
}
