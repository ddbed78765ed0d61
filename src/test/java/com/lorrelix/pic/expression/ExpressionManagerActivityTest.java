/*
 * Checks ExpressionManagerActivity against albums registered through GifAlbumStore. With two
 * albums, the list has one row each and the empty note is hidden. Deleting a row removes both the
 * row and that album's folder, while the other album's folder stays. With no albums, the list is
 * empty and the note shows.
 */
package com.lorrelix.pic.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.util.GifStorageUtils;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The expression manager lists the GIF albums on the device and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionManagerActivityTest {

    @Test
    public void listsTheAlbumsAndDeletesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GifAlbumStore store = GifAlbumStore.getInstance(app);
        store.replaceAlbum(app, new GifAlbum("cats", "1", GifAlbum.STATUS_ALL_FINE));
        // Two albums registered, so the list should have two rows.
        store.replaceAlbum(app, new GifAlbum("dogs", "1", GifAlbum.STATUS_ALL_FINE));

        ExpressionManagerActivity activity = Robolectric.buildActivity(ExpressionManagerActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.expression_list);
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.expression_empty).getVisibility());

        View first = list.getChildAt(0);
        // The row order is not assumed: the deleted album's name is read from the first row, and
        // the other name is the one that must survive.
        String name = ((TextView) first.findViewById(R.id.expression_name)).getText().toString();
        first.findViewById(R.id.expression_delete).performClick();

        assertEquals(1, list.getChildCount());
        // Deleting removes the album's folder from the GIF directory, not just its row.
        assertFalse(new File(GifStorageUtils.getGifDir(app), name).exists());
        // Picks whichever of cats and dogs was not deleted and requires its folder to remain.
        assertTrue(new File(GifStorageUtils.getGifDir(app), "cats".equals(name) ? "dogs" : "cats").exists());
    }

    @Test
    public void saysSoWhenThereIsNone() {
        ExpressionManagerActivity activity = Robolectric.buildActivity(ExpressionManagerActivity.class).setup().get();
        // With no albums registered, no rows are built and the empty note is shown.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.expression_list)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expression_empty).getVisibility());
    }
}
