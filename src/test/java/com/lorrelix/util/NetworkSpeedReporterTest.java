/*
 * Registers an analytics listener that keeps only netSpeed events, then calls reportSpeed three
 * times. It checks that exactly one report arrives, with the speed bucket under the given name key
 * and the time bucket under that name plus "_time".
 */
package com.lorrelix.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorrelix.baselibrary.ListenerRegistry;
import com.lorrelix.baselibrary.utils.AnalyticsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Download speeds are reported in 50 KB/s and time buckets; an empty or instant download is not reported. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSpeedReporterTest {

    @Test
    public void reportsTheSpeedAndTimeBucketsOfADownload() {
        List<Map<String, String>> reports = new ArrayList<>();
        // Every method except onEvent is left empty, since only the reported values are checked.
        ListenerRegistry.register(new AnalyticsListener() {
            @Override public void setLocalAnalyse(boolean open) { }
            @Override public void onError(Context context, Throwable exception) { }
            @Override public void onSimpleEvent(Context context, String eventID) { }
            @Override public void onEvent(Context context, String eventId, String pageId, Map<String, String> values) {
                if ("netSpeed".equals(eventId)) {
                    reports.add(values);
                }
            }
            @Override public void setInterval(long second) { }
            @Override public void onKeyboardShown(Context context) { }
            @Override public void onKeyboardHidden(Context context) { }
            @Override public void setUser(String userId, String userIp) { }
        });

        // 640000 divided by 2500 is 256, which lands in the 250 to 300 speed bucket.
        NetworkSpeedReporter.reportSpeed(2500, 640000, "skin");
        // Zero for either argument sends nothing, so only the first call is counted.
        NetworkSpeedReporter.reportSpeed(0, 640000, "skin");
        NetworkSpeedReporter.reportSpeed(2500, 0, "skin");

        assertEquals(1, reports.size());
        assertEquals("250 <= speed < 300KB/s", reports.get(0).get("skin"));
        assertEquals("1 < time <= 2", reports.get(0).get("skin_time"));
    }
}
