package com.lorrelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import com.lorrelix.fragment.settings.SettingsFragment;
import com.lorrelix.setting.GuideActivity;
import com.lorrelix.skin.home.SkinHomeFragment;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.view.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A1: the home screen's three tabs (skins first) and the setup guide while the keyboard is not set up. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnSkinsAndSwitchesTabsOnATap() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.lorrelix.softkeyboard.iran/com.lorrelix.ime.SoftKeyboard");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomBar bottomBar = main.findViewById(R.id.bottomBar);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((MainActivity.TabPagerAdapter) pager.getAdapter()).getItem(0) instanceof SkinHomeFragment);

        bottomBar.getItem(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((MainActivity.TabPagerAdapter) pager.getAdapter()).getItem(2) instanceof SettingsFragment);
        assertTrue(main.isCurrentTab(MainActivity.TAB_SETTINGS));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void opensTheSetupGuideWhileTheKeyboardIsNotSetUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
