/*
 * Stores share preferences before opening VipShareActivity: a cached link with a request time of
 * now, and in a second test a seven-channel list. The first test checks that the link is shown and
 * that the sixth cell sends an ACTION_SEND intent with the invite title and link, then finishes.
 * The second test checks the first cell's label.
 */
package com.lorrelix.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Share to earn: a link fetched within the interval is reused, and the system channel shares the invite with it. */
@RunWith(RobolectricTestRunner.class)
public class VipShareActivityTest {

    @Test
    public void systemChannelSharesTheInviteWithTheCachedLink() {
        Application app = RuntimeEnvironment.getApplication();
        String link = "https://link.example/s/abc?inviter=me";
        PreferenceUtils.putString(app, "task_share_link_url", link);
        // A last-request time of now keeps the cached link within the interval, so it is shown
        // instead of a new one being fetched.
        PreferenceUtils.putLong(app, "task_share_last_request", System.currentTimeMillis());

        VipShareActivity activity = Robolectric.buildActivity(VipShareActivity.class).setup().get();
        assertEquals(link, ((TextView) activity.findViewById(R.id.vip_share_link_text)).getText().toString());

        // The sixth cell of the default order is the system share.
        activity.findViewById(R.id.share_item6).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text is the invite title, a newline, then the link.
        assertEquals(activity.getString(R.string.invite_share_title) + "\n" + link, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoredListOfSevenChannelsFillsTheSixCells() {
        Application app = RuntimeEnvironment.getApplication();
        // Seven names for six cells; whatsapp comes first in the stored order and fills the first
        // cell.
        PreferenceUtils.putString(app, "task_config_share_list",
                "whatsapp,snapchat,messenger,instagram,facebook,system,telegram");

        VipShareActivity activity = Robolectric.buildActivity(VipShareActivity.class).setup().get();

        assertEquals(activity.getString(R.string.vip_share_whatsapp),
                ((TextView) activity.findViewById(R.id.share_item1)).getText().toString());
    }
}
