/*
 * Starts VoiceManager with a language tag and a callback that logs results and error codes, then
 * plays recognizer events through Robolectric's ShadowSpeechRecognizer. recognizer() idles the
 * main looper first, so that work VoiceManager posted there has run before the latest recognizer
 * is fetched. VoiceManager is static and is released after each test, so each test works with a
 * newly created recognizer.
 */
package com.lorrelix.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The voice key listens in the chosen language and hands over the best recognized text. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> texts = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();

    /**
     * Results and errors go to separate lists, so a test can check that one kind of event never
     * arrives as the other.
     */
    private final VoiceManager.Callback callback = new VoiceManager.Callback() {
        @Override
        public void onResult(String text) {
            texts.add(text);
        }

        @Override
        public void onError(int error) {
            errors.add(error);
        }
    };

    @After
    public void tearDown() {
        // VoiceManager is static, so releasing it ends this test's session before the next test
        // starts.
        VoiceManager.release();
    }

    private static ShadowSpeechRecognizer recognizer() {
        ShadowLooper.idleMainLooper();
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static Bundle results(String... texts) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        return bundle;
    }

    @Test
    public void listensInTheLanguageAndGivesTheBestResult() {
        VoiceManager.start(context, "fa-IR", callback);
        ShadowSpeechRecognizer shadow = recognizer();
        // The language tag reaches the recognizer intent as EXTRA_LANGUAGE.
        assertEquals("fa-IR", shadow.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // Two hypotheses are given, and only the first one, the recognizer's best, reaches
        // onResult.
        shadow.triggerOnResults(results("سلام", "salam"));

        assertEquals(Arrays.asList("سلام"), texts);
        assertEquals(0, errors.size());
    }

    @Test
    public void emptyResultsCountAsNoMatch() {
        VoiceManager.start(context, null, callback);
        ShadowSpeechRecognizer shadow = recognizer();

        // An empty result list is reported through onError as ERROR_NO_MATCH, ahead of the network
        // error, which is passed through unchanged.
        shadow.triggerOnResults(results());
        shadow.triggerOnError(SpeechRecognizer.ERROR_NETWORK);

        assertEquals(Arrays.asList(SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_NETWORK), errors);
        assertEquals(0, texts.size());
    }
}
