package com.lorrelix.skin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.SkinMultipleItem;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

/**
 * The skins tab's list against the stand-in server: local skins first (the default skin leading),
 * then the server's categories; the last page ends the paging.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinListPresenterTest {
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Path classes = Files.createTempDirectory("stub-server");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", classes.toString(), "stubs/server/StubServer.java"));
        try (URLClassLoader loader = new URLClassLoader(new URL[]{classes.toUri().toURL()})) {
            server = (HttpServer) loader.loadClass("StubServer").getMethod("start", int.class, Path.class)
                    .invoke(null, 0, Paths.get("stubs/server/data"));
        }
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ApiClient.SERVER_PROPERTY);
        server.stop(0);
    }

    @Test
    public void firstPageListsLocalSkinsThenTheServersCategories() throws Exception {
        ListView view = new ListView();
        SkinListPresenter presenter = new SkinListPresenter(view);
        presenter.updateItemState(1, false);
        for (int i = 0; i < 200 && (view.localPage == null || view.serverPage == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(view.localPage);
        assertEquals(6, view.localPage.get(0).getItemType());
        assertSame(SkinManager.defaultSkin, view.localPage.get(0).getSkin());

        assertNotNull(view.serverPage);
        List<String> categories = new ArrayList<>();
        for (SkinMultipleItem item : view.serverPage) {
            if (item.getItemType() == 2) {
                categories.add(item.getContent());
            }
        }
        assertEquals(3, categories.size());
        assertTrue(categories.contains("Nature"));
        // All three categories fit on the first page, so the list asks for no more.
        assertFalse(view.hasMore);
        presenter.onDestroy();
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
