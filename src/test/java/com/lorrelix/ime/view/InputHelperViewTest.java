package com.lorrelix.ime.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrelix.api.model.InputHelperItem;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The input helper strip above the keys: how its entries become text and emoji items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputHelperViewTest {

    /**
     * The adapter's type parameters are erased at runtime, so the cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static List<InputHelperItem> items(InputHelperView view) {
        RecyclerView list = view.findViewById(R.id.input_helper_recyclerView);
        return ((BaseQuickAdapter<InputHelperItem, ?>) list.getAdapter()).getData();
    }

    @Test
    public void emojiEntriesSplitOffTheirRepeatRate() {
        InputHelperView view = new InputHelperView(RuntimeEnvironment.getApplication());
        view.init();
        view.setData(Arrays.asList("#", "\uD83D\uDE02\u00D73", "\u2764,\uD83D\uDC9C"), 7);

        List<InputHelperItem> items = items(view);
        assertEquals(3, items.size());
        assertEquals(InputHelperItem.TYPE_TEXT, items.get(0).getItemType());
        assertEquals("\uD83D\uDE02", items.get(1).getText());
        assertEquals("\u00D73", items.get(1).getRate());
        // The comma-joined pair stays one emoji item and gets an empty rate, which is why the
        // count is 3.
        assertEquals(InputHelperItem.TYPE_EMOJI, items.get(2).getItemType());
        assertEquals("", items.get(2).getRate());
    }

    @Test
    public void newDataReplacesTheOldAndOtherModesKeepPlainText() {
        InputHelperView view = new InputHelperView(RuntimeEnvironment.getApplication());
        view.init();
        view.setData(Arrays.asList("a", "b"), 7);
        // The two earlier items are replaced, not added to, which is why the count is 2.
        view.setData(Arrays.asList("@gmail.com", "\uD83D\uDE02\u00D73"), 1);

        List<InputHelperItem> items = items(view);
        assertEquals(2, items.size());
        assertEquals(InputHelperItem.TYPE_TEXT, items.get(1).getItemType());
        assertEquals("\uD83D\uDE02\u00D73", items.get(1).getText());
    }
}
