/*
 * Gives every grid item the same inset on all four sides, read once from a dimension resource.
 */
package com.lorrelix.skin.category;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.softkeyboard.iran.R;

/** The spacing around each skin of a skin grid. */
public class SkinItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing = (int) DimenUtils.getDimension(R.dimen.d_4);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Neighbouring insets add up: with a 4 px inset, adjacent items sit 8 px apart but only 4
        // px from the grid edge.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
