/*
 * Drives PredictionController through its key-handling calls and reads back the candidates it
 * offers. It covers Persian prefix prediction, neighbour-letter matching, buffered key replay, a
 * layout with no word list, and behaviour once the engine is released. setUp clears the singleton
 * through reflection, builds a fresh controller and registers a listener that records the latest
 * candidate count in readyCount. tearDown releases the engine after each test. startEngine takes a
 * layout number, and Engine.status shows whether the engine loaded its words.
 */
package com.lantarex.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Word predictions while typing: the controller, the engine for the layout and its word list. */
@RunWith(RobolectricTestRunner.class)
public class PredictionControllerTest {
    private PredictionController controller;
    /**
     * Stays -1 until the listener reports a count, so a missing callback is distinguishable from a
     * count of zero.
     */
    private int readyCount = -1;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The fresh application is handed to these before getInstance builds the controller.
        BaseApp.appContext = context;
        PreferenceUtils.init(context);
        // The controller is a process-wide singleton; each test starts with its own application.
        java.lang.reflect.Field field = PredictionController.class.getDeclaredField("instance");
        field.setAccessible(true);
        // Nulls the static instance field so that getInstance builds a new controller for this
        // test's context instead of returning one from an earlier test.
        field.set(null, null);
        controller = PredictionController.getInstance(context);
        controller.setListener(new PredictionController.PredictionListener() {
            @Override public void onResultText(int resultCount, String text) { }
            // Both callbacks store the count, so readyCount holds whichever report came last.
            @Override public void onCandidatesReady(int count, boolean hasMore) { readyCount = count; }
            @Override public void onEngineError(int errorCode) { }
            @Override public void onHistoryChanged(String content) { }
            @Override public void onCandidateCountChanged(int count) { readyCount = count; }
        });
    }

    @After
    public void tearDown() {
        // Releases the engine that each test starts.
        controller.releaseEngine();
    }

    /**
     * Reads every candidate by index, from 0 to getCandidateCount()-1.
     */
    private List<String> candidates() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < controller.getCandidateCount(); i++) {
            list.add(controller.getCandidateText(i));
        }
        return list;
    }

    @Test
    public void typedPersianPrefixGivesWordPredictions() {
        controller.startEngine(8);
        assertEquals(0, Engine.status);
        controller.handleMainKey("\u0633", null);  // س
        controller.handleMainKey("\u0644", null);  // ل
        // The listener's last report must equal the controller's count after the second key.
        assertEquals(controller.getCandidateCount(), readyCount);
        List<String> words = candidates();
        // The first candidate is the typed text itself, ahead of the predicted words.
        assertEquals("\u0633\u0644", words.get(0));
        assertTrue(words.contains("\u0633\u0644\u0627\u0645"));  // سلام
        assertTrue(controller.selectCandidate(words.indexOf("\u0633\u0644\u0627\u0645")));
        // Selecting a whole word ends the input, so isFinished turns true.
        assertTrue(controller.isFinished());
    }

    @Test
    public void lookAlikeLettersOfTheKeyAlsoMatch() {
        controller.startEngine(8);
        // ط typed with ت as its neighbour: words starting with ت are offered too.
        controller.handleMainKey("\u0637", "\u062a");
        assertTrue(candidates().contains("\u062a\u0648"));  // تو
    }

    @Test
    public void bufferedKeysAreReplayedAsOneWord() {
        // Buffered keys are h, x and then \b, which removes x and leaves h. The next main key e
        // replays the buffer with it as "he", empties the buffer and offers "hello".
        controller.startEngine(2);
        controller.handleBufferKey("h");
        controller.handleBufferKey("x");
        controller.handleBufferKey("\b");
        controller.handleMainKey("e", null);
        assertEquals("", controller.getInputBuffer());
        assertTrue(candidates().contains("hello"));
    }

    @Test
    public void withoutADictionaryTheEngineIsNotReady() {
        controller.startEngine(6);  // russian: no word list ships
        // -1 marks an engine with no dictionary loaded. A key still yields exactly one candidate.
        assertEquals(-1, Engine.status);
        controller.handleMainKey("\u0434", null);
        assertEquals(1, controller.getCandidateCount());
    }

    @Test
    public void withoutAnEngineEveryCallIsNeutral() {
        // The engine is released before any key, so each query below gets its neutral value: 0,
        // null, false, -999 and an empty word.
        controller.releaseEngine();
        controller.handleMainKey("a", null);
        assertEquals(0, controller.getCandidateCount());
        assertNull(controller.getCandidateText(0));
        assertFalse(controller.isEmptyInput());
        assertEquals(-999, controller.getSessionCode());
        assertEquals("", controller.getCurrentWord());
    }
}
