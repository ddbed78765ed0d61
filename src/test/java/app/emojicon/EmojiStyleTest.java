package app.emojicon;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.emojicon.EmojiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A6: the emoji style pack in use, as the style chooser sets and reads it. */
@RunWith(RobolectricTestRunner.class)
public class EmojiStyleTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A chosen pack is the current one, and stays so after the module starts again. */
    @Test
    public void chosenPackIsKeptAcrossRestart() {
        EmojiManager.init(context, null, null, null);
        assertEquals("default", EmojiManager.getCurrentEmoji());

        EmojiManager.setCurrentEmoji("blob", false);
        EmojiManager.init(context, null, null, null);

        assertEquals("blob", EmojiManager.getCurrentEmoji());
    }

    @Test
    public void onlyAFreshlyInstalledPackIsReportedAsApplied() {
        List<String> events = new ArrayList<>();
        EmojiManager.init(context, null, (event, name, value) -> events.add(event + "/" + name + "/" + value), null);

        EmojiManager.setCurrentEmoji("blob", false);
        EmojiManager.setCurrentEmoji("twemoji", true);

        assertEquals(1, events.size());
        assertEquals("Emoji/apply/twemoji", events.get(0));
    }
}
