/*
 * Every test talks to one StandInServer, which the class rule starts for the whole class. The
 * server's address is also the base of the uploaded image links. Submissions and reply syncs run
 * off the main thread, so each test waits until a preference, a list size or a server query shows
 * the result. Only then does it assert.
 */
package com.lorrelix.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lorrelix.StandInServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.StandInServer;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.FeedResponse;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.common.util.info.DeviceInfo;
import com.lorrelix.ime.statistics.StatisticsReporter;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Feedback written on the feedback screen reaches the stand-in server, and its reply is read back; a
 * picked image is uploaded and served back at its thumbnail's address.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedActivityTest {
    /**
     * A class rule, so every test method shares one server and the data it stores.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /**
     * The content box is a row inside the RecyclerView, so it exists only after the recycler is
     * measured and laid out. A spec of 0 is UNSPECIFIED, and 1080 by 1920 gives the rows room to
     * be bound. The method is called again after submitting, so it always rereads the current box.
     */
    private static EditText contentBox(FeedActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.feed_recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return activity.findViewById(R.id.content);
    }

    @Test
    public void feedbackIsPostedAndItsReplyIsReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class).setup().get();
        contentBox(activity).setText("The skin is too dark");
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        activity.findViewById(R.id.submit).performClick();
        // IS_COMMIT_FEEDBACK turns true only after the post has succeeded.
        waitFor(() -> PreferenceUtils.getBoolean(app, "IS_COMMIT_FEEDBACK", false));
        assertTrue(PreferenceUtils.getBoolean(app, "IS_COMMIT_FEEDBACK", false));
        // A successful post empties the content box.
        assertEquals("", contentBox(activity).getText().toString());

        StatisticsReporter.syncFeedbackReplies(app, null);
        // LAST_SUCCESS_REPLY_V1 holds a positive value once the replies have been fetched and
        // stored.
        waitFor(() -> PreferenceUtils.getLong(app, "LAST_SUCCESS_REPLY_V1", 0L) > 0);
        FeedListActivity list = Robolectric.buildActivity(FeedListActivity.class).setup().get();
        // The list screen's ListView is the first child of the activity's content frame.
        ListView rows = (ListView) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, rows.getAdapter().getCount());
        String row = (String) rows.getAdapter().getItem(0);
        assertTrue(row, row.startsWith("The skin is too dark"));
        // Each row starts with the sent feedback and ends with the server's reply to it.
        assertTrue(row, row.endsWith("Thanks for your note on skins; new skins arrive every week."));
    }

    @Test
    public void automaticFeedbackReachesTheServerUnderThisDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeedbackReporter.uploadFeedback();
        List<FeedResponse.DataBean> posted = null;
        // Runs up to 200 rounds of 25 ms, about 5 seconds in all. Each round idles the main looper
        // so posted work can run, then asks the server for this device's feed until it is no
        // longer empty.
        for (int i = 0; i < 200 && (posted == null || posted.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            posted = ApiClient.getApi().getFeed("http://feedback.example/api/get_reply",
                    DeviceInfo.getDeviceId(app), 0L).blockingFirst().getData();
        }
        assertEquals(1, posted.size());
        assertEquals("autoFeed", posted.get(0).getFeedback());
    }

    @Test
    public void aPickedImageIsUploadedAndItsKeyJoinsTheFeedback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri picked = Uri.parse("content://gallery.example/images/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class).setup().get();
        // Delivers a successful pick carrying the URI whose three bytes were registered above, as
        // if a gallery had returned it.
        shadowOf(activity).callOnActivityResult(FeedActivity.REQUEST_PICK_IMAGE, Activity.RESULT_OK, new Intent().setData(picked));
        // The grid's images are the feedback's screenshot field: the upload's address and key.
        List<String> sent = ((FeedActivity.FeedAdapter) ((RecyclerView) activity.findViewById(R.id.feed_recycler)).getAdapter()).getData();
        waitFor(() -> sent.size() == 2);
        // Strips the server base and the following slash. For example, base plus
        // "/ime_log/ID/123.jpeg" leaves "ime_log/ID/123.jpeg".
        String key = sent.get(0).substring(SERVER.url().length() + 1);
        assertTrue(key, key.matches("ime_log/" + DeviceInfo.getDeviceId(app) + "/\\d+\\.jpeg"));
        // The thumbnail's address serves the uploaded image back.
        try (InputStream thumbnail = new URL(sent.get(0)).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, thumbnail.readAllBytes());
        }
    }

    @Test
    public void blankFeedbackCannotBeSent() {
        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class).setup().get();
        // Whitespace alone counts as blank, so the submit button stays disabled.
        contentBox(activity).setText("   ");
        assertFalse(activity.findViewById(R.id.submit).isEnabled());
    }
}
