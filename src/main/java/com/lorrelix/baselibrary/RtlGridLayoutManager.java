/*
 * A GridLayoutManager that takes its right-to-left choice from a flag set by setRtl, not from the
 * RecyclerView's layout direction. The flag starts false, so grids lay out left to right until it
 * is set.
 */
package com.lorrelix.baselibrary;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import android.util.AttributeSet;

public class RtlGridLayoutManager extends GridLayoutManager {

    private boolean isRtl;

    public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Requests no layout itself, so the new direction shows on the next layout pass.
     */
    public void setRtl(boolean isRtl) {
        this.isRtl = isRtl;
    }

    @Override
    protected boolean isLayoutRTL() {
        return isRtl;
    }
}
