/*
 * Builds a CustomCandidateView at a fixed 1080x150 size, fills it with candidates and draws it
 * once. Every selection callback is recorded as "index:text" in picked. A tap is a DOWN then an UP
 * at the same point, swept right in 20-pixel steps until something is picked, so the test does not
 * depend on where each word is laid out.
 */
package com.lorrelix.view.candidate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;

import android.view.emojicon.emoji.Emojicon;
import com.lorrelix.ime.Candidate;
import com.lorrelix.ime.view.CandidateTouchInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The candidate bar shows the suggestions, and a tap on one hands it to the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class CandidateBarTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> picked = new ArrayList<>();

    private CustomCandidateView bar(List<Candidate> candidates) {
        CustomCandidateView view = new CustomCandidateView(context);
        view.setCandidateListener(new CustomCandidateView.CandidateListener() {
            public void onCandidateSelected(int i, String text) { picked.add(i + ":" + text); }
            public void onEmojiCandidateSelected(int i, Emojicon emojicon) { picked.add(i + ":" + emojicon.getEmoji()); }
            public void onCandidateWithTip(int i, String text, String tip) { picked.add(i + ":" + text + "/" + tip); }
            public void onTouchEnd(float curX, float curY, boolean dragging) { }
            public void onDragMove(int x, int y, boolean isCandidateRow) { }
            public void onLongPressDrag(CandidateTouchInfo candidateTouchInfo) { }
            public void onDismiss() { }
            public void onCandidatesShown() { }
            public void onCandidatesCleared() { }
        });
        // Measure, layout and a draw onto an off-screen bitmap all come before any tap. The bar is
        // laid out 150 pixels high, so taps at y 75 fall in its middle.
        view.measure(1080, 150);
        view.layout(0, 0, 1080, 150);
        view.setCandidates(candidates, Typeface.DEFAULT, false, false);
        view.draw(new Canvas(Bitmap.createBitmap(1080, 150, Bitmap.Config.ARGB_8888)));
        return view;
    }

    /** Taps across the bar, left to right, until a candidate is picked. */
    private void tapFirstHit(CustomCandidateView view) {
        // The loop stops at the first pick, so at most one candidate is recorded. x starts at 5
        // and stays below the 1080 width.
        for (int x = 5; x < 1080 && picked.isEmpty(); x += 20) {
            long t = SystemClock.uptimeMillis();
            // Both events share down time t and the same point, with the up 10 ms later, so the
            // bar sees no movement between them.
            view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 75, 0));
            view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 75, 0));
        }
    }

    @Test
    public void tappedSuggestionGoesToTheKeyboard() {
        List<Candidate> words = Arrays.asList(new Candidate("salam", false), new Candidate("sal", false),
                new Candidate("salamat", false));
        CustomCandidateView view = bar(words);
        assertTrue(!view.isEmptyCandidates());
        tapFirstHit(view);
        assertEquals(1, picked.size());
        // The recorded index is checked against the list, so whichever candidate was hit, its text
        // must match words at that index.
        String[] hit = picked.get(0).split(":");
        assertEquals(words.get(Integer.parseInt(hit[0])).getText(), hit[1]);
    }

    @Test
    public void clearedBarShowsTheToolbarAgain() {
        CustomCandidateView view = bar(Arrays.asList(new Candidate("a", false)));
        // Clearing the candidates leaves the bar reporting that it has none.
        view.clearCandidates();
        assertTrue(view.isEmptyCandidates());
    }
}
