package com.lorrelix.baselibrary;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: half of each gap on each side of a cell, and the list
 * padded by the other half so the outer gaps match the inner ones.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int vertical;

    public GridSpacingDecoration(int horizontal, int vertical, RecyclerView recyclerView) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        recyclerView.setPadding(horizontal / 2, vertical / 2, horizontal / 2, vertical / 2);
        recyclerView.setClipToPadding(false);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(horizontal / 2, vertical / 2, horizontal / 2, vertical / 2);
    }
}
