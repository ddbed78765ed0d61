/*
 * Shows a tap-to-close panel sized to the keyboard anchor and starts a voice session in the
 * service's language each time the panel is shown. A recognized text is committed to the current
 * editor and the panel closes. An error only changes the label, so the panel stays open until
 * tapped. The recognizer is freed by the dismiss listener, whichever way the panel closes.
 */
package com.lorrelix.voice;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelix.ime.SoftKeyboardSwitchedListener;
import com.lorrelix.softkeyboard.iran.R;

/**
 * The listening panel over the keyboard: while it shows, the system recognizer listens, and the
 * recognized text is committed to the editor; the panel then closes. A tap closes it too.
 */
public class VoicePopupWindow extends PopupWindow {
    private final SoftKeyboardSwitchedListener service;
    private final TextView stateText;

    public VoicePopupWindow(SoftKeyboardSwitchedListener service, View anchor) {
        super(service);
        this.service = service;
        stateText = new TextView(service);
        stateText.setGravity(Gravity.CENTER);
        stateText.setText(R.string.voice_listening);
        stateText.setOnClickListener(v -> dismiss());
        setContentView(stateText);
        // An anchor that has not been laid out yet (width 0) falls back to full width, and its
        // height falls back to wrap content.
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(anchor.getHeight() > 0 ? anchor.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tap, result and outside dismiss all pass through this listener, so the recognizer is
        // freed on every close.
        setOnDismissListener(VoiceManager::release);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Resets the label, since an earlier error may have left the not-recognized text on this
        // window.
        stateText.setText(R.string.voice_listening);
        VoiceManager.start(service, service.getLanguageSuffix(), new VoiceManager.Callback() {
            @Override
            public void onResult(String text) {
                InputConnection ic = service.getCurrentInputConnection();
                if (ic != null) {
                    // New cursor position 1 puts the cursor after the committed text. With no
                    // editor connection the text is dropped, but the panel still closes.
                    ic.commitText(text, 1);
                }
                dismiss();
            }

            @Override
            public void onError(int error) {
                // The panel stays open after an error, and the user closes it with a tap.
                stateText.setText(R.string.voice_not_recognized);
            }
        });
    }
}
