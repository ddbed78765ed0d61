/*
 * Checks AlbumDetailActivity against files in GifStorageUtils' GIF directory. A registered album
 * with two GIF files fills the grid and hides the missing note, while a name that has no album
 * shows the note. The activity is launched with the intent from buildIntent, which must also carry
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.lorrelix.pic.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelix.pic.expression.GifAlbumStore;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.util.GifStorageUtils;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The album a push message names: its pictures, or a note when it is not on the device. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {

    @Test
    public void showsThePicturesOfTheNamedAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The album is registered before its files are written.
        GifAlbumStore.getInstance(app).replaceAlbum(app, new GifAlbum("cats", "1", GifAlbum.STATUS_ALL_FINE));
        File dir = new File(GifStorageUtils.getGifDir(app), "cats");
        // createNewFile throws if the cats folder is absent, so registering the album must have
        // left that folder in place.
        new File(dir, "1.gif").createNewFile();
        new File(dir, "2.gif").createNewFile();

        Intent intent = AlbumDetailActivity.buildIntent("cats");
        // FLAG_ACTIVITY_NEW_TASK is what lets an activity be started from a context that is not an
        // activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        // One grid child for each GIF file: two.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.album_grid)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.album_missing).getVisibility());
    }

    @Test
    public void saysSoWhenTheAlbumIsMissing() {
        AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class,
                AlbumDetailActivity.buildIntent("nothing")).setup().get();
        // The note must be visible when no album with that name exists.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.album_missing).getVisibility());
    }
}
