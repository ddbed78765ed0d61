/*
 * Each test builds GuideActivity and reads its finishing state, its two step buttons, or the next
 * activity it started. The helper writes the keyboard's enabled and selected state into
 * Robolectric's InputMethodManager shadow and the secure settings before the guide is built.
 */
package com.lorrelix.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The setup guide: it stays while the keyboard is not set up, and hands over to the home screen
 * once the keyboard is enabled and selected.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private static void setUpKeyboard(Application app) {
        // The guide reads this state while it is being created, so the helper must run before
        // buildActivity.
        String pkg = app.getPackageName();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Lists the app's own SoftKeyboard component as an enabled input method in the shadow
        // manager.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(pkg, "com.lorrelix.ime.SoftKeyboard", "Lorrelix", null)));
        // Stores the default input method in its "package/class" form.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                pkg + "/com.lorrelix.ime.SoftKeyboard");
    }

    @Test
    public void staysWhileTheKeyboardIsNotSetUp() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertFalse(guide.isFinishing());
        // With nothing set up, only the enable step can be used, and the select step stays
        // disabled.
        assertTrue(guide.findViewById(com.lorrelix.softkeyboard.iran.R.id.guide_enable).isEnabled());
        assertFalse(guide.findViewById(com.lorrelix.softkeyboard.iran.R.id.guide_select).isEnabled());
    }

    @Test
    public void opensTheHomeScreenOnceEnabledAndSelected() {
        Application app = RuntimeEnvironment.getApplication();
        setUpKeyboard(app);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Once the keyboard is set up, the guide finishes during setup and starts MainActivity.
        assertTrue(guide.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.lorrelix.MainActivity", next.getComponent().getClassName());
    }
}
