/*
 * Tests the shared helpers through their public calls with the Robolectric application as context.
 * Before each test, setUp initializes PreferenceUtils and ThemeUtils with that context, which the
 * calls without a context rely on. The zip inputs are built in memory by zip, and a Recorder
 * registered with ListenerRegistry captures what EventTracker sends.
 */
package com.lorrelix.baselibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.lorrelix.baselibrary.utils.AnalyticsListener;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.FileCopyUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.ThemeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Rules of the shared helpers that the jobs rest on: one settings store for both call forms,
 * analytics events reaching the registered sinks, safe skin unpacking, the night mask strength.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Must come before the forms without a context, such as putInt(key, value), are used.
        PreferenceUtils.init(context);
        ThemeUtils.init(context);
    }

    @Test
    public void settingWrittenWithoutContextIsReadWithContext() {
        PreferenceUtils.putInt("CURRENT_KEYBOARD_TYPE", 3);
        assertEquals(3, PreferenceUtils.getInt(context, "CURRENT_KEYBOARD_TYPE", 0));
        PreferenceUtils.putBoolean(context, "IS_NUMBER_ROW", true);
        assertTrue(PreferenceUtils.getBoolean("IS_NUMBER_ROW", false));
    }

    @Test
    public void eventReachesListenersWithItsParameters() {
        List<String> seen = new ArrayList<>();
        ListenerRegistry.register(new Recorder(seen));
        // An event with a parameter reaches onEvent and one set by setEvent reaches onSimpleEvent;
        // a tracker with no event sends nothing, so exactly two entries are recorded.
        new EventTracker(context).event("user_dict").param("action", "save").send();
        new EventTracker(context).setEvent("OpenMiniSettingView").send();
        new EventTracker(context).send();
        assertEquals(2, seen.size());
        assertEquals("user_dict{action=save}", seen.get(0));
        assertEquals("OpenMiniSettingView", seen.get(1));
    }

    @Test
    public void unzipKeepsEntriesInsideTheFolder() throws Exception {
        File dir = new File(context.getFilesDir(), "unzip");
        // An entry under skin/ is written inside the target folder.
        assertTrue(FileCopyUtils.unzip(zip("skin/info.json"), dir.getPath(), true));
        assertTrue(new File(dir, "skin/info.json").isFile());
        // An entry named ../escaped.txt would land beside the target folder; unzip returns false
        // for it and writes no file there.
        assertFalse(FileCopyUtils.unzip(zip("../escaped.txt"), dir.getPath(), true));
        assertFalse(new File(context.getFilesDir(), "escaped.txt").exists());
    }

    @Test
    public void nightMaskFollowsTheDimmingLevel() {
        PreferenceUtils.putInt("NIGHT_MODE_VALUE", 0);
        // Level 0 gives alpha 00 and no preview filter; level 50 gives 7F, that is 127 of 255,
        // about half.
        assertEquals("00", ThemeUtils.toAlphaHex(ThemeUtils.getNightAlpha()));
        assertNull(ThemeUtils.getPreviewColorFilter());
        PreferenceUtils.putInt("NIGHT_MODE_VALUE", 50);
        assertEquals("7F", ThemeUtils.toAlphaHex(ThemeUtils.getNightAlpha()));
    }

    /**
     * Builds a one-entry zip in memory that holds "{}" under the given name, so the entry's path
     * is exactly the string unzip sees.
     */
    private static ByteArrayInputStream zip(String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write("{}".getBytes("UTF-8"));
            out.closeEntry();
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    /**
     * Records onSimpleEvent ids as they are and onEvent calls as the id followed by the map's
     * toString, for example user_dict{action=save}; every other listener call is ignored.
     */
    private static class Recorder implements AnalyticsListener {
        private final List<String> seen;

        Recorder(List<String> seen) {
            this.seen = seen;
        }

        @Override
        public void onSimpleEvent(Context context, String eventID) {
            seen.add(eventID);
        }

        @Override
        public void onEvent(Context context, String eventId, String pageId, Map<String, String> eventValues) {
            seen.add(eventId + eventValues);
        }

        @Override
        public void setLocalAnalyse(boolean isOpenLocalAnalyse) {
        }

        @Override
        public void onError(Context context, Throwable exception) {
        }

        @Override
        public void setInterval(long second) {
        }

        @Override
        public void onKeyboardShown(Context context) {
        }

        @Override
        public void onKeyboardHidden(Context context) {
        }

        @Override
        public void setUser(String userId, String userIp) {
        }
    }
}
