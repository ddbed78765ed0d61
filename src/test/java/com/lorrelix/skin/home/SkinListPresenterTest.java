/*
 * Drives SkinListPresenter with the recording ListView below. updateItemState asks for a page, and
 * the test idles the main looper until showPage delivers the local entries and appendSkins
 * delivers a server page with its has-more flag. categories() pulls out the type-2 header names.
 * The second test fills the skin folder and runs a second server from a temporary data folder,
 * then points ApiClient back at the class server.
 */
package com.lorrelix.skin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrelix.StandInServer;
import com.lorrelix.api.ApiClient;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.api.model.SkinMultipleItem;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The skins tab's list against the stand-in server: local skins first (the default skin leading),
 * then the server's categories, a page at a time; the last page ends the paging.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinListPresenterTest {
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Test
    public void localSkinsThenTheServersCategoriesPageByPage() throws Exception {
        ListView view = new ListView();
        SkinListPresenter presenter = new SkinListPresenter(view);
        // Asks for page 1. The local and server parts come back through different callbacks.
        presenter.updateItemState(1, false);
        // Up to 200 rounds of 25 ms, about 5 s, until both parts are there.
        for (int i = 0; i < 200 && (view.localPage == null || view.serverPage == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(view.localPage);
        assertEquals(6, view.localPage.get(0).getItemType());
        assertSame(SkinManager.defaultSkin, view.localPage.get(0).getSkin());

        // Counts the category headers on the first server page.
        assertEquals(5, categories(view.serverPage).size());
        assertTrue(categories(view.serverPage).contains("Nature"));
        // Five of the six categories fill the first page: scrolling to the end asks for the next one.
        assertTrue(view.hasMore);

        // Cleared, so the loop below waits for the new page rather than seeing the old one.
        view.serverPage = null;
        presenter.updateItemState(2, false);
        for (int i = 0; i < 200 && view.serverPage == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The sixth category sits alone on page 2.
        assertEquals(Arrays.asList("Games"), categories(view.serverPage));
        // The last page ends the paging.
        assertFalse(view.hasMore);
        presenter.onDestroy();
    }

    @Test
    public void aFirstPageShorterThanTheLocalSkinsIsStillAppended() throws Exception {
        // Two installed skins besides the default one: three local entries.
        for (String name : new String[] {"mine1", "mine2"}) {
            // Each folder gets an info.json holding only its name, which is enough to be listed as
            // a local skin.
            File folder = new File(FileUtils.getSkinDir(RuntimeEnvironment.getApplication()), name);
            folder.mkdirs();
            Files.write(new File(folder, "info.json").toPath(),
                    ("{\"name\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // A server with one special category of one skin: its page has three entries too.
        Path data = Files.createTempDirectory("skin-data");
        // The path is resolved from the working directory. Skins are copied unchanged and only the
        // categories are replaced, with one row: id 5, Animals, remark animal, special true.
        Files.copy(Paths.get("stubs/server/data/skins.tsv"), data.resolve("skins.tsv"));
        Files.write(data.resolve("categories.tsv"),
                "id:i\tname\tremark\tspecial:b\n5\tAnimals\tanimal\ttrue\n".getBytes(StandardCharsets.UTF_8));
        // The second server runs only inside the try; finally stops it whatever the asserts do.
        HttpServer server = StandInServer.start(data);
        try {
            ListView view = new ListView();
            SkinListPresenter presenter = new SkinListPresenter(view);
            presenter.updateItemState(1, false);
            StandInServer.waitFor(() -> view.serverPage != null);
            assertEquals(3, view.localPage.size());
            // The divider, the category's header and its skin
            assertEquals(3, view.serverPage.size());
            // Index 1 is the category header, and its content is the category name.
            assertEquals("Animals", view.serverPage.get(1).getContent());
            presenter.onDestroy();
        } finally {
            StandInServer.stop(server);
            // Puts the property back to the class server's URL, so later tests here talk to it.
            System.setProperty(ApiClient.SERVER_PROPERTY, SERVER.url());
        }
    }

    /**
     * Keeps the content of each type-2 item in list order. assertNotNull turns a missing page into
     * an assertion failure.
     */
    private static List<String> categories(List<SkinMultipleItem> page) {
        assertNotNull(page);
        List<String> categories = new ArrayList<>();
        for (SkinMultipleItem item : page) {
            if (item.getItemType() == 2) {
                categories.add(item.getContent());
            }
        }
        return categories;
    }

    private static class ListView implements SkinHomeContract.SkinListView {
        final List<SkinMultipleItem> items = new ArrayList<>();
        List<SkinMultipleItem> localPage;
        List<SkinMultipleItem> serverPage;
        boolean hasMore = true;

        @Override
        public void showPage(boolean isRefresh, List<SkinMultipleItem> skins) {
            localPage = skins;
            items.addAll(0, skins);
        }

        @Override
        public void appendSkins(boolean isFirstPage, List<SkinMultipleItem> skins, boolean hasMorePage) {
            serverPage = skins;
            hasMore = hasMorePage;
            items.addAll(skins);
        }

        @Override
        public List<SkinMultipleItem> getSkinItems() {
            return items;
        }

        @Override
        public void onLoadFailed(boolean isRefresh, List<SkinMultipleItem> allItem) {
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }

        @Override
        public void showDownloadedSkins(List<Skin> skins) {
        }

        @Override
        public void showEmpty() {
        }

        @Override
        public void showInstalling(String title, String content) {
        }

        @Override
        public void onDownloadProgress(int progress) {
        }

        @Override
        public void dismissProgressDialog() {
        }

        @Override
        public void onInstallSuccess(Skin skin) {
        }

        @Override
        public void onInstallFailed() {
        }

        @Override
        public void onSkinSelected(Skin skin) {
        }
    }
}
