/*
 * Launches FloatShareActivity with a share URL already stored under "share_url_3". Clicking a
 * channel must start one ACTION_SEND aimed at that channel's package and then finish. The close
 * button must finish with no start recorded.
 */
package com.lorrelix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The floating share panel: a channel button sends the app's text and link to its app; close shares nothing. */
@RunWith(RobolectricTestRunner.class)
public class FloatShareActivityTest {

    @Test
    public void channelButtonSharesTheAppTextAndStoreLink() {
        // Stored before the activity is built, so the value is in place whenever the activity
        // reads the key.
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "share_url_3", "https://store.example/app");
        FloatShareActivity activity = Robolectric.buildActivity(FloatShareActivity.class).setup().get();

        activity.findViewById(R.id.whatsapp).performClick();

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The intent carries a fixed package, so it goes to that one app and not to a chooser.
        assertEquals(FloatShareActivity.WHATSAPP_PACKAGE, send.getPackage());
        assertEquals(activity.getString(R.string.setting_share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.setting_share_content) + "\n\nhttps://store.example/app",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonFinishesWithoutSharing() {
        FloatShareActivity activity = Robolectric.buildActivity(FloatShareActivity.class).setup().get();

        activity.findViewById(R.id.close_button).performClick();

        // Null means no activity start was recorded at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
