/*
 * Drives the keyboard service through ImeHost, taps keys and hides the window, then checks which
 * values reach analytics listeners as "Daily" and "word_count" events. The io scheduler is routed
 * to one single-thread executor, so hide() can wait for the report work by queuing an empty task
 * behind it. The server URL points at a port with nothing listening, so network calls fail
 * locally. LAST_DAILY_REPORT decides whether a report is due and whether it is the first one,
 * which changes which values are sent.
 */
package com.lorrelix.ime.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.InputType;

import com.lorrelix.api.ApiClient;
import com.lorrelix.baselibrary.ListenerRegistry;
import com.lorrelix.baselibrary.utils.AnalyticsListener;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.data.AppDatabase;
import com.lorrelix.ime.ImeHost;
import com.lorrelix.ime.setting.ImeSettings;
import com.lorrelix.keyboard.Keyboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Hiding the keyboard sends the daily usage report to the analytics listeners, once a day. */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest extends ImeHost {
    /**
     * A copy-on-write list, because events may be added from the io thread while the test thread
     * reads the list.
     */
    private final List<Map<String, String>> daily = new CopyOnWriteArrayList<>();
    private final AnalyticsListener recorder = new AnalyticsListener() {
        public void setLocalAnalyse(boolean isOpenLocalAnalyse) {}
        public void onError(Context context, Throwable exception) {}
        public void onSimpleEvent(Context context, String eventID) {}
        public void onEvent(Context context, String eventId, String pageId, Map<String, String> values) {
            // All other event ids are dropped, so only the two report kinds are kept.
            if ("Daily".equals(eventId) || "word_count".equals(eventId)) {
                daily.add(values);
            }
        }
        public void setInterval(long second) {}
        public void onKeyboardShown(Context context) {}
        public void onKeyboardHidden(Context context) {}
        public void setUser(String userId, String userIp) {}
    };
    private ExecutorService io;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The report's io work runs on one thread the test can wait for; requests find no server.
        io = Executors.newSingleThreadExecutor();
        // Every Schedulers.io() task now runs on the single io thread, in the order it was queued.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(io));
        // Port 0 picks a free port, and the socket closes at the end of the try block, so
        // connections to that port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ApiClient.SERVER_PROPERTY, "http://localhost:" + closed.getLocalPort());
        }
        // Registered before the service starts, so no report event goes unseen.
        ListenerRegistry.register(recorder);
        PreferenceUtils.putInt("SELECTED_IME", 2);  // English
        startService(InputType.TYPE_CLASS_TEXT);
    }

    @After
    public void tearDown() {
        // Undoes every global change (listener, scheduler handler, executor, system property) so
        // later tests in the same JVM start clean.
        ListenerRegistry.getListeners().remove(recorder);
        RxJavaPlugins.setIoSchedulerHandler(null);
        io.shutdownNow();
        System.clearProperty(ApiClient.SERVER_PROPERTY);
    }

    /** Hides the keyboard window and waits for the report's io work. */
    private void hide() throws Exception {
        // Hiding the window is what starts the report.
        ime.onWindowHidden();
        // The empty task finishes only after all work queued before it, because the executor has
        // one thread; the wait gives up after 30 seconds.
        io.submit(() -> { }).get(30, TimeUnit.SECONDS);
    }

    /** The values of the sent daily event that carries this key, or null. */
    private Map<String, String> sent(String key) {
        // Several report events can arrive, so an event is told apart by a key it carries; the
        // first match is returned.
        for (Map<String, String> values : daily) {
            if (values.containsKey(key)) {
                return values;
            }
        }
        return null;
    }

    @Test
    public void reportIsSentOnceADayWithTheValuesItReads() throws Exception {
        // The last report is set 2 × 86,400,000 ms ago, 48 hours, so a report is due and it is not
        // the first one.
        PreferenceUtils.putLong(context, "LAST_DAILY_REPORT", System.currentTimeMillis() - 2 * 86_400_000L);
        // Two GifRecord rows, which show up below as RecentGifsNum "2".
        AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase()
                .execSQL("INSERT INTO GifRecord (id, timeStamp) VALUES (?, ?), (?, ?)", new Object[]{7, 100L, 9, 200L});
        // Closing input helper 1 is what makes emailOn "false" below, while urlOn stays "true".
        ImeSettings.getInstance().closeInputHelper(context, 1);
        for (int code : new int[]{'h', 'i', -7, 'o', 'k', -7}) {  // two words, each ended by the space key
            for (Keyboard.Key key : ime.getKeyboardView().getKeyboard().getKeys()) {
                // Keys are looked up on the current keyboard for each code, and every key whose
                // first code matches is tapped.
                if (key.codes[0] == code) {
                    tap(ime.getKeyboardView(), key);
                }
            }
        }

        hide();
        assertEquals("2", sent("total").get("total"));  // the word_count report
        assertEquals("2", sent("RecentGifsNum").get("RecentGifsNum"));
        Map<String, String> helpers = sent("emailOn");
        assertEquals("false", helpers.get("emailOn"));
        assertEquals("true", helpers.get("urlOn"));
        assertNotNull(sent("NewUsingSkin"));
        // The report time is now within the last minute.
        assertTrue(PreferenceUtils.getLong(context, "LAST_DAILY_REPORT", -1L) > System.currentTimeMillis() - 60_000L);

        daily.clear();
        // A second hide on the same day sends none of the daily values.
        hide();
        assertNull(sent("RAM"));
        assertNull(sent("emailOn"));
    }

    @Test
    public void firstReportSkipsTheSettingsSnapshot() throws Exception {
        // No LAST_DAILY_REPORT is set, so this is the first report: RAM and helper values are
        // sent, the skin and GIF values are not, and the time is still saved.
        hide();
        assertNotNull(sent("RAM"));
        assertNotNull(sent("emailOn"));
        assertNull(sent("NewUsingSkin"));
        assertNull(sent("RecentGifsNum"));
        assertTrue(PreferenceUtils.getLong(context, "LAST_DAILY_REPORT", -1L) > 0);
    }
}
