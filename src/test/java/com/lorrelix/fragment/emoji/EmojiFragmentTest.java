package com.lorrelix.fragment.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.emojicon.EmojiManager;
import android.view.emojicon.bean.EmojiBase;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorrelix.softkeyboard.iran.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A6: the emoji tab installs a pack from the server's list on a tap and makes it the one in use. */
@RunWith(RobolectricTestRunner.class)
public class EmojiFragmentTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The pack's zip comes from a local server; the list request and the download run in line.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/blob.zip", ex -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("preview.png"));
                zip.write(new byte[]{1, 2, 3});
                zip.closeEntry();
            }
            ex.sendResponseHeaders(200, bytes.size());
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes.toByteArray());
            }
        });
        server.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop(0);
    }

    @Test
    public void tappingADownloadablePackInstallsAndAppliesIt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EmojiFragment fragment = EmojiFragment.newInstance(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/blob.zip";
        EmojiBase base = new Gson().fromJson("{\"result\":0,\"data\":[{\"name\":\"default\",\"title\":\"Default\"},"
                + "{\"name\":\"blob\",\"title\":\"Blob\",\"version\":2,\"downloadUrl\":\"" + url + "\"}]}", EmojiBase.class);
        fragment.showEmojiList(base.data);
        RecyclerView list = fragment.getView().findViewById(R.id.emoji_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View blobRow = list.getChildAt(1);
        assertEquals("Blob", ((TextView) blobRow.findViewById(R.id.emoji_item_title)).getText().toString());
        blobRow.findViewById(R.id.emoji_test_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("blob", EmojiManager.getCurrentEmoji());
        assertTrue(new File(host.getFilesDir(), "emoji/blob/preview.png").isFile());
        assertEquals(host.getString(R.string.already_set_skin),
                ((TextView) list.getChildAt(1).findViewById(R.id.emoji_test_btn)).getText().toString());
    }
}
