/*
 * Builds the GIF board inside a given view: a search button above a pager with one
 * ExpressionGridView page for each album found on the device. The albums are read again from their
 * folders on every init. A GIF picked on any page goes to the keyboard's sendGif, marked as coming
 * from the board, and the search button calls showGifSearch. The pages are all created up front,
 * and the adapter only attaches and detaches them.
 */
package com.lorrelix.pic.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorrelix.pic.EmojiManager;
import com.lorrelix.pic.GifSelectListener;
import com.lorrelix.pic.OnOffViewPager;
import com.lorrelix.pic.expression.ExpressionGridView;
import com.lorrelix.pic.expression.GifAlbumStore;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.softkeyboard.iran.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The GIF board: one page per local GIF album; a picked GIF is sent through the keyboard. The
 * search button above opens the GIF search.
 */
public class GifBoardView extends FrameLayout {

    public GifBoardView(Context context) {
        super(context);
    }

    public GifBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the albums on the device (read again at each opening) and builds their pages. */
    public void init(GifBoardView view, EmojiManager ime, int height) {
        // The target view is cleared first, so calling init again replaces the board instead of
        // stacking a second one inside it.
        view.removeAllViews();
        OnOffViewPager pager = new OnOffViewPager(getContext());
        List<View> pages = new ArrayList<>();
        GifSelectListener listener = new GifSelectListener() {
            @Override
            public void onGifSelected(Gif gif) {
                ime.sendGif(gif, true);
            }

            @Override
            public void onAction() {
            }
        };
        for (GifAlbum album : GifAlbumStore.getInstance(getContext()).loadAlbums(getContext(), true)) {
            ExpressionGridView grid = new ExpressionGridView(getContext(), album, pager);
            grid.setItemListener(listener);
            pages.add(grid);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View page, Object object) {
                // The pages are the views themselves, so a view matches only its own instantiated
                // object.
                return page == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is built once and added back whenever the pager needs it, and
                // destroyItem detaches it again so the same view can be re-added later.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        TextView search = new TextView(getContext());
        search.setId(R.id.gif_board_search);
        search.setText(R.string.gif_board_search);
        search.setPadding(24, 12, 24, 12);
        search.setOnClickListener(v -> ime.showGifSearch());
        column.addView(search);
        // Height 0 with weight 1 lets the pager take whatever height the search button leaves in
        // the column.
        column.addView(pager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // The column gets the height passed in rather than the view's own, so the board's size
        // follows the caller's value.
        view.addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }
}
