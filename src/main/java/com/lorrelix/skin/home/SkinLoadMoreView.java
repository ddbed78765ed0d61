/*
 * Supplies the layout and child view ids used for the loading, failed and end states of the skin
 * list's load-more footer.
 */
package com.lorrelix.skin.home;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lorrelix.softkeyboard.iran.R;

public class SkinLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_skin_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
