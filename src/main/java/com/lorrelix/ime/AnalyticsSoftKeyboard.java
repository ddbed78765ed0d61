package com.lorrelix.ime;

import android.view.View;
import android.view.inputmethod.InputConnection;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.slide.SlideGesture;

/**
 * The layer between the keyboard view's callbacks and the listener layers above: it turns the
 * view's slide callbacks into the slide-typing steps (prepare, input, end, reset), remembers the
 * language the user picks, and passes committed text to {@link #onCommitText(CharSequence)}.
 */
public abstract class AnalyticsSoftKeyboard extends SoftKeyboardBase {
    /** The gesture of the slide in progress, handed to onSlideEnd when the slide stops. */
    private SlideGesture currentSlide;

    public abstract void setOneHandMode(int jumptype);

    public abstract void showLayoutCandidates(boolean updateCandidates, String[] candidates, boolean useDefaultFocus);

    public abstract void resetComposingText();

    public abstract void onSpaceSwipeLeft(Keyboard.Key space);

    public abstract void onSpaceSwipeRight(Keyboard.Key space);

    public abstract void onKeyDown2(Keyboard.Key currentKey);

    public abstract void onKeyUp2(Keyboard.Key currentKey);

    public abstract boolean handleVoiceKey(Keyboard.Key key);

    /** A slide begins: the candidates get ready for slide input. */
    public abstract void onSlidePrepare();

    /** The finger moved during a slide. */
    public abstract void onSlideInput(SlideGesture gesture);

    /** The finger lifted: the slide's word is committed. */
    public abstract void onSlideEnd(SlideGesture gesture);

    /** The slide was cancelled. */
    public abstract void onSlideReset();

    /** Input in the current field has finished. */
    public abstract void onInputFinished();

    @Override
    public void onSlideStart(SlideGesture motion) {
        currentSlide = motion;
        onSlidePrepare();
    }

    @Override
    public void onSlideMove(SlideGesture motion) {
        currentSlide = motion;
        onSlideInput(motion);
    }

    @Override
    public void onSlideStop() {
        if (currentSlide != null) {
            SlideGesture gesture = currentSlide;
            currentSlide = null;
            onSlideEnd(gesture);
        }
    }

    @Override
    public void onTouchCancel() {
        if (currentSlide != null) {
            currentSlide = null;
            onSlideReset();
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        onInputFinished();
    }

    /** Caps lock is on when the keyboard on screen has its shift locked. */
    protected boolean isCapsLockMode() {
        return getKeyboardView() != null && getKeyboardView().getKeyboard() != null
                && getKeyboardView().getKeyboard().isShiftLocked();
    }

    /** Keeps the chosen language for the next start and shows it on the candidate bar. */
    protected void updateCurrentIme(int imeCode) {
        PreferenceUtils.putInt("SELECTED_IME", imeCode);
        sendImeCode(imeCode);
    }

    /** Called with every text committed through {@link #commitText(CharSequence)}. */
    protected void onCommitText(CharSequence commitText) {
    }

    public void commitText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
            onCommitText(text);
        }
    }

    /** Commits text with the cursor put at newCursorPosition, as InputConnection.commitText does. */
    public void commitText(CharSequence text, int newCursorPosition) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, newCursorPosition);
            onCommitText(text);
        }
    }

    /** Text typed or picked for the editor; subclasses clear their helpers before it is committed. */
    public void onTextChanged(CharSequence text, int newCursorPosition) {
        commitText(text, newCursorPosition);
    }

    /** A candidate's text, committed to the editor. */
    public void commitCandidateText(CharSequence text, int newCursorPosition) {
        commitText(text, newCursorPosition);
    }

    /** A key event code (e.g. KEYCODE_DEL) sent to the editor as a down and up pair. */
    public void handleKeyEvent(int keyEventCode) {
        sendDownUpKeyEvents(keyEventCode);
    }

    /** The view that popups over the keyboard (the voice panel) are shown against. */
    protected View getInputContainer() {
        return keyboardContainer;
    }
}
