package com.lorrelix.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.pic.expression.ExpressionGridView;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.util.GifStorageUtils;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** K8: a local GIF album shown as pages of a grid; a tap on a GIF reports it. */
@RunWith(RobolectricTestRunner.class)
public class GifPanelTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The keyboard service hands its context to DimenUtils when it starts.
        DimenUtils.init(context);
    }

    private GifAlbum album(String name, int count) throws Exception {
        File dir = new File(GifStorageUtils.getGifDir(context), name);
        GifStorageUtils.deleteRecursively(dir);
        assertTrue(dir.mkdirs());
        for (int i = count; i >= 1; i--) {
            assertTrue(new File(dir, name + "_" + i + ".gif").createNewFile());
        }
        assertTrue(new File(dir, ExpressionGridView.ICON_FILE_NAME).createNewFile());
        assertTrue(new File(dir, ExpressionGridView.INFO_FILE_NAME).createNewFile());
        return new GifAlbum(name, "1", GifAlbum.STATUS_ALL_FINE);
    }

    /** Shows the grid in a window (a ViewPager makes its pages only while attached). */
    private static void show(ExpressionGridView grid) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(grid);
        layout(grid);
        ShadowLooper.idleMainLooper();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 400);
    }

    /** The page holding that many GIFs. */
    private static RecyclerView page(ViewPager pager, int gifs) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView page = (RecyclerView) pager.getChildAt(i);
            if (page.getAdapter().getItemCount() == gifs) {
                return page;
            }
        }
        throw new AssertionError("no page of " + gifs);
    }

    @Test
    public void albumOpensOnItsLastPageAndATapSendsThatGif() throws Exception {
        ExpressionGridView grid = new ExpressionGridView(context, album("cat", 10), new OnOffViewPager(context));
        final List<Gif> picked = new ArrayList<>();
        grid.setItemListener(new GifSelectListener() {
            @Override
            public void onGifSelected(Gif gif) {
                picked.add(gif);
            }

            @Override
            public void onAction() {
            }
        });
        show(grid);
        ViewPager pager = grid.findViewById(R.id.pager);
        ViewGroup dots = grid.findViewById(R.id.radio_group);
        // 10 GIFs, 8 to a page: two pages, one dot each, opened on the last.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertEquals(1, pager.getCurrentItem());

        RecyclerView lastPage = page(pager, 2);
        layout(lastPage);
        assertEquals(2, lastPage.getAdapter().getItemCount());
        lastPage.getChildAt(0).performClick();
        // Numbered files sort ascending, so the second page starts at the ninth.
        assertEquals("cat_9.gif", picked.get(0).getFile().getName());
    }

    @Test
    public void pagesFollowNumericOrderNotNameOrder() throws Exception {
        ExpressionGridView grid = new ExpressionGridView(context, album("dog", 12), null);
        show(grid);
        ViewPager pager = grid.findViewById(R.id.pager);
        RecyclerView first = page(pager, 8);
        layout(first);
        final List<Gif> picked = new ArrayList<>();
        grid.setItemListener(new GifSelectListener() {
            @Override
            public void onGifSelected(Gif gif) {
                picked.add(gif);
            }

            @Override
            public void onAction() {
            }
        });
        assertEquals(8, first.getAdapter().getItemCount());
        first.getChildAt(1).performClick();
        first.getChildAt(7).performClick();
        assertEquals("dog_2.gif", picked.get(0).getFile().getName());
        assertEquals("dog_8.gif", picked.get(1).getFile().getName());
    }

    /** An album is downloaded when absent, updated when its info.json version differs. */
    @Test
    public void albumStatusFollowsTheLocalInfoVersion() throws Exception {
        GifAlbum missing = new GifAlbum("nowhere", "2", GifAlbum.STATUS_ALL_FINE);
        missing.initStatus(context);
        assertEquals(GifAlbum.STATUS_DOWNLOAD, missing.getStatus());

        album("owl", 1);
        File info = new File(GifStorageUtils.getGifDir(context), "owl/" + ExpressionGridView.INFO_FILE_NAME);
        try (FileWriter writer = new FileWriter(info)) {
            writer.write("{\"version\":\"2A\"}");
        }
        GifAlbum same = new GifAlbum("owl", "2a", GifAlbum.STATUS_DOWNLOAD);
        same.initStatus(context);
        assertEquals(GifAlbum.STATUS_ALL_FINE, same.getStatus());
        GifAlbum newer = new GifAlbum("owl", "3", GifAlbum.STATUS_DOWNLOAD);
        newer.initStatus(context);
        assertEquals(GifAlbum.STATUS_UPDATE, newer.getStatus());
    }
}
