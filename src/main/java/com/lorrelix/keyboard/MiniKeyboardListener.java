/*
 * Passes mini keyboard events on to the host view's actionListener and decides when the mini
 * keyboard closes. Press, slide, shift, highlight and repeat callbacks do nothing here. Motion,
 * function keys, touch end, text, keys, long press and hide are forwarded. Cancel and dismissPopup
 * close the mini keyboard. autoDismiss, set by the owner, decides whether entered text and keys
 * also close it.
 */
package com.lorrelix.keyboard;

import com.lorrelix.keyboard.slide.SlideGesture;

public final class MiniKeyboardListener implements KeyboardActionListener {

    private boolean autoDismiss;
    private final KeyboardViewWithMiniKeyboard keyboardView;

    public MiniKeyboardListener(KeyboardViewWithMiniKeyboard keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    public void dismissPopup() {
        if (keyboardView != null)
            keyboardView.dismissMiniKeyboard();
    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean canHandleKey(Keyboard.Key key) {
        return false;
    }

    @Override
    public void onKeyPressed(Keyboard.Key key) {

    }

    @Override
    public void onSlideStart(SlideGesture motion) {

    }

    @Override
    public void onSlideStop() {

    }

    @Override
    public void onKeyHighlight(Keyboard.Key key) {

    }

    @Override
    public void setSlideEnabled(boolean startSlideEnabled) {

    }

    @Override
    public void hideKeyboard() {
        keyboardView.actionListener.hideKeyboard();
    }

    @Override
    public void onKeyUp(Keyboard.Key key) {

    }

    @Override
    public void onShiftChanged(boolean shiftState) {

    }

    @Override
    public void onKeyLongPress(Keyboard.Key key, int x, int y, boolean longKeyPressFromActionDown) {
        // The incoming flag is ignored; the host always receives true for
        // longKeyPressFromActionDown.
        keyboardView.actionListener.onKeyLongPress(key, x, y, true);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    @Override
    public void onMotion(int keyCode, int x, int y) {
        keyboardView.actionListener.onMotion(keyCode, x, y);
    }

    @Override
    public void onFunctionKey(int functionKeyCode) {
        keyboardView.actionListener.onFunctionKey(functionKeyCode);
    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onTouchEnd() {
        keyboardView.actionListener.onTouchEnd();
    }

    @Override
    public boolean isRepeatable(Keyboard.Key key) {
        return false;
    }

    @Override
    public void onCancel() {
        keyboardView.dismissMiniKeyboard();
    }

    @Override
    public void onText(Keyboard.Key key, CharSequence text) {
        keyboardView.actionListener.onText(key, text);
        // With autoDismiss on, any text entry closes the mini keyboard, without the closesPopup
        // check that onKey applies.
        if (autoDismiss)
            keyboardView.dismissMiniKeyboard();
    }

    @Override
    public void onKeyCancel(Keyboard.Key key) {

    }

    @Override
    public void onKey(int primaryCode, Keyboard.Key key, int multiTapIndex, int[] nearByKeyCodes, boolean fromUI) {
        // The key is always forwarded first; the checks below only decide whether the mini
        // keyboard closes afterwards.
        keyboardView.actionListener.onKey(primaryCode, key, multiTapIndex, nearByKeyCodes, fromUI);
        // code -5 keeps the mini keyboard open even when auto-dismiss is on
        if (primaryCode == -5 && autoDismiss) {
            return;
        }

        // Enter closes the mini keyboard even without auto-dismiss. Either way, the key must
        // have closesPopup set.
        if ((primaryCode == Keyboard.KEYCODE_ENTER || autoDismiss) && key.closesPopup) {
            keyboardView.dismissMiniKeyboard();
        }
    }

    @Override
    public void onSlideMove(SlideGesture motion) {

    }

    @Override
    public void onTouchCancel() {

    }

}
