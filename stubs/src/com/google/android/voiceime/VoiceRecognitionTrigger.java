// Stand-in for Google's voiceime library VoiceRecognitionTrigger (not served by the registry); called members only.
// No Google voice input is installed here, so the keyboard falls back to its install hint.
package com.google.android.voiceime;

import android.inputmethodservice.InputMethodService;

public class VoiceRecognitionTrigger {
    private final InputMethodService inputMethodService;

    public VoiceRecognitionTrigger(InputMethodService inputMethodService) {
        this.inputMethodService = inputMethodService;
    }

    public boolean isInstalled() {
        return false;
    }

    public void startVoiceRecognition(String language) {
    }

    public void onStartInputView() {
    }
}
