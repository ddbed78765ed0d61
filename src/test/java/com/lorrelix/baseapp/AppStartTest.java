/*
 * Checks what BaseApp's start leaves behind in the main process and what AppInitializer.init does
 * when it is called again. Init does its work only while the initialized flag is set, and it
 * clears the flag when it runs; the start sets the flag. The tests share process-wide static state
 * (that flag, preferences, SkinManager's handler, the emoji list), so several tests reset part of
 * it first. Network results complete after the calls return, so they are awaited with
 * StandInServer.waitFor.
 */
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

import android.view.emojicon.EmojiComboHelper;
import android.view.emojicon.EmojiManager;
import android.view.emojicon.bean.ComboInfo;

import com.lorrelix.StandInServer;
import com.lorrelix.baselibrary.utils.ChannelUtils;
import com.lorrelix.baselibrary.utils.FlagUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.ThemeUtils;
import com.lorrelix.common.util.info.ChannelStatReporter;
import com.lorrelix.ime.statistics.StatisticsReporter;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.softkeyboard.skin.SkinManager;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.List;

/**
 * The application start (BaseApp from the manifest) and the rules it rests on: the main-process-only
 * steps and AppInitializer's once-per-process guard; with the stand-in server, the first launch's
 * channel report and the common lists (emoji combinations, splash).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    private Application app;

    @Before
    public void setUp() {
        // Robolectric creates the manifest's Application for each test, so this is a BaseApp whose
        // onCreate has already run; static state, however, carries over between tests.
        app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApp);
    }

    @Test
    public void startRunsTheMainProcessStepsAndInitOnce() {
        // A process name equal to the package means the start took the main-process path; the
        // first-launch flag and slide mode 1 come from that path.
        assertEquals("com.lorrelix.softkeyboard.iran", app.getApplicationInfo().processName);
        assertSame(app, KeyboardApp.instance);
        assertTrue(isInitialized());
        assertTrue(FlagUtils.isFirstLaunch());
        assertEquals(1, PreferenceUtils.getInt("SP_SLIDE_MODE", -1));
        assertNotNull(SkinManager.fontSkinHandler);

        // A second init after the start clears the flag the start set and stores 701 as the
        // version code, showing that init ran its work once.
        init(app);
        assertFalse(isInitialized());
        assertEquals(701, PreferenceUtils.getInt(app, "APPLICATION_VERSION_CODE", -1));
    }

    @Test
    public void firstLaunchChannelReportIsAcceptedAndNotSentAgain() throws Exception {
        assertEquals("U042", ChannelUtils.getChannel(app));
        // The first launch's steps with this test's app (the reporter keeps the context it was first given).
        ReflectionHelpers.setStaticField(ChannelStatReporter.class, "instance", null);
        // Resetting the stored version code and setting the flag makes the next init take the
        // first-launch steps again, including the channel report.
        PreferenceUtils.putInt(app, "APPLICATION_VERSION_CODE", -1);
        setInitialized(true);
        init(app);
        // Polls until the flag recorded after the server accepts the report is stored.
        StandInServer.waitFor(() -> PreferenceUtils.getBoolean(app, "2.1.6installation_server_notified", false));
        // The flag that keeps the next starts from sending it again.
        assertTrue(PreferenceUtils.getBoolean(app, "2.1.6installation_server_notified", false));
    }

    @Test
    public void emojiCombinationsAndSplashLoadFromTheServer() throws Exception {
        EmojiManager.release(); // a list kept from an earlier test is dropped, so this start fetches it
        List<?>[] combos = new List<?>[1];
        EmojiComboHelper.getComboInfos(new EmojiComboHelper.ComboCallback() {
            @Override public void onSuccess(List<ComboInfo> list) {
                combos[0] = list;
            }

            @Override public void onError(String message) {
            }
        });
        // The daily report check with this app also fetches the splash settings; its callback does
        // nothing, because the result is read from preferences.
        StatisticsReporter.checkDailyReport(app, false, false, () -> { });
        // Waits for both results: the combo callback's list and the splash flag written to
        // preferences.
        StandInServer.waitFor(() -> combos[0] != null && PreferenceUtils.getBoolean(app, "IME_SPLASH_OPEN", false));
        assertEquals(4, combos[0].size());
        assertEquals("http://ir.ime.example/activity", PreferenceUtils.getString(app, "SPLASH_TOP_URL", ""));
    }

    @Test
    public void aSecondInitDoesNotRepeatTheWork() {
        // The first init clears the flag the start set. The version code is then reset, so it
        // would change if the second init did any work.
        init(app);
        PreferenceUtils.putInt(app, "APPLICATION_VERSION_CODE", -1);

        init(app);

        assertEquals(-1, PreferenceUtils.getInt(app, "APPLICATION_VERSION_CODE", -1));
    }

    @Test
    public void anotherProcessRunsOnlyTheCommonSteps() throws Exception {
        // Lists the current pid under a ":remote" process name, so a BaseApp started now finds
        // itself outside the main process.
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
                "com.lorrelix.softkeyboard.iran:remote", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(remote));
        // The flag and the handler are cleared first, so the asserts show only what this start
        // set.
        setInitialized(false);
        SkinManager.fontSkinHandler = null;

        Application other = new BaseApp();
        // attach is called reflectively to give the new Application a base context before
        // onCreate, as the system does.
        ReflectionHelpers.callInstanceMethod(Application.class, other, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        other.onCreate();

        // The common step, setting the font skin handler, ran; the main-process step that sets the
        // init flag did not.
        assertNotNull(SkinManager.fontSkinHandler);
        assertFalse(isInitialized());
    }

    private static boolean isInitialized() {
        return AppInitializer.getInstance().isInitialized();
    }

    private static void setInitialized(boolean initialized) {
        AppInitializer.getInstance().setInitialized(initialized);
    }

    @Test
    public void leavingDarkModeTurnsTheNightDimmingOff() {
        // setQualifiers only changes the configuration; onConfigurationChanged is called by hand
        // so BaseApp updates ThemeUtils' dark mode state.
        RuntimeEnvironment.setQualifiers("+night");
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertTrue(ThemeUtils.isDarkMode());

        RuntimeEnvironment.setQualifiers("+notnight");
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertFalse(ThemeUtils.isDarkMode());
    }

    private static void init(Context context) {
        AppInitializer.getInstance().init(context);
    }
}
