/*
 * Drives SkinSearchActivity. Text in search_et plus a click on search_search runs a query against
 * the class-rule server. waitFor idles the looper until SSAdapter holds data. The tests then check
 * the result names, the recent-words list, and what emptying the field does to visibility and
 * data.
 */
package com.lorrelix.skin.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrelix.StandInServer;
import com.lorrelix.skin.detail.SSAdapter;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Searching skins against the stand-in server lists the skins whose name or title holds the word. */
@RunWith(RobolectricTestRunner.class)
public class SkinSearchActivityTest {
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /**
     * Up to 400 rounds of 25 ms, idling the main looper each time.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void searchListsTheMatchingSkinsAndRemembersTheWord() throws Exception {
        SkinSearchActivity activity = Robolectric.buildActivity(SkinSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_et);
        input.setText("blue");
        activity.findViewById(R.id.search_search).performClick();

        RecyclerView results = activity.findViewById(R.id.skin_recycler);
        SSAdapter adapter = (SSAdapter) results.getAdapter();
        waitFor(() -> !adapter.getData().isEmpty());

        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            names.add(adapter.getData().get(i).getName());
        }
        // The message is the name list, so a failure shows what was actually found.
        assertTrue(names.toString(), names.contains("blue_sky") && names.contains("ocean_blue"));
        assertEquals(2, names.size());
        assertEquals(android.view.View.VISIBLE, results.getVisibility());

        // The word is kept as a recent search, followed by the delete chip.
        RecyclerView recent = activity.findViewById(R.id.recent_recycler);
        // Read raw, since only order and identity are checked: the word first, DELETE_MARK last.
        List<?> words = ((BaseQuickAdapter<?, ?>) recent.getAdapter()).getData();
        assertEquals("blue", words.get(0));
        assertEquals(SkinSearchActivity.DELETE_MARK, words.get(words.size() - 1));

        // A second search shows only its own results.
        input.setText("rose");
        activity.findViewById(R.id.search_search).performClick();
        waitFor(() -> adapter.getData().get(0).getName().equals("rose_garden"));
        assertEquals(1, adapter.getData().size());
    }

    @Test
    public void emptyingTheFieldGoesBackToTheRecommendations() throws Exception {
        SkinSearchActivity activity = Robolectric.buildActivity(SkinSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_et);
        input.setText("night");
        activity.findViewById(R.id.search_search).performClick();
        RecyclerView results = activity.findViewById(R.id.skin_recycler);
        waitFor(() -> results.getVisibility() == android.view.View.VISIBLE);

        // No click follows. The text change alone has to hide the results, show recommend_group
        // and empty the adapter, and the checks run with no looper idle in between.
        input.setText("");
        assertEquals(android.view.View.GONE, results.getVisibility());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.recommend_group).getVisibility());
        assertTrue(((SSAdapter) results.getAdapter()).getData().isEmpty());
    }
}
