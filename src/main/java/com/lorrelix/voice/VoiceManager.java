/*
 * Runs one speech-recognition session at a time through the platform SpeechRecognizer and reports
 * its outcome to a Callback. start() frees any earlier recognizer and creates a new one. It then
 * installs a listener that forwards only final results and errors, and starts listening with a
 * free-form intent. The recognizer lives in a single static field shared by start() and release(),
 * so each new start ends the previous session. release() must still be called to free the last
 * one, and VoicePopupWindow does this when it is dismissed.
 */
package com.lorrelix.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/** Holds the system speech recognizer used by the keyboard's voice key. */
public class VoiceManager {

    /** Told of the recognizer's result, or of its error code. */
    public interface Callback {
        /**
         * Receives only the first entry of the recognizer's result list.
         */
        void onResult(String text);

        /**
         * Gets a SpeechRecognizer error code, including ERROR_NO_MATCH when a results bundle holds
         * no text.
         */
        void onError(int error);
    }

    /**
     * At most one recognizer exists at a time; the field is null when none has been created or
     * after release().
     */
    private static SpeechRecognizer recognizer;

    private VoiceManager() {
    }

    /** Starts listening; a running session is released first. */
    public static void start(Context context, String language, Callback callback) {
        // Without this step the old recognizer would be overwritten below and never destroyed.
        release();
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        // Callbacks for readiness, volume, buffers, partial results and events are ignored, so
        // only errors and final results reach the Callback.
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
                callback.onError(error);
            }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // A missing or empty list is reported as ERROR_NO_MATCH, so each results bundle
                // leads to exactly one of onResult or onError.
                if (texts != null && !texts.isEmpty()) {
                    callback.onResult(texts.get(0));
                } else {
                    callback.onError(SpeechRecognizer.ERROR_NO_MATCH);
                }
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // A null or empty language leaves EXTRA_LANGUAGE unset, and the recognizer then uses its
        // own default.
        if (language != null && !language.isEmpty()) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        }
        recognizer.startListening(intent);
    }

    public static void release() {
        if (recognizer != null) {
            recognizer.destroy();
            // Clearing the field makes a second release() do nothing.
            recognizer = null;
        }
    }
}
