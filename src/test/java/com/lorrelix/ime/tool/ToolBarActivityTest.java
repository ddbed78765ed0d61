/*
 * Opens ToolBarActivity, lays out its RecyclerView, and drives a drag through the list's
 * ItemTouchHelper callback, so the test does not depend on touch events. After a save it checks
 * the PendingToolbarOrder singleton and the JSON stored in preferences; after back it checks that
 * nothing was stored. PendingToolbarOrder outlives the activity, so it is cleared before each
 * test. The mid-test reset shows that the saved order can be read back without the in-memory copy.
 */
package com.lorrelix.ime.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.api.model.ToolbarInfo;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Dragging a toolbar button to another place and saving stores the new order for the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class ToolBarActivityTest {

    @Before
    public void resetStore() {
        // The singleton keeps its state between tests, so it is emptied and marked not pending
        // before each one.
        PendingToolbarOrder.INSTANCE.setToolbarInfos(Collections.emptyList());
        PendingToolbarOrder.INSTANCE.setPending(false);
    }

    private static List<String> names(List<ToolbarInfo> infos) {
        List<String> names = new ArrayList<>();
        for (ToolbarInfo info : infos) {
            names.add(info.getName());
        }
        return names;
    }

    private static RecyclerView list(ToolBarActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out gives the RecyclerView children, so view holders exist for
        // positions 0 and 1; idling the main looper runs any work posted during setup.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Drags the first row onto the second, as the list's ItemTouchHelper does for a finger. */
    private static void dragFirstRowDown(RecyclerView list) throws Exception {
        // An attached ItemTouchHelper is one of the list's item decorations; if there are several,
        // the last one found is used.
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        // The callback is held in a private field, read here by reflection; the field name comes
        // from the androidx library.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        // Starts the drag, accepts the move from position 0 onto 1, reports the move, and then
        // ends the drag, in that order.
        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        assertTrue(callback.onMove(list, first, second));
        callback.onMoved(list, first, 0, second, 1, 0, 0);
        callback.clearView(list, first);
    }

    @Test
    public void movingAButtonAndSavingStoresTheNewOrder() throws Exception {
        ActivityController<ToolBarActivity> controller = Robolectric.buildActivity(ToolBarActivity.class).setup();
        ToolBarActivity activity = controller.get();
        RecyclerView list = list(activity);
        // The order as stored before the drag, used to build the expected order.
        List<String> before = names(ToolBarViewModel.storedInfos());
        // a row reads as a word, not as the button's id
        assertEquals("Emoji", ((android.widget.TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.name)).getText().toString());

        dragFirstRowDown(list);
        activity.findViewById(R.id.save_btn).performClick();

        // Expected order: the stored order with its first two entries swapped.
        List<String> expected = new ArrayList<>(before);
        Collections.swap(expected, 0, 1);
        assertEquals(expected, names(PendingToolbarOrder.INSTANCE.getToolbarInfos()));
        // Saving marks the order as pending and closes the activity.
        assertTrue(PendingToolbarOrder.INSTANCE.isPending());
        assertTrue(activity.isFinishing());
        // the order outlives the keyboard's in-memory copy, its icons stored by name (ids change with a rebuild)
        assertTrue(com.lorrelix.baselibrary.utils.PreferenceUtils.getString(ToolBarViewModel.KEY_TOOLBAR_INFOS, "")
                .contains("\"iconName\":\"sg_emoji\""));
        // With the in-memory copy emptied, an order matching the expected one must come from what
        // save wrote to preferences.
        resetStore();
        assertEquals(expected, names(ToolBarViewModel.storedInfos()));
    }

    @Test
    public void backWithUnsavedChangesAsksFirstAndStoresNothing() throws Exception {
        ToolBarActivity activity = Robolectric.buildActivity(ToolBarActivity.class).setup().get();
        dragFirstRowDown(list(activity));

        // With unsaved changes, back leaves the activity open, and PendingToolbarOrder stays
        // empty.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(PendingToolbarOrder.INSTANCE.getToolbarInfos().isEmpty());
    }
}
