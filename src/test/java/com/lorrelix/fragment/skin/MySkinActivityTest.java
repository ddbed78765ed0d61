/*
 * Writes an "ocean" skin folder with an info.json into the installed skins folder, opens
 * MySkinActivity, lays out its list and clicks the first row. It then checks that SkinManager's
 * current skin is ocean and that the activity's result is RESULT_OK.
 */
package com.lorrelix.fragment.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.softkeyboard.skin.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;

/**
 * Applying a skin from the list of installed skins makes it the keyboard's current skin.
 */
@RunWith(RobolectricTestRunner.class)
public class MySkinActivityTest {

    @Test
    public void tappingAnInstalledSkinAppliesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(FileUtils.getSkinDir(app), "ocean");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "info.json"))) {
            // Only name and title are written; the name is what the current skin is compared
            // against.
            writer.write("{\"name\":\"ocean\",\"title\":\"Ocean\"}");
        }
        ActivityController<MySkinActivity> controller = Robolectric.buildActivity(MySkinActivity.class).setup();
        MySkinActivity activity = controller.get();
        RecyclerView list = activity.findViewById(com.lorrelix.softkeyboard.iran.R.id.my_skin_recycler);
        // measure(0, 0) passes UNSPECIFIED specs for both sides; the layout then fixes the list at
        // 1080×1920.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Runs pending main-looper work so the rows are bound before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Null here would mean no row was bound at position 0.
        assertNotNull(row);
        row.itemView.performClick();

        assertNotNull(SkinManager.getCurrentSkin());
        assertEquals("ocean", SkinManager.getCurrentSkin().getName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
