/*
 * Exercises the GIF board end to end. ImeHost starts the keyboard service, and the candidate bar's
 * GIF button is tapped by its bounds. A GIF tap must reach an editor whose receive-content
 * listener records the content URIs it gets. Albums are written as files under GifStorageUtils'
 * GIF directory and registered with GifAlbumStore before the board reads them. Server-backed tests
 * share the StandInServer class rule and poll with StandInServer.waitFor. The grid tests build
 * ExpressionGridView directly, attach it to an activity and force an 800 by 400 layout, so that
 * pages and grid cells exist to click.
 */
package com.lorrelix.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrelix.MainActivity;
import com.lorrelix.StandInServer;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.ImeHost;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.expressmaker.ExpressMakerPaths;
import com.lorrelix.expressmaker.ExpressMkrActivity;
import com.lorrelix.pic.expression.ExpressionManagerActivity;
import com.lorrelix.pic.expression.GifAlbumStore;
import com.lorrelix.view.candidate.CustomCandidateView;
import com.lorrelix.view.common.ButtonInfo;
import com.lorrelix.pic.expression.ExpressionGridView;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.util.GifStorageUtils;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The toolbar's GIF button opens the board of the local albums (the first run's album from assets,
 * updated by the server); a tap on a GIF sends it to the editor; the board's search asks the server.
 * A local GIF album shown as pages of a grid; a tap on a GIF reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class GifPanelTest extends ImeHost {
    /**
     * As a ClassRule, the server is set up once for all the tests in the class.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * URIs received by the editor, in order; each test instance starts with an empty list.
     */
    private final List<Uri> sent = new ArrayList<>();

    /** An editor that takes pictures (commitContent): the URIs it receives are kept. */
    @Override
    protected EditText newEditor(Activity host) {
        EditText field = new EditText(host);
        field.setOnReceiveContentListener(new String[]{"image/*"}, (view, payload) -> {
            // Only the first clip item's URI is kept.
            sent.add(payload.getClip().getItemAt(0).getUri());
            // Returning null tells the platform that the whole payload was consumed, so nothing is
            // left to insert as text.
            return null;
        });
        return field;
    }

    /** Starts the keyboard and taps the toolbar's GIF button on the candidate bar. */
    private View openGifBoard() {
        PreferenceUtils.putInt("SELECTED_IME", 2);
        startService(InputType.TYPE_CLASS_TEXT);
        CustomCandidateView bar = ime.getCandidateView();
        Rect gif = null;
        // Keeps the bounds of the last button whose id is R.id.gif. If no button matches, gif
        // stays null and the touch below throws.
        for (ButtonInfo button : bar.getCandidateRowView().getButtonContainer().getButtons()) {
            gif = button.getId() == R.id.gif ? button.getBounds() : gif;
        }
        // DOWN then UP at the button's centre, dispatched through the bar as a real tap would be.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, gif.centerX(), gif.centerY(), 0));
        }
        idle();
        // The board is looked up from the root of inputView's window.
        return inputView.getRootView().findViewById(R.id.gif_board_root);
    }

    /** The first GIF of each album the board shows (the pages made about the shown one). */
    private static List<View> firstGifs(View board) {
        // Fixed path into the board: the second child of its first child is the pager of albums. A
        // change to the board's layout breaks this chain of casts.
        ViewPager albums = (ViewPager) ((ViewGroup) ((ViewGroup) board).getChildAt(0)).getChildAt(1);
        List<View> gifs = new ArrayList<>();
        for (int i = 0; i < albums.getChildCount(); i++) {
            // Each album page the pager has created holds an inner pager of grid pages; only the
            // first grid page is used.
            ViewPager pages = albums.getChildAt(i).findViewById(R.id.pager);
            RecyclerView page = (RecyclerView) pages.getChildAt(0);
            // The RecyclerView creates its item views only when laid out, so getChildAt(0) needs
            // this call first.
            layout(page);
            gifs.add(page.getChildAt(0));
        }
        return gifs;
    }

    @Test
    public void gifButtonOpensTheBoardAndATapSendsAGifAsContent() throws Exception {
        // The cat album holds cat_1 to cat_3. The first cell shown is cat_1, which must arrive as
        // a content URI under the app's FileProvider authority.
        GifAlbumStore.getInstance(context).replaceAlbum(context, album("cat", 3));
        firstGifs(openGifBoard()).get(0).performClick();
        assertEquals(1, sent.size());
        assertEquals("content", sent.get(0).getScheme());
        assertEquals("com.lorrelix.softkeyboard.iran.gif", sent.get(0).getAuthority());
        assertTrue(sent.get(0).getPath().endsWith("/cat/cat_1.gif"));
    }

    @Test
    public void theLauncherUpdatesTheFirstRunAlbumAndItKeepsItsGifs() throws Exception {
        // Starting MainActivity is what sets off the album update; waitFor polls until the store
        // lists the album at version 2.
        Robolectric.buildActivity(MainActivity.class).setup();
        // the album from assets (version 1, two GIFs) is brought to the server's version 2
        StandInServer.waitFor(() -> GifAlbumStore.getInstance(context).loadAlbums(context, false).stream()
                .anyMatch(a -> a.getName().equals("gif_bigfaceemoji") && a.getVersion().equals("2")));
        // Lists only names ending in .gif, and sorts them because File.list returns names in no
        // set order.
        String[] gifs = new File(GifStorageUtils.getGifDir(context), "gif_bigfaceemoji").list((dir, name) -> name.endsWith(".gif"));
        Arrays.sort(gifs);
        assertEquals("[smile.gif, wink.gif]", Arrays.toString(gifs));
    }

    /** A sticker made in the sticker maker: listed by the expression manager, on the board, and sent. */
    @Test
    public void aMadeStickerShowsInTheManagerAndOnTheBoardAndSends() throws Exception {
        File maker = new File(GifStorageUtils.getGifDir(context), "emoji_maker");
        assertTrue(new File(maker, "emojiMkr").mkdirs());
        // A 40 by 40 red PNG in emoji_maker/emojiMkr is the one part file the maker is given.
        Bitmap part = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        part.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(maker, "emojiMkr/a.png"))) {
            part.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ExpressMakerPaths.setDirs(maker.getPath(), null); // as the app's start sets them
        ExpressMkrActivity activity = Robolectric.buildActivity(ExpressMkrActivity.class).setup().get();
        // The canvas gets a size before a part is added to it.
        layout(activity.findViewById(R.id.express_canvas));
        ((ViewGroup) activity.findViewById(R.id.express_parts)).getChildAt(0).performClick();
        activity.findViewById(R.id.express_save).performClick();

        ExpressionManagerActivity manager = Robolectric.buildActivity(ExpressionManagerActivity.class).setup().get();
        ViewGroup rows = manager.findViewById(R.id.expression_list);
        // The manager's first row must name the emoji_maker album.
        assertEquals("emoji_maker", ((TextView) rows.getChildAt(0).findViewById(R.id.expression_name)).getText());

        firstGifs(openGifBoard()).get(0).performClick();
        // The file name ends in a number, such as emoji_maker_12.png, which \d+ matches; the path
        // is also the failure message.
        assertTrue(sent.get(0).getPath(), sent.get(0).getPath().matches(".*/emoji_maker/emoji_maker_\\d+\\.png"));
    }

    @Test
    public void searchShowsTheServersMatchesAndATapSendsOne() throws Exception {
        openGifBoard().findViewById(R.id.gif_board_search).performClick();
        idle();
        for (char c : "cat".toCharArray()) {
            // Taps every key whose first code equals the character, one letter at a time, so "cat"
            // is typed key by key.
            for (Keyboard.Key key : ime.getKeyboardView().getKeyboard().getKeys()) {
                if (key.codes[0] == c) {
                    tap(ime.getKeyboardView(), key);
                }
            }
        }
        ViewGroup results = inputView.getRootView().findViewById(R.id.gif_search_results);
        // The results come from the server, so the test polls until at least one appears, then
        // requires exactly one.
        StandInServer.waitFor(() -> results.getChildCount() > 0);
        assertEquals(1, results.getChildCount());
        // The typed letters go to the search and not to the editor, which stays empty.
        assertEquals("", editor.getText().toString());
        results.getChildAt(0).performClick();
        // Sending a search result finishes later than the click, so the test polls until the
        // editor has received it.
        StandInServer.waitFor(() -> !sent.isEmpty());
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getPath(), sent.get(0).getPath().endsWith("gif_persianCat_cat.gif"));
    }

    @Before
    public void setUp() {
        // The keyboard service hands its context to DimenUtils when it starts.
        DimenUtils.init(context);
        // FileProvider keeps its paths per authority for the process; each test has its own folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Removes any earlier folder of that name. It then creates name_count down to name_1 as empty
     * files, plus an empty icon file and info file.
     */
    private GifAlbum album(String name, int count) throws Exception {
        File dir = new File(GifStorageUtils.getGifDir(context), name);
        GifStorageUtils.deleteRecursively(dir);
        assertTrue(dir.mkdirs());
        // Files are created from the highest number down, so the ascending order the tests check
        // cannot come from creation order.
        for (int i = count; i >= 1; i--) {
            assertTrue(new File(dir, name + "_" + i + ".gif").createNewFile());
        }
        assertTrue(new File(dir, ExpressionGridView.ICON_FILE_NAME).createNewFile());
        assertTrue(new File(dir, ExpressionGridView.INFO_FILE_NAME).createNewFile());
        // The album records version 1 and STATUS_ALL_FINE; its info file stays empty.
        return new GifAlbum(name, "1", GifAlbum.STATUS_ALL_FINE);
    }

    /** Shows the grid in a window (a ViewPager makes its pages only while attached). */
    private static void show(ExpressionGridView grid) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(grid);
        // Lays the grid out before idling, so the pager creates its pages at 800 by 400.
        layout(grid);
        ShadowLooper.idleMainLooper();
    }

    private static void layout(View view) {
        // An exact 800 by 400 measure and layout, whatever screen size Robolectric reports.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 400);
    }

    /** The page holding that many GIFs. */
    private static RecyclerView page(ViewPager pager, int gifs) {
        // Finds a created page by its item count, whichever pages the pager has made; the first
        // page with that count wins.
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

        // The last page holds 10 - 8 = 2 GIFs: cat_9 and cat_10.
        RecyclerView lastPage = page(pager, 2);
        layout(lastPage);
        assertEquals(2, lastPage.getAdapter().getItemCount());
        lastPage.getChildAt(0).performClick();
        // Numbered files sort ascending, so the second page starts at the ninth.
        assertEquals("cat_9.gif", picked.get(0).getFile().getName());
    }

    @Test
    public void pagesFollowNumericOrderNotNameOrder() throws Exception {
        // The pager argument is null here, and the grid still builds its pages.
        ExpressionGridView grid = new ExpressionGridView(context, album("dog", 12), null);
        show(grid);
        ViewPager pager = grid.findViewById(R.id.pager);
        // 12 GIFs at 8 to a page give a first page of 8 and a second of 4.
        RecyclerView first = page(pager, 8);
        layout(first);
        final List<Gif> picked = new ArrayList<>();
        // The listener is set after layout; the clicks below must still reach it.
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
        // Children 1 and 7 are dog_2 and dog_8. In name order, dog_10 and dog_11 would come before
        // dog_2.
        assertEquals("dog_2.gif", picked.get(0).getFile().getName());
        assertEquals("dog_8.gif", picked.get(1).getFile().getName());
    }

    /** An album is downloaded when absent, updated when its info.json version differs. */
    @Test
    public void albumStatusFollowsTheLocalInfoVersion() throws Exception {
        GifAlbum missing = new GifAlbum("nowhere", "2", GifAlbum.STATUS_ALL_FINE);
        // With no folder, the status becomes STATUS_DOWNLOAD even though the album started as
        // STATUS_ALL_FINE.
        missing.initStatus(context);
        assertEquals(GifAlbum.STATUS_DOWNLOAD, missing.getStatus());

        album("owl", 1);
        File info = new File(GifStorageUtils.getGifDir(context), "owl/" + ExpressionGridView.INFO_FILE_NAME);
        try (FileWriter writer = new FileWriter(info)) {
            writer.write("{\"version\":\"2A\"}");
        }
        // The info file says 2A and the album says 2a, yet the result is STATUS_ALL_FINE, so the
        // version comparison ignores case.
        GifAlbum same = new GifAlbum("owl", "2a", GifAlbum.STATUS_DOWNLOAD);
        same.initStatus(context);
        assertEquals(GifAlbum.STATUS_ALL_FINE, same.getStatus());
        GifAlbum newer = new GifAlbum("owl", "3", GifAlbum.STATUS_DOWNLOAD);
        // Version 3 differs from the local 2A, so the status becomes STATUS_UPDATE.
        newer.initStatus(context);
        assertEquals(GifAlbum.STATUS_UPDATE, newer.getStatus());
    }
}
