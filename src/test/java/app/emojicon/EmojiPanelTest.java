package app.emojicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.emojicon.EmojiComboHelper;
import android.view.emojicon.EmojiManager;
import android.view.emojicon.EmojiconRecentsManager;
import android.view.emojicon.bean.ComboInfo;
import android.view.emojicon.emoji.Emojicon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mode.KeyboardMode;

/** K7: the emoji panel's categories, the recents of picked emojis, and the combined emojis. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPanelTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final int mode = KeyboardMode.getMode();
    private final String packageName = KeyboardMode.getPackageName();

    @After
    public void restoreMode() {
        KeyboardMode.register(mode, packageName);
    }

    /** A category gives its emojis from the resources, and a picked one leads the recents. */
    @Test
    public void pickedEmojiFromASetLandsInRecents() {
        List<Emojicon> happy = HappyEmojiSet.getInstance(context).getHappyEmojis();
        assertEquals("\uD83D\uDE00", happy.get(0).getEmoji());

        EmojiconRecentsManager recents = EmojiconRecentsManager.getInstance(context);
        recents.addRecentFromCandidate(happy.get(3));

        assertEquals(happy.get(3), recents.get(0));
    }

    @Test
    public void hexCodePointsOfAnyCaseJoinIntoOneEmoji() {
        Emojicon family = Emojicon.fromString("1F468_200d_1f469_200D_1f467");
        assertEquals(Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67"), family);
        assertEquals("", Emojicon.fromString("").getEmoji());
    }

    @Test
    public void repickMovesToFrontOnceAndOldestDropBeyondTheLimit() {
        EmojiconRecentsManager recents = EmojiconRecentsManager.getInstance(context);
        Emojicon first = Emojicon.fromString("1f600");
        recents.addRecentFromCandidate(first);
        for (int i = 1; i <= 45; i++) {
            recents.addRecentFromCandidate(Emojicon.fromString(Integer.toHexString(0x1f300 + i)));
        }
        recents.addRecentFromCandidate(Emojicon.fromString("1f601"));
        recents.addRecentFromCandidate(Emojicon.fromString("1f601"));

        assertEquals(40, recents.size());
        assertEquals(Emojicon.fromString("1f601"), recents.get(0));
        assertEquals(1, Collections.frequency(recents, Emojicon.fromString("1f601")));
        assertFalse(recents.contains(first));
    }

    @Test
    public void iranModeHidesCouplesReligiousSymbolsAndPutsItsFlagAfterTheFirstFour() {
        KeyboardMode.register(4, "com.lorrelix.softkeyboard.iran");

        assertFalse(PeopleEmojiSet.getInstance(context).getPeopleEmojis().contains(Emojicon.fromString("1f46c")));
        List<Emojicon> symbols = SymbolEmojiSet.getInstance(context).getSymbolEmojis();
        assertFalse(symbols.contains(Emojicon.fromString("262f_fe0f")));
        assertFalse(symbols.contains(Emojicon.fromString("1f54e")));
        assertTrue(symbols.contains(Emojicon.fromString("2764_fe0f")));

        List<Emojicon> flags = FlagEmojiSet.getInstance(context).getFlagEmojis();
        assertEquals(Emojicon.fromString("1f1ee_1f1f7"), flags.get(4));
        assertEquals(1, Collections.frequency(flags, Emojicon.fromString("1f1ee_1f1f7")));
    }

    @Test
    public void arabicModeLeadsWithThePackagesFlag() {
        KeyboardMode.register(5, "com.lorrelix.softkeyboard.uae");

        List<Emojicon> flags = FlagEmojiSet.getInstance(context).getFlagEmojis();

        assertEquals(Emojicon.fromString("1f1e6_1f1ea"), flags.get(4));
        assertEquals(Emojicon.fromString("1f1ea_1f1ec"), flags.get(5));
    }

    /** The combo list is fetched once through the app's loader and fetched again after release. */
    @Test
    public void combosAreFetchedOnceUntilReleased() {
        final int[] loads = {0};
        EmojiManager.init(context, null, null, callback -> {
            loads[0]++;
            ComboInfo combo = new ComboInfo();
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
        assertEquals(1, loads[0]);
        assertEquals(2, got.size());

        EmojiManager.release();
        EmojiComboHelper.getComboInfos(callback);
        assertEquals(2, loads[0]);
    }
}
