/*
 * Calls each API method against the local server that the class rule starts, always passing the
 * URL the app's code uses; the client rewrites it to reach the server. Some calls run with
 * execute().body(), others are observables read with blockingFirst. The assertions rest on the
 * fixed data the server serves.
 */
package com.lorrelix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrelix.StandInServer;
import com.lorrelix.api.model.FeedResponse;
import com.lorrelix.api.model.NewSkinListEntity;
import com.lorrelix.api.model.SkinSingleResp;
import com.lorrelix.api.model.UpdateRsp;
import com.lorrelix.softkeyboard.skin.Skin;

import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The client against the stand-in server of stubs/server, compiled and started here on a free
 * loopback port; ApiClient is pointed at it by its setting, the code's URLs unchanged.
 */
public class ApiClientTest {
    /**
     * Sent as the package parameter with every request below.
     */
    private static final String PKG = "com.lorrelix.softkeyboard.iran";
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Test
    public void skinHomePagesComeFromTheServersCategories() throws Exception {
        // Only the first integer argument differs between the two calls (1, then 2). Both
        // responses hold two categories out of a total of six, but only the first carries a
        // special category.
        NewSkinListEntity first = ApiClient.getApi().getNewSkinList("https://ime-skin.example/api/skin/get_categories/",
                1, 2, 5, "ir", ApiClient.getVersionCode(), ApiClient.getRegion(), PKG, 2014).execute().body();
        assertEquals(0, first.getResult());
        assertEquals(6, first.getData().getTotal());
        assertEquals(2, first.getData().getCategories().size());
        assertEquals("blue_sky", first.getData().getCategories().get(0).getTop_skins().get(0).getName());
        assertEquals(1, first.getData().getSpecial_categories().size());

        NewSkinListEntity second = ApiClient.getApi().getNewSkinList("https://ime-skin.example/api/skin/get_categories/",
                2, 2, 5, "ir", ApiClient.getVersionCode(), ApiClient.getRegion(), PKG, 2014).execute().body();
        assertEquals(2, second.getData().getCategories().size());
        assertTrue(second.getData().getSpecial_categories().isEmpty());
    }

    @Test
    public void searchFindsSkinsByName() throws Exception {
        // Searching "Blue" returns two skins. Each title must contain the query, and each download
        // URL must end in /skins/<name>.zip, which ties the URL to the skin's name.
        SkinSingleResp resp = ApiClient.getApi().searchSkins("https://ime-skin.example/api/skin/search/", "ir", 20, 1,
                ApiClient.getVersionCode(), "Blue", ApiClient.getRegion(), PKG, 2014).execute().body();
        assertEquals(2, resp.getData().getTotal());
        for (Skin skin : resp.getData().getSkins()) {
            assertTrue(skin.getName(), skin.getTitle().contains("Blue"));
            assertTrue(skin.getUrl().endsWith("/skins/" + skin.getName() + ".zip"));
        }
    }

    @Test
    public void postedFeedbackIsAnsweredToItsDevice() {
        // The feedback is posted for device-7 first; blockingFirst waits for the answer, so the
        // reply lookup below already finds it.
        ApiClient.getApi().submitLog("http://api.example/api/user_feedback", "2.1.6", "device-7", "U042", "model",
                "", "", "", "", "the skin colours are too dark", Collections.<String>emptyList(), "").blockingFirst();
        FeedResponse replies = ApiClient.getApi().getFeed("http://feedback.example/api/get_reply", "device-7", 0L)
                .blockingFirst();
        assertTrue(replies.isSuccess());
        assertEquals(1, replies.getData().size());
        assertEquals("the skin colours are too dark", replies.getData().get(0).getFeedback());
        assertTrue(replies.getData().get(0).getReply().contains("skins"));
        // Asking again from one past the returned time t gives an empty list, so replies at or
        // before t are not returned again.
        FeedResponse later = ApiClient.getApi().getFeed("http://feedback.example/api/get_reply", "device-7",
                replies.getT() + 1).blockingFirst();
        assertTrue(later.getData().isEmpty());
    }

    @Test
    public void updateCheckComparesTheVersionSent() {
        // Sending 701 gets an offer of 2.1.7; sending 702 gets no offer.
        UpdateRsp older = ApiClient.getApi().checkAppUpdate("https://ver.vendor.example/api/app/get_version/",
                PKG, "U042", 701).blockingFirst();
        assertTrue(older.getData().getHas_new());
        assertEquals("2.1.7", older.getData().getVer_info().getNew_vername());
        UpdateRsp newest = ApiClient.getApi().checkAppUpdate("https://ver.vendor.example/api/app/get_version/",
                PKG, "U042", 702).blockingFirst();
        assertFalse(newest.getData().getHas_new());
    }

    @Test
    public void theSettingMovesOnlySchemeHostAndPort() {
        Request request = new Request.Builder().url("https://skins.example/api/skin/get_skin_by_name/?skin_name=a%20b").build();
        // Only scheme, host and port change; the path and the already-encoded query stay as sent,
        // so %20 is not decoded or encoded again.
        HttpUrl url = ApiClient.redirect(request, HttpUrl.get("http://127.0.0.1:8089")).url();
        assertEquals("http://127.0.0.1:8089/api/skin/get_skin_by_name/?skin_name=a%20b", url.toString());
    }

    @Test
    public void anUnreachableServerEndsInOnError() throws Exception {
        int closed;
        // Binds a free port and closes the socket right away, so the port number is known and
        // nothing is listening on it when the request is made.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            // The connection refusal reaches the observable's error path, and blockingFirst
            // rethrows it wrapped in a RuntimeException with the ConnectException as its cause.
            ApiClient.create("http://127.0.0.1:" + closed).checkAppUpdate("https://ver.vendor.example/api/app/get_version/",
                    PKG, "U042", 701).blockingFirst();
            fail("no error");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof java.net.ConnectException);
        }
    }
}
