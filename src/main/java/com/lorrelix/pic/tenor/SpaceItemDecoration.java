package com.lorrelix.pic.tenor;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space around each item of a list: half the spacing on every side between items, and the
 * whole spacing at the list's outer edges too when includeEdge is set.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final boolean includeEdge;

    public SpaceItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int half = spacing / 2;
        outRect.set(half, half, half, half);
        if (includeEdge) {
            int position = parent.getChildAdapterPosition(view);
            int edgeStart = position == 0 ? spacing : half;
            int edgeEnd = position == state.getItemCount() - 1 ? spacing : half;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager == null || layoutManager.canScrollVertically()) {
                outRect.set(spacing, edgeStart, spacing, edgeEnd);
            } else {
                outRect.set(edgeStart, spacing, edgeEnd, spacing);
            }
        }
    }
}
