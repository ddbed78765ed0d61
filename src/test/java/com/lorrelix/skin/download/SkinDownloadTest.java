/*
 * Tests SkinDownloadPresenter against the class-rule HTTP server through the recording View below.
 * serverSkin builds a Skin whose URL points at base + "/skins/<name>.zip". The presenter's install
 * is then awaited with waitFor, which pumps the main looper until the view sees success or
 * failure. The success test checks the unpacked info.json, the local skin list and applySkin. The
 * failure test checks that no skin folder is left.
 */
package com.lorrelix.skin.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorrelix.StandInServer;
import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import org.junit.ClassRule;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * A server skin is downloaded from the stand-in server, unpacked into its folder and then applied;
 * a failed download leaves nothing behind.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinDownloadTest {
    /**
     * As a JUnit class rule it wraps the whole class, so one server serves every test here.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = SERVER.url();
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application, so the preferences are bound to it
        // again before every test.
        PreferenceUtils.init(app);
    }

    /**
     * The name goes into the JSON unescaped, so it must hold no quotes or backslashes.
     * "purple_rain" gives {"name":"purple_rain","url":"<base>/skins/purple_rain.zip"}.
     */
    private static Skin serverSkin(String name) {
        return JsonUtils.getGson().fromJson("{\"name\":\"" + name + "\",\"url\":\"" + base + "/skins/" + name + ".zip\"}", Skin.class);
    }

    /**
     * Up to 400 rounds of 25 ms, about 10 s. Each round runs what background work posted to the
     * main looper. It returns quietly on timeout and leaves the failure to the asserts.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void freeSkinIsDownloadedInstalledAndApplied() throws Exception {
        View view = new View();
        SkinDownloadPresenter presenter = new SkinDownloadPresenter(view);
        Skin skin = serverSkin("purple_rain");
        presenter.selectSkin(skin);
        presenter.installSkin(skin);
        // Stops on either outcome, so a failing download does not use the full 10 s.
        waitFor(() -> view.installed != null || view.failed);

        assertSame(skin, view.installed);
        assertSame(skin, view.selected);
        // The last progress value reported must be 100.
        assertEquals(100, view.progress);
        assertTrue(new File(SkinManager.getSkinDir(app, skin), "info.json").exists());
        boolean listed = false;
        for (Skin local : SkinManager.getLocalSkins(app)) {
            // |= keeps listed true once any local skin matches.
            listed |= "purple_rain".equals(local.getName());
        }
        assertTrue(listed);

        // Applies the instance handed to onInstallSuccess.
        presenter.applySkin(view.installed);
        assertEquals("purple_rain", SkinManager.getCurrentSkin().getName());
    }

    @Test
    public void failedDownloadLeavesNoSkinBehind() throws Exception {
        View view = new View();
        SkinDownloadPresenter presenter = new SkinDownloadPresenter(view);
        // No zip of this name exists on the server, so the download is expected to fail.
        Skin skin = serverSkin("no_such_skin");
        presenter.installSkin(skin);
        waitFor(() -> view.installed != null || view.failed);

        assertTrue(view.failed);
        assertFalse(new File(SkinManager.getSkinDir(app, skin)).exists());
    }

    /**
     * Records the presenter's callbacks as plain fields, which the waitFor lambdas and the asserts
     * then read. The installing and dismiss callbacks are ignored.
     */
    private static class View implements SkinDownloadContract.SkinDownloadView {
        Skin installed;
        Skin selected;
        boolean failed;
        int progress;

        @Override
        public void showInstalling(String title, String content) {
        }

        @Override
        public void onDownloadProgress(int progress) {
            this.progress = progress;
        }

        @Override
        public void dismissProgressDialog() {
        }

        @Override
        public void onInstallSuccess(Skin skin) {
            installed = skin;
        }

        @Override
        public void onInstallFailed() {
            failed = true;
        }

        @Override
        public void onSkinSelected(Skin skin) {
            selected = skin;
        }
    }
}
