package com.lorrelix.baselibrary.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The first-launch / upgrade rule the application start rests on (slide typing defaults are set
 * only on a first launch or after an upgrade). A plain Application, so that no start has set the flag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlagUtilsTest {

    @Test
    public void firstLaunchThenSameVersionThenUpgrade() {
        Context context = RuntimeEnvironment.getApplication();

        FlagUtils.setFlag(context, 700);
        assertTrue(FlagUtils.isFirstLaunch());
        assertFalse(FlagUtils.isUpgraded());

        FlagUtils.setFlag(context, 700);
        assertFalse(FlagUtils.isFirstLaunch());
        assertFalse(FlagUtils.isUpgraded());

        FlagUtils.setFlag(context, 701);
        assertFalse(FlagUtils.isFirstLaunch());
        assertTrue(FlagUtils.isUpgraded());
    }
}
