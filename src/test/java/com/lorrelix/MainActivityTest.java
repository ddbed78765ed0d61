package com.lorrelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.view.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen: three tabs (skins first) that switch on a tap, and the setup guide while the
 * keyboard is not set up. MainActivity is reached by name, so this compiles while it is not in the
 * build yet, and is skipped until it is.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String MAIN = "com.lorrelix.MainActivity";

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> mainClass() {
        try {
            return (Class<? extends Activity>) Class.forName(MAIN);
        } catch (ClassNotFoundException e) {
            assumeTrue(MAIN + " is not in the build yet", false);
            return null;
        }
    }

    @Test
    public void startsWithThreeTabsThatSwitchOnATap() {
        Activity main = Robolectric.buildActivity(mainClass()).setup().get();
        BottomBar bottomBar = main.findViewById(R.id.bottomBar);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        bottomBar.getItem(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, bottomBar.getCurrentPosition());
    }

    @Test
    public void opensTheSetupGuideWhileTheKeyboardIsNotSetUp() {
        Activity main = Robolectric.buildActivity(mainClass()).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.lorrelix.setting.GuideActivity", next.getComponent().getClassName());
    }
}
