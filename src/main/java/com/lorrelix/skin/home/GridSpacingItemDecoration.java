/*
 * Sets the spacing around each item of a two-column grid list, choosing the offsets from the
 * item's adapter view type, its span size and its column. Type 4 items get no offsets, type 5
 * items only a top gap, full-width items side gaps (plus a larger top gap for types 2 and 3), and
 * single-column items get uneven side gaps with a top and bottom gap.
 */
package com.lorrelix.skin.home;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.sound.R;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Fixed at 2 and compared with each item's span size and index, so it must match the span
     * count of the grid it decorates.
     */
    private int spanCount = 2;
    private int lastPosition = -1;

    private int verticalSpacing = (int) DimenUtils.getDimension(R.dimen.d_6);
    private int horizontalSpacing = (int) DimenUtils.getDimension(R.dimen.d_8);
    private int sectionSpacing = (int) DimenUtils.getDimension(R.dimen.d_12);
    private int minSpacing = (int) DimenUtils.getDimension(R.dimen.d_4);


    public GridSpacingItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires the list to use a GridLayoutManager; other layout params throw a
        // ClassCastException here.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        int spanSize = layoutParams.getSpanSize();
        int spanIndex = layoutParams.getSpanIndex();
        int viewType = parent.getAdapter().getItemViewType(position);
        // Returning leaves the offsets as passed in, so these items sit flush.
        if (viewType == 4) {
            return;
        }
        if (viewType == 5) {
            outRect.top = verticalSpacing;
        } else if (spanSize == spanCount){
            outRect.right = outRect.left = horizontalSpacing;
            if (viewType == 3) {
                outRect.top = sectionSpacing;
            } else if (viewType == 2){
                outRect.top = sectionSpacing;
            }
        } else {
            // With two columns, column 0 ends up with left half spacing and right full spacing
            // after the swap, and column 1 with left full and right half spacing.
            if (spanIndex == 0) {
                outRect.left = horizontalSpacing;
            }
            if (spanIndex == spanCount - 1) {
                outRect.right = horizontalSpacing;
            }
            // swap left and right offsets
            outRect.left ^= outRect.right;
            outRect.right ^= outRect.left;
            outRect.left ^= outRect.right;
            // The side that was zero after the swap gets half spacing.
            if (outRect.left == 0) {
                outRect.left = horizontalSpacing / 2;
            }
            if (outRect.right == 0) {
                outRect.right = horizontalSpacing / 2;
            }
            outRect.top = sectionSpacing;
            outRect.bottom = verticalSpacing;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

}
