/*
 * Opens the web photos screen against a StandInServer and checks the first page it lists. It then
 * checks that a failed photo download closes the shown dialog and leaves the photo unselected.
 * openedList builds the activity and polls until the adapter has data, and adapter casts the
 * list's adapter for both tests.
 */
package com.lorrelix.customskin.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrelix.StandInServer;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** The web photos screen lists the stand-in server's photos for its search word. */
@RunWith(RobolectricTestRunner.class)
public class NetImageActivityTest {
    /**
     * One StandInServer shared by every test in the class as a JUnit class rule; SERVER.url()
     * gives its base address.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /** The screen's photo list, once the server's first page has come. */
    private static RecyclerView openedList() throws Exception {
        NetImageActivity activity = Robolectric.buildActivity(NetImageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Loading is asynchronous, so this polls until the adapter holds at least one photo.
        StandInServer.waitFor(() -> !adapter(list).getData().isEmpty());
        return list;
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<NetImageBean, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<NetImageBean, ?>) list.getAdapter();
    }

    @Test
    public void theSearchWordListsTheServersPhotos() throws Exception {
        BaseQuickAdapter<NetImageBean, ?> adapter = adapter(openedList());
        // "nature" is a tag of forest, desert and flowers.
        List<NetImageBean> photos = adapter.getData();
        assertEquals(3, photos.size());
        NetImageBean forest = photos.get(0);
        assertEquals("Reza Karimi", forest.getAuthor());
        // 1620 / 1080 = 1.5, compared with a tolerance of 0.001.
        assertEquals(1620f / 1080f, forest.getRatio(), 0.001f);
        assertTrue(forest.getUrl().endsWith("/photos/forest.png"));
    }

    @Test
    public void aPhotoThatCannotBeDownloadedLeavesTheScreenUsable() throws Exception {
        RecyclerView list = openedList();
        // A photo the server no longer has: its download fails.
        String gone = SERVER.url() + "/photos/gone.png";
        // Both URL arguments name the missing file, so the click below starts a download that
        // fails.
        NetImageBean photo = new NetImageBean(1.5f, gone, gone, "Sara Ahmadi", false);
        adapter(list).replaceData(Collections.singletonList(photo));
        // Measured and laid out at 480×800 so a view holder exists for position 0; before layout
        // the lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // Waits until the failed download dismisses the dialog.
        StandInServer.waitFor(() -> !panel.isShowing());

        assertFalse(panel.isShowing());
        assertFalse(photo.isSelected());
    }
}
