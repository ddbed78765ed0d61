/*
 * Builds HelpActivity, counts its question rows against the help_questions array, and clicks one
 * row twice to watch its answer view.
 */
package com.lorrelix.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.iran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help centre lists its questions; a tap on one shows its answer and a second tap hides it. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void aTapOnAQuestionTogglesItsAnswer() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.help_list);
        // One row per entry in help_questions, so the resource array alone sets the list length.
        assertEquals(activity.getResources().getStringArray(R.array.help_questions).length, list.getChildCount());
        // Row 1 is picked so that more than just the first row is checked.
        View item = list.getChildAt(1);
        View answer = item.findViewById(R.id.help_answer);
        assertEquals(View.GONE, answer.getVisibility());
        item.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        item.performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }
}
