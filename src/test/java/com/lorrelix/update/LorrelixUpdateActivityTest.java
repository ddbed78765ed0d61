/*
 * Starts the update screen through its static start method from the application context. It then
 * builds the activity from the intent that was launched and checks what the screen shows and what
 * its update button does.
 */
package com.lorrelix.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrelix.softkeyboard.iran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update screen that a found new version opens: it tells of the version and opens its download. */
@RunWith(RobolectricTestRunner.class)
public class LorrelixUpdateActivityTest {

    @Test
    public void showsTheNewVersionAndOpensItsDownload() {
        Application app = RuntimeEnvironment.getApplication();
        // The arguments are the version, a long value, the download URL and the change log text,
        // and the long value is not checked here.
        LorrelixUpdateActivity.start(app, "7.2", 2048L, "https://dl.example/app.apk", "Faster typing");
        Intent started = shadowOf(app).getNextStartedActivity();
        // A start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity would
        // throw.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        LorrelixUpdateActivity activity = Robolectric.buildActivity(LorrelixUpdateActivity.class, started).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.update_title)).getText().toString().contains("7.2"));
        assertEquals("Faster typing", ((TextView) activity.findViewById(R.id.update_log)).getText().toString());

        activity.findViewById(R.id.update_now).performClick();
        // The click opens the URL with ACTION_VIEW and finishes the screen.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://dl.example/app.apk", download.getDataString());
        assertTrue(activity.isFinishing());
    }
}
