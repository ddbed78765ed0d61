/*
 * Shows one GIF album as pages of a 4-by-2 grid with a row of dots, placed inside an outer
 * OnOffViewPager. loadGifs lists the album folder and sorts the files by the number in each name.
 * buildPages cuts that list into pages of eight, each a non-scrolling RecyclerView with a matching
 * dot, and setupPager hands the pages to an inner ViewPager and opens the last one. On each page
 * change the outer pager is told which swipe directions to take, so swipes pass outward only at
 * the first or last page.
 */
package com.lorrelix.pic.expression;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.pic.GifSelectListener;
import com.lorrelix.pic.OnOffViewPager;
import com.lorrelix.pic.adapter.GifGridAdapter;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.util.GifStorageUtils;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.ExpressSkin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpressionGridView extends LinearLayout {
    /**
     * Files with these names in an album folder are left out of the grid.
     */
    public static final String ICON_FILE_NAME = "icon.png";
    public static final String INFO_FILE_NAME = "info.json";
    private static final int SPAN_COUNT = 4;
    private static final int ROWS = 2;
    /**
     * Eight items per page; this value drives both the page count and the slice bounds.
     */
    private static final int PAGE_SIZE = SPAN_COUNT * ROWS;
    private GifAlbum album;

    private ViewPager pager;
    private LinearLayout radioGroup;
    private Context context;

    private List<Gif> gifs = new ArrayList<>();
    /**
     * pages and dots are parallel arrays indexed by page number, rebuilt together in buildPages.
     */
    private RecyclerView[] pages;
    private RadioButton[] dots;
    private int pageCount;
    private GifSelectListener itemListener;

    //包裹这个View的pager,为其管理滑动事件
    private OnOffViewPager swipePager;

    /**
     * For views inflated from XML: inflates and builds the pages once the album is known, so it
     * must run before any page method is used.
     */
    public void bindAlbum(GifAlbum album) {
        this.album = album;
        initViews();
    }

    public ExpressionGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Here the album and the outer pager are known up front, so the view is built straight away.
     */
    public ExpressionGridView(Context context, GifAlbum album, OnOffViewPager pager) {
        super(context);
        this.context = context;
        this.album = album;
        this.swipePager = pager;
        initViews();
    }

    @NotNull
    private StateListDrawable createDotDrawable(int dotSize, ExpressSkin skin) {
        StateListDrawable stateDrawable = new StateListDrawable();
        GradientDrawable selectedDot = new GradientDrawable();
        selectedDot.setColor(skin.parse(skin.midDotSel));
        selectedDot.setCornerRadius(dotSize / 2f);
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDot);
        GradientDrawable normalDot = new GradientDrawable();
        normalDot.setColor(skin.parse(skin.midDotNor));
        normalDot.setCornerRadius(dotSize / 2f);
        stateDrawable.addState(new int[]{}, normalDot);
        return stateDrawable;
    }

    /**
     * 获取文件夹下所有的GIF
     */
    private List<Gif> loadGifs() {
        final List<Gif> gifs = new ArrayList<>();
        // A missing folder or a failed listing leaves the list empty.
        File folder = new File(GifStorageUtils.getGifDir(context) + "/" + album.getName() + "/");
        if (folder.exists()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile() && !ICON_FILE_NAME.equals(file.getName()) && !INFO_FILE_NAME.equals(file.getName())) {
                        gifs.add(new Gif(file));
                    }
                }
            }
        }
        try {
            final String albumName = album.getName();
            // Ordinary albums sort ascending by the number left after stripping the album-name
            // prefix and the extension; for example, 'cats_17.gif' in album 'cats' gives 17. A
            // name that does not parse as a number throws, and the list is then not sorted by
            // number.
            if (!albumName.contains("emoji_maker") && !albumName.contains("gif_imageEditor")) {
                Collections.sort(gifs, (o1, o2) -> {
                    String a = o1.getFile().getName();
                    String s1 = a.replace(albumName + "_", "").replace(".png", "").replace(".gif", "").replace(".webp", "");
                    String b = o2.getFile().getName();
                    String s2 = b.replace(albumName + "_", "").replace(".png", "").replace(".gif", "").replace(".webp", "");
                    Long first = Long.parseLong(s1);
                    Long second = Long.parseLong(s2);
                    return second - first >= 0 ? -1 : 1;
                });
            }
        } catch (Exception ignore) {
        }
        try {
            // The two maker albums sort descending instead, keyed on the first file's path. An
            // empty list throws on get(0), and the catch skips the sort.
            String absolutePath = gifs.get(0).getFile().getAbsolutePath();
            if (absolutePath.contains("emoji_maker")) {
                Collections.sort(gifs, (o1, o2) -> {
                    String a = o1.getFile().getName();
                    String s1 = a.replace("emoji_maker_", "").replace(".png", "").replace(".webp", "");
                    String b = o2.getFile().getName();
                    String s2 = b.replace("emoji_maker_", "").replace(".png", "").replace(".webp", "");
                    Long first = Long.parseLong(s1);
                    Long second = Long.parseLong(s2);
                    return second - first >= 0 ? 1 : -1;
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String absolutePath = gifs.get(0).getFile().getAbsolutePath();
            if (absolutePath.contains("gif_imageEditor")) {
                Collections.sort(gifs, (o1, o2) -> {
                    String a = o1.getFile().getName();
                    String s1 = a.replace("gif_imageEditor_", "").replace(".png", "").replace(".webp", "");
                    String b = o2.getFile().getName();
                    String s2 = b.replace("gif_imageEditor_", "").replace(".png", "").replace(".webp", "");
                    Long first = Long.parseLong(s1);
                    Long second = Long.parseLong(s2);
                    return second - first >= 0 ? 1 : -1;
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gifs;
    }

    private void initViews() {
        inflate(context, R.layout.partial_gif_list, this);
        pager = findViewById(R.id.pager);
        radioGroup = findViewById(R.id.radio_group);
        buildPages();
        setupPager();
    }

    private void clearRadioGroup() {
        if (radioGroup != null) {
            radioGroup.removeAllViews();
        }
    }

    private void buildPages() {
        gifs = loadGifs();
        // Ceiling division: 17 GIFs give 2 full pages plus 1, so 3, and the last slice covers
        // index 16 only; no GIFs give no pages.
        pageCount = gifs.size() / PAGE_SIZE + (gifs.size() % PAGE_SIZE == 0 ? 0 : 1);
        pages = new RecyclerView[pageCount];
        dots = new RadioButton[pageCount];
        for (int i = 0; i < pageCount; ++i) {
            // subList is a view backed by gifs, so that list must not be structurally changed
            // while the adapters hold these slices.
            List<Gif> gifsForPage = gifs.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE > gifs.size() ? gifs.size() : (i + 1) * PAGE_SIZE);
            RecyclerView recyclerView = new RecyclerView(context) {
                @Override
                public boolean canScrollHorizontally(int direction) {
                    return false;
                }

                @Override
                public boolean canScrollVertically(int direction) {
                    return false;
                }
            };
            GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
            recyclerView.setLayoutManager(layoutManager);
            final GifGridAdapter adapter = new GifGridAdapter(context, gifsForPage);
            adapter.setSpanCount(SPAN_COUNT);
            adapter.setRowCount(ROWS);
            recyclerView.setBackgroundResource(android.R.color.transparent);
            recyclerView.setVerticalScrollBarEnabled(false);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.setAdapter(adapter);
            pages[i] = recyclerView;
            final RadioButton radioButton = new RadioButton(context);
            // The same size serves as the dot's width and height, which gives round dots from
            // createDotDrawable.
            int size = (int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_6);
            ExpressSkin skin = SkinManager.getExpressSkin();
            if (skin != null) {
                radioButton.setBackground(createDotDrawable(size, skin));
                radioButton.setButtonDrawable(createDotDrawable(size, skin));
            } else {
                radioButton.setBackgroundResource(R.drawable.bkg_point);
                radioButton.setButtonDrawable(R.drawable.bkg_point);
            }
            final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
            params.leftMargin = (int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_20);
            radioGroup.addView(radioButton, params);
            dots[i] = radioButton;
            final int page = i;
            // Tapping a dot moves the inner pager to that page, which in turn runs onPageSelected.
            radioButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            adapter.setOnGifClickListener(new GifGridAdapter.OnGifClickListener() {
                @Override
                public void onGifClick(Gif gif) {
                    // itemListener is called without a null check, so setItemListener must be
                    // called before the first tap.
                    itemListener.onGifSelected(gif);
                }

                @Override
                public void onAction() {
                    itemListener.onAction();
                }
            });
        }
    }

    private void setupPager() {
        ViewArrayAdapter mAdapter = new ViewArrayAdapter(pages);
        pager.setAdapter(mAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int postion, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int postion) {
                dots[postion].setChecked(true);
                //为包裹这个View的pager管理滑动是否允许
                if (swipePager != null) {
                    // With one page or none, the outer pager takes swipes in both directions.
                    if (dots.length <= 1) {
                        swipePager.setAllowPrevious(true);
                        swipePager.setAllowNext(true);
                    }else {
                        // Example with 3 pages: page 0 allows previous only, page 1 allows
                        // neither, and page 2 allows next only, so swipes stay inside until an
                        // edge is reached.
                        if (postion == 0) {
                            swipePager.setAllowPrevious(true);
                        } else {
                            swipePager.setAllowPrevious(false);
                        }
                        if (dots.length == postion + 1) {
                            swipePager.setAllowNext(true);
                        } else {
                            swipePager.setAllowNext(false);
                        }
                    }
                }
            }
        });
        // goToLastPage sets the outer pager's flags itself rather than leaving that to
        // onPageSelected.
        goToLastPage();
    }

    public void goToFirstPage() {
        pager.setCurrentItem(0, false);
        //为包裹这个View的pager管理滑动是否允许
        if (swipePager != null) {
            // Backward swipes always pass outward from the first page.
            swipePager.setAllowPrevious(true);
            // Forward swipes go to the outer pager only when no page follows the first.
            swipePager.setAllowNext(pageCount <= 1);
        }
    }

    public void goToLastPage() {
        pager.setCurrentItem(pageCount - 1, false);
        //为包裹这个View的pager管理滑动是否允许
        if (swipePager != null) {
            // Forward swipes pass outward from the last page; backward ones do so only when it is
            // also the first page.
            swipePager.setAllowNext(true);
            swipePager.setAllowPrevious(pageCount <= 1);
        }
    }

    public void refreshIfCustomChanged(ExpressionGridView gridView) {
        // The 'custom_saved' flag and the album name of the view passed in both gate the rebuild.
        // The flag is cleared after one rebuild, so later calls do nothing until it is set again.
        if (PreferenceUtils.getBoolean(getContext(), "custom_saved", false)) {
            if (gridView.album.getName().equals("custom")) {
                // Old dots are removed first, because buildPages appends a new dot for every page
                // to radioGroup.
                clearRadioGroup();
                buildPages();
                setupPager();
                PreferenceUtils.putBoolean(getContext(), "custom_saved", false);
            }
        }
    }

    public void setItemListener(GifSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    public class ViewArrayAdapter extends PagerAdapter {

        /**
         * The pre-built page views also serve as the page keys returned from instantiateItem,
         * which is why isViewFromObject compares identity.
         */
        private View[] views;

        public void setViews(View[] views) {
            this.views = views;
            notifyDataSetChanged();
        }

        public ViewArrayAdapter(View[] views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view for this position; the same instance is added again when the
            // page returns.
            container.removeView(views[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views[position]);
            return views[position];
        }

        /**
         * Delegates to PagerAdapter's default, POSITION_UNCHANGED, so attached pages keep their
         * positions after notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }
}
