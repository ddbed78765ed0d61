/*
 * Checks that the app_name id read through this package's R equals the same field in six other R
 * classes. It also checks that the application context resolves that id to the expected label, so
 * code in any of those packages reads the same resources.
 */
package com.lorrelix.softkeyboard.iran;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Every package the code imports R from gets the same ids, and the resource package resolves them. */
    @Test
    public void everyRPackageResolvesFromTheResourcePackage() {
        Context context = RuntimeEnvironment.getApplication();
        int id = R.string.app_name;
        assertEquals(id, com.lorrelix.keyboard.R.string.app_name);
        assertEquals(id, com.lorrelix.areatype.R.string.app_name);
        assertEquals(id, com.lorrelix.emojicon.R.string.app_name);
        assertEquals(id, com.lorrelix.expressmaker.R.string.app_name);
        assertEquals(id, com.lorrelix.sound.R.string.app_name);
        assertEquals(id, com.lorrelix.softkeyboard.kazakhstan.R.string.app_name);
        assertEquals("Lorrelix Keyboard", context.getString(id));
    }
}
