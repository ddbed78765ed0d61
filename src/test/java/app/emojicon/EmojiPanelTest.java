/*
 * Robolectric tests that drive the keyboard service from ImeHost the way a user would. start()
 * shows the keyboard on a text editor and lays it out 720 px wide. The helpers then tap the bar's
 * emoji button, choose panel tabs by label, type by tapping the key whose first code matches each
 * code point, and click grid cells. Other tests call the emoji sets, the recents, Emojicon parsing
 * and combo fetching directly. restoreMode() resets the static keyboard mode, releases
 * EmojiManager and hides the window after each test, so state does not carry into the next test.
 */
package app.emojicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.emojicon.EmojiComboHelper;
import android.view.emojicon.EmojiManager;
import android.view.emojicon.EmojiconRecentsManager;
import android.view.emojicon.bean.ComboInfo;
import android.view.emojicon.emoji.Emojicon;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrelix.StandInServer;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.Candidate;
import com.lorrelix.ime.ImeHost;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.view.candidate.CustomCandidateView;
import com.lorrelix.view.common.ButtonInfo;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mode.KeyboardMode;

/**
 * The emoji panel from the shown keyboard's emoji button (search, kaomoji, combined emojis), the word list's emoji
 * in the bar; the panel's categories, the recents of picked emojis, and the combined emojis.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiPanelTest extends ImeHost {
    /**
     * As a class rule, one server instance serves every test in the class.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read when JUnit creates the instance for each test, before the test registers another mode,
     * so restoreMode() can put the original back.
     */
    private final int mode = KeyboardMode.getMode();
    private final String packageName = KeyboardMode.getPackageName();

    @After
    public void restoreMode() {
        // The flag tests change the static mode, and without this reset every later test would see
        // their mode.
        KeyboardMode.register(mode, packageName);
        // A release makes the next combo request load again, as combosAreFetchedOnceUntilReleased
        // shows, so each test starts without an earlier test's combos.
        EmojiManager.release();
        // Tests that never call start() do not go through the service, so ime is checked first.
        if (ime != null) {
            // The keyboard goes away: its panels close (the search bar gives the keys back).
            ime.onWindowHidden();
        }
    }

    /** The Persian keyboard shown on an editor, laid out as on a phone. */
    private void start() {
        // Stored before startService() so the service finds this selection when it starts.
        PreferenceUtils.putInt("SELECTED_IME", 8);
        startService(InputType.TYPE_CLASS_TEXT);
        layout(inputView);
    }

    /** Lays the view out as on a phone. */
    static void layout(View inputView) {
        // Exactly 720 px wide and at most 1000 px tall; the view chooses its own height within
        // that limit.
        inputView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        // Uses the measured height, so the children get the real bounds that the taps and
        // getChildAt lookups depend on.
        inputView.layout(0, 0, 720, inputView.getMeasuredHeight());
        idle();
    }

    /** A finger's tap at (x, y) of the view. */
    private static void touch(View view, float x, float y) {
        // Sends DOWN then UP at the same point, each with a fresh timestamp, and idles after each
        // event so the press is handled before the release.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            // obtain() takes the event from a shared pool, so it is recycled once dispatched.
            event.recycle();
            idle();
        }
    }

    private void type(String text) {
        // Works by code point rather than by char, so two letters give two taps. The keys are read
        // again for every code point, so a layout change partway through a word is followed.
        text.codePoints().forEach(code -> {
            for (Keyboard.Key key : ime.getKeyboardView().getKeyboard().getKeys()) {
                if (key.codes[0] == code) {
                    tap(ime.getKeyboardView(), key);
                    // This return leaves only the lambda for the current code point, and typing
                    // moves on to the next one.
                    return;
                }
            }
            // Fails the test when no key has the code, rather than silently skipping a letter.
            throw new AssertionError("no key " + code);
        });
    }

    private GridView openPanel() {
        return openPanel(ime, inputView);
    }

    /** A tap on the shown keyboard's emoji button (toolbar): the emoji panel's grid. */
    static GridView openPanel(LorrelixSoftKeyboard ime, View inputView) {
        CustomCandidateView bar = ime.getCandidateView();
        // Finds the emoji button by id and taps the centre of its bounds; if the row has no such
        // button, nothing is tapped.
        for (ButtonInfo button : bar.getCandidateRowView().getButtonContainer().getButtons()) {
            if (button.getId() == R.id.emoji) {
                Rect bounds = button.getBounds();
                touch(bar, bounds.exactCenterX(), bounds.exactCenterY());
                break;
            }
        }
        // Lays out again so the newly shown panel has a size before its grid is read.
        layout(inputView);
        // The board's second child is the grid, and its first child holds the tab strip that tab()
        // walks.
        return (GridView) ((ViewGroup) inputView.findViewById(R.id.expression_board)).getChildAt(1);
    }

    private View tab(String label) {
        // Board child 0, then its child 0, is the row of tab views, each a TextView labelled with
        // its tab text.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) inputView.findViewById(R.id.expression_board)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (label.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + label);
    }

    private static void pick(GridView grid, int position) {
        // The position also serves as the item id. getChildAt counts from the first visible cell,
        // so it matches the adapter position only while the grid is scrolled to the top.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    /** The first text view under the view whose text is this (the search results, the combos). */
    private static TextView find(View view, String text) {
        // A depth-first search that checks the view itself and then each child in order, so the
        // earliest match in tree order is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchTakesTheTypedWordAndATapTypesItsEmoji() {
        start();
        openPanel();
        // With search open, the typed letters go to its field instead of the editor.
        tab("🔍").performClick();
        idle();
        type("گل");
        layout(inputView);
        find(inputView.findViewById(R.id.emoji_search_candidate), "🌹").performClick();
        // Only the emoji reached the editor; the search word itself was not committed.
        assertEquals("🌹", editor.getText().toString());

        // A word left in the search field stays there once ✕ closes it: the next letter goes to the editor alone.
        type("بپ");
        // Closes the search while بپ is still in its field.
        find(inputView, "✕").performClick();
        idle();
        type("ب");
        // The new letter follows the emoji directly, so the leftover search word was never
        // committed.
        assertEquals("🌹ب", editor.getText().toString());
    }

    @Test
    public void aWordOfTheWordListShowsItsEmojiInTheBarAndATapTypesIt() {
        start();
        type("سلام");
        CustomCandidateView bar = ime.getCandidateView();
        // Reads the bar's private list by reflection; the emoji candidate is expected to be the
        // last entry.
        List<Candidate> shown = ReflectionHelpers.getField(bar, "candidates");
        int last = shown.size() - 1;
        assertTrue(shown.get(last).isEmoji());
        assertEquals("👋", shown.get(last).getText());
        // Draws the bar once on an off-screen bitmap before its item offsets are read. The height
        // is at least 1 because a bitmap cannot be 0 px tall.
        bar.draw(new Canvas(Bitmap.createBitmap(720, Math.max(1, bar.getHeight()), Bitmap.Config.ARGB_8888)));
        int[] offsets = ReflectionHelpers.getField(bar, "itemOffsets");
        // Taps 5 px inside the left edge of the last item, at mid height.
        touch(bar, offsets[last] + 5, bar.getHeight() / 2f);
        // The typed word stays in place and the emoji is appended after it.
        assertEquals("سلام👋", editor.getText().toString());
    }

    @Test
    public void kaomojiTabTypesAFace() {
        start();
        GridView grid = openPanel();
        tab("(^_^)").performClick();
        // Lays out again so the grid's cells exist for the kaomoji tab before pick() reads them.
        layout(inputView);
        pick(grid, 1);
        // The face is committed with a space on each side.
        assertEquals(" ^o^ ", editor.getText().toString());
    }

    @Test
    public void combiningTwoEmojisTypesTheCombination() throws Exception {
        start();
        GridView grid = openPanel();
        tab("⊕").performClick();
        // Picks two cells of the combine grid; the combination that follows arrives
        // asynchronously.
        pick(grid, 0);
        pick(grid, 14);
        View combine = inputView.findViewById(R.id.emoji_combine_candidate);
        // Polls until the combine strip shows the combined text.
        StandInServer.waitFor(() -> find(combine, "😀😍") != null);
        find(combine, "😀😍").performClick();
        // The expected editor text holds the pair twice, one copy more than the clicked
        // combination.
        assertEquals("😀😍😀😍", editor.getText().toString());
    }

    /** A category gives its emojis from the resources, and a picked one leads the recents. */
    @Test
    public void pickedEmojiFromASetLandsInRecents() {
        List<Emojicon> happy = HappyEmojiSet.getInstance(context).getHappyEmojis();
        // The categories are read from resources, and the first entry is compared literally.
        assertEquals("\uD83D\uDE00", happy.get(0).getEmoji());

        EmojiconRecentsManager recents = EmojiconRecentsManager.getInstance(context);
        // Adds the fourth entry. Recents are read newest first, so it is expected at index 0.
        recents.addRecentFromCandidate(happy.get(3));

        assertEquals(happy.get(3), recents.get(0));
    }

    @Test
    public void hexCodePointsOfAnyCaseJoinIntoOneEmoji() {
        // Underscore-separated hex code points in mixed case (200d and 200D) parse to the same
        // emoji as the joined chars.
        Emojicon family = Emojicon.fromString("1F468_200d_1f469_200D_1f467");
        assertEquals(Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67"), family);
        assertEquals("", Emojicon.fromString("").getEmoji());
    }

    @Test
    public void repickMovesToFrontOnceAndOldestDropBeyondTheLimit() {
        EmojiconRecentsManager recents = EmojiconRecentsManager.getInstance(context);
        Emojicon first = Emojicon.fromString("1f600");
        recents.addRecentFromCandidate(first);
        // There are 47 distinct emojis (first, 1f301 to 1f32d, and 1f601), so at a size of 40 the
        // seven oldest drop, first among them.
        for (int i = 1; i <= 45; i++) {
            recents.addRecentFromCandidate(Emojicon.fromString(Integer.toHexString(0x1f300 + i)));
        }
        recents.addRecentFromCandidate(Emojicon.fromString("1f601"));
        recents.addRecentFromCandidate(Emojicon.fromString("1f601"));

        // Adding 1f601 again moved it to the front instead of storing a duplicate.
        assertEquals(40, recents.size());
        assertEquals(Emojicon.fromString("1f601"), recents.get(0));
        assertEquals(1, Collections.frequency(recents, Emojicon.fromString("1f601")));
        assertFalse(recents.contains(first));
    }

    @Test
    public void iranModeHidesCouplesReligiousSymbolsAndPutsItsFlagAfterTheFirstFour() {
        // Registers mode 4 with the Iran package before the sets are read.
        KeyboardMode.register(4, "com.lorrelix.softkeyboard.iran");

        assertFalse(PeopleEmojiSet.getInstance(context).getPeopleEmojis().contains(Emojicon.fromString("1f46c")));
        List<Emojicon> symbols = SymbolEmojiSet.getInstance(context).getSymbolEmojis();
        assertFalse(symbols.contains(Emojicon.fromString("262f_fe0f")));
        assertFalse(symbols.contains(Emojicon.fromString("1f54e")));
        assertTrue(symbols.contains(Emojicon.fromString("2764_fe0f")));

        List<Emojicon> flags = FlagEmojiSet.getInstance(context).getFlagEmojis();
        // The mode's flag sits at index 4, right after the first four, and does not appear again
        // later in the list.
        assertEquals(Emojicon.fromString("1f1ee_1f1f7"), flags.get(4));
        assertEquals(1, Collections.frequency(flags, Emojicon.fromString("1f1ee_1f1f7")));
    }

    @Test
    public void arabicModeLeadsWithThePackagesFlag() {
        // Registers mode 5 with the uae package; the flags at indexes 4 and 5 then follow this
        // package.
        KeyboardMode.register(5, "com.lorrelix.softkeyboard.uae");

        List<Emojicon> flags = FlagEmojiSet.getInstance(context).getFlagEmojis();

        assertEquals(Emojicon.fromString("1f1e6_1f1ea"), flags.get(4));
        assertEquals(Emojicon.fromString("1f1ea_1f1ec"), flags.get(5));
    }

    /** The combo list is fetched once through the app's loader and fetched again after release. */
    @Test
    public void combosAreFetchedOnceUntilReleased() {
        final int[] loads = {0};
        // The fourth argument is the combo loader. It counts its calls and answers synchronously
        // with one combo.
        EmojiManager.init(context, null, null, callback -> {
            loads[0]++;
            ComboInfo combo = new ComboInfo();
            // A single combo whose emoji field lists two emojis separated by a comma.
            combo.emoji = "\uD83D\uDE00,\uD83C\uDF89";
            callback.onSuccess(Collections.singletonList(combo));
        });
        final List<ComboInfo> got = new ArrayList<>();
        EmojiComboHelper.ComboCallback callback = new EmojiComboHelper.ComboCallback() {
            @Override
            public void onSuccess(List<ComboInfo> comboInfos) {
                got.addAll(comboInfos);
            }

            @Override
            public void onError(String message) {
            }
        };

        EmojiComboHelper.getComboInfos(callback);
        EmojiComboHelper.getComboInfos(callback);
        // Two requests but one load: the second request is served from what was already fetched,
        // yet both callbacks receive it, which gives two entries in got.
        assertEquals(1, loads[0]);
        assertEquals(2, got.size());

        EmojiManager.release();
        // After release the fetched list is gone, so the loader runs a second time.
        EmojiComboHelper.getComboInfos(callback);
        assertEquals(2, loads[0]);
    }
}
