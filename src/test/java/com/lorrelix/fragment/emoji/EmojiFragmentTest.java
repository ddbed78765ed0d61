/*
 * Hosts EmojiFragment in a bare FragmentActivity against a StandInServer, with RxJava's IO and
 * main-thread schedulers swapped for trampoline so the pack list request and the download run on
 * the calling thread. After layout it taps the second row's button. It then checks that the pack
 * is installed under files/emoji/blob, made current in EmojiManager, and that the button shows the
 * already-set text.
 */
package com.lorrelix.fragment.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.emojicon.EmojiManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.StandInServer;
import com.lorrelix.softkeyboard.iran.R;

import java.io.File;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The emoji tab lists the server's packs, installs one on a tap and makes it the one in use. */
@RunWith(RobolectricTestRunner.class)
public class EmojiFragmentTest {
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Before
    public void setUp() {
        // The list request and the download run in line.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The main-thread scheduler is swapped as well, so results are delivered on the calling
        // thread without waiting.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so later tests are unaffected.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void tappingADownloadablePackInstallsAndAppliesIt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EmojiFragment fragment = EmojiFragment.newInstance(1);
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.getView().findViewById(R.id.emoji_recycler);
        // Laid out at 480×800 so the rows exist as children of the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Child 1, the second row, is expected to be the Blob pack.
        View blobRow = list.getChildAt(1);
        assertEquals("Blob", ((TextView) blobRow.findViewById(R.id.emoji_item_title)).getText().toString());
        blobRow.findViewById(R.id.emoji_test_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("blob", EmojiManager.getCurrentEmoji());
        assertTrue(new File(host.getFilesDir(), "emoji/blob/preview.png").isFile());
        // Re-read from the list: the row's button now shows the already-set label.
        assertEquals(host.getString(R.string.already_set_skin),
                ((TextView) list.getChildAt(1).findViewById(R.id.emoji_test_btn)).getText().toString());
    }
}
