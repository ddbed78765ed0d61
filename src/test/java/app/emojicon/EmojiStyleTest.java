/*
 * Checks the emoji pack setting held by EmojiManager. init reads the stored pack, and
 * setCurrentEmoji changes it and, when its second argument is true, reports an apply event to the
 * callback given to init. A pack chosen in EmojiFragment is then what the keyboard's emoji panel
 * draws. The class extends ImeHost, whose startService, ime and inputView drive a keyboard session
 * in the last test. The StandInServer class rule keeps a local HTTP server running for the whole
 * class.
 */
package app.emojicon;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.emojicon.EmojiManager;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.StandInServer;
import com.lorrelix.fragment.emoji.EmojiFragment;
import com.lorrelix.ime.ImeHost;
import com.lorrelix.softkeyboard.iran.R;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.ClassRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The emoji style pack in use, as the style chooser sets and reads it and the keyboard's emoji panel draws it. */
@RunWith(RobolectricTestRunner.class)
public class EmojiStyleTest extends ImeHost {
    /**
     * Started before the first test and stopped after the last. Requests made through ApiClient go
     * to its address, which is set as a system property.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    private final Context context = RuntimeEnvironment.getApplication();

    /** A chosen pack is the current one, and stays so after the module starts again. */
    @Test
    public void chosenPackIsKeptAcrossRestart() {
        // The three other arguments are not needed here. On a fresh Robolectric application no
        // pack has been stored yet, so the current pack reads as "default".
        EmojiManager.init(context, null, null, null);
        assertEquals("default", EmojiManager.getCurrentEmoji());

        // false marks the change as not a fresh install. The second init must read "blob" back
        // from storage rather than reset it to the default.
        EmojiManager.setCurrentEmoji("blob", false);
        EmojiManager.init(context, null, null, null);

        assertEquals("blob", EmojiManager.getCurrentEmoji());
    }

    @Test
    public void onlyAFreshlyInstalledPackIsReportedAsApplied() {
        List<String> events = new ArrayList<>();
        // The callback receives (event, name, value). Joining them as event/name/value lets one
        // string comparison check all three.
        EmojiManager.init(context, null, (event, name, value) -> events.add(event + "/" + name + "/" + value), null);

        // Two changes, and only the second is flagged as freshly installed (true), so the single
        // recorded event must come from twemoji.
        EmojiManager.setCurrentEmoji("blob", false);
        EmojiManager.setCurrentEmoji("twemoji", true);

        assertEquals(1, events.size());
        assertEquals("Emoji/apply/twemoji", events.get(0));
    }

    /** The pack chosen in the app's emoji tab (downloaded from the server) draws the keyboard panel's emojis. */
    @Test
    public void aChosenPackDrawsThePanelsEmojis() throws Exception {
        // Trampoline schedulers run the fragment's io and main-thread Rx work inline on the test
        // thread, so the click's effects finish before the assertion. Both plugins are reset right
        // after so later code gets the normal schedulers.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        FragmentActivity app = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EmojiFragment fragment = EmojiFragment.newInstance(1);
        app.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.emoji_recycler);
        // Lays the list out so its rows exist as children; without a layout pass, getChildAt would
        // return null.
        EmojiPanelTest.layout(list);
        // Clicking the second row's test button is what must make "blob" the current pack, as
        // checked below.
        list.getChildAt(1).findViewById(R.id.emoji_test_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        assertEquals("blob", EmojiManager.getCurrentEmoji());

        // Opens a keyboard session for a plain text field and then the emoji panel in it. A
        // drawable on the first grid cell shows the chosen pack reached the panel.
        startService(InputType.TYPE_CLASS_TEXT);
        EmojiPanelTest.layout(inputView);
        GridView grid = EmojiPanelTest.openPanel(ime, inputView);
        ImageView first = (ImageView) grid.getChildAt(0);
        assertNotNull(first.getDrawable());
    }
}
