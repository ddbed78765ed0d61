/*
 * Builds EventActivity and checks its web view's settings and the last address it loaded. It then
 * calls the page-finished callback itself to check the spinner.
 */
package com.lorrelix.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.lorrelix.softkeyboard.iran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The campaign page: a web view with JavaScript on the campaign address; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    @Test
    public void loadsTheCampaignPageAndHidesTheSpinnerWhenDone() {
        EventActivity activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.wv);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("http://ir.ime.example/activity", shadowOf(web).getLastLoadedUrl());

        // Robolectric's WebView loads nothing, so the activity's own client is handed the finish
        // event directly.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://ir.ime.example/activity");
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
    }
}
