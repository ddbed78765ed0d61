/*
 * Drives the privacy flow with Robolectric's paused main looper. Clicking the button starts the
 * input-method settings screen at once. Advancing the clock 300 ms then starts
 * PrivacySelectActivity and finishes the notice. A second test times the tip's own close.
 */
package com.lorrelix.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lorrelix.setting.privacy.PrivacySelectActivity;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The privacy notice: its button opens the keyboard settings, then the tip over them. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void buttonOpensKeyboardSettingsThenTheTip() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        activity.findViewById(R.id.privacy_btn).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.getAction());
        // Still alive here, because the tip launch and the finish are posted for later.
        assertFalse(activity.isFinishing());

        // Moves the looper clock 300 ms so delayed posts run; the tip launch must be due within
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacySelectActivity.class.getName(), tip.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tipClosesItselfAfterFiveSeconds() {
        PrivacySelectActivity tip = Robolectric.buildActivity(PrivacySelectActivity.class).setup().get();
        // 4900 ms, then 200 ms more: the close must fall after 4900 ms and no later than 5100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(tip.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(tip.isFinishing());
    }
}
