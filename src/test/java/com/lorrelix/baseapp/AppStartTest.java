package com.lorrelix.baseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.lorrelix.baselibrary.utils.FlagUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.softkeyboard.skin.SkinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

/**
 * The application start (BaseApp from the manifest) and the rules it rests on: the main-process-only
 * steps and AppInitializer's once-per-process guard.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApp);
    }

    @Test
    public void startRunsTheMainProcessStepsAndInitOnce() {
        assertEquals("com.lorrelix.softkeyboard.iran", app.getApplicationInfo().processName);
        assertSame(app, KeyboardApp.instance);
        assertTrue(isInitialized());
        assertTrue(FlagUtils.isFirstLaunch());
        assertEquals(1, PreferenceUtils.getInt("SP_SLIDE_MODE", -1));
        assertNotNull(SkinManager.fontSkinHandler);

        init(app);
        assertFalse(isInitialized());
        assertEquals(701, PreferenceUtils.getInt(app, "APPLICATION_VERSION_CODE", -1));
    }

    @Test
    public void aSecondInitDoesNotRepeatTheWork() {
        init(app);
        PreferenceUtils.putInt(app, "APPLICATION_VERSION_CODE", -1);

        init(app);

        assertEquals(-1, PreferenceUtils.getInt(app, "APPLICATION_VERSION_CODE", -1));
    }

    @Test
    public void anotherProcessRunsOnlyTheCommonSteps() throws Exception {
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
                "com.lorrelix.softkeyboard.iran:remote", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(remote));
        setInitialized(false);
        SkinManager.fontSkinHandler = null;

        Application other = new BaseApp();
        ReflectionHelpers.callInstanceMethod(Application.class, other, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        other.onCreate();

        assertNotNull(SkinManager.fontSkinHandler);
        assertFalse(isInitialized());
    }

    private static boolean isInitialized() {
        return AppInitializer.getInstance().isInitialized();
    }

    private static void setInitialized(boolean initialized) {
        AppInitializer.getInstance().setInitialized(initialized);
    }

    private static void init(Context context) {
        AppInitializer.getInstance().init(context);
    }
}
