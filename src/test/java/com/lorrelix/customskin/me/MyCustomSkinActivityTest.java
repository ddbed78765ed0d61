/*
 * Writes skin folders with info.json files into the custom skins folder, opens
 * MyCustomSkinActivity and polls until its adapter fills, then checks the order. A second test
 * writes no skins, calls CustomSkinNavigator and checks which screen it starts.
 */
package com.lorrelix.customskin.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.customskin.CustomSkinActivity;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.Skin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/** My custom skins lists the saved custom skins, newest first, after the blank "new" entry. */
@RunWith(RobolectricTestRunner.class)
public class MyCustomSkinActivityTest {

    /**
     * Creates root/name holding an info.json with name, title and publish_time; the larger
     * publish_time is expected first in the list.
     */
    private static void saveSkin(File root, String name, long publishTime) throws IOException {
        File dir = new File(root, name);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "info.json"))) {
            writer.write("{\"name\":\"" + name + "\",\"title\":\"" + name + "\",\"publish_time\":" + publishTime + "}");
        }
    }

    @Test
    public void theListShowsTheSavedCustomSkinsNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = new File(FileUtils.getCustomSkinDir(app));
        // 200 is newer than 100, so custom_new is expected before custom_old.
        saveSkin(root, "custom_old", 100);
        saveSkin(root, "custom_new", 200);

        MyCustomSkinActivity activity = Robolectric.buildActivity(MyCustomSkinActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_custom_skin_recycler);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<Skin, ?> adapter = (BaseQuickAdapter<Skin, ?>) list.getAdapter();
        // Up to 400 rounds of main-looper idling with 10 ms sleeps, about four seconds, until the
        // list is filled.
        for (int i = 0; i < 400 && adapter.getData().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<Skin> skins = adapter.getData();
        // Three entries: the blank "new" entry, whose name is null, then the two saved skins.
        assertEquals(3, skins.size());
        assertNull(skins.get(0).getName());
        assertEquals("custom_new", skins.get(1).getName());
        assertEquals("custom_old", skins.get(2).getName());
    }

    @Test
    public void withoutSavedSkinsTheNavigatorOpensTheCustomSkinScreen() {
        // A bare activity is enough to start the navigator from; the started intent is read from
        // its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomSkinNavigator.openSkinPage(activity, "home_foot");
        assertEquals(CustomSkinActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
