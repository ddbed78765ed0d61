package com.lorrelix.keyboard;

import com.lorrelix.keyboard.slide.SlideGesture;

/**
 * Listener to notify that a key has been clicked. Also provides callbacks
 * for other wanted actions on the current keyboard
 */
public interface KeyboardActionListener {

	/**
	 * Key pressed on motion down
	 */
	void onKeyPressed(Keyboard.Key key);
	/**
	 * Called when a slide has started.
	 */
	void onSlideStart(SlideGesture motion);

	/**
	 * Called when a slide has finished
	 */
	void onSlideStop();

	/**
	 * The keyboard key is released on motion up
	 */
	void onKeyUp(Keyboard.Key key);

	/**
	 * Called when the shift state changes
	 */
	void onShiftChanged(boolean shiftOn);

	/**
	 * Do the action on the long pressed Key
	 */
	void onKeyLongPress(Keyboard.Key key, int curX, int curY, boolean longKeyPressFromActionDown);

	/**
	 * Show motion path on the screen
	 */
	void onMotion(int code, int curX, int curY);

	/**
	 * handle special keys like function keys
	 */
	void onFunctionKey(int functionCode);

	/**
	 * handle repeat from function key events
	 */
	void onRepeat();

	/**
	 * Do the action after touch event end
	 */
	void onTouchEnd();

	/**
	 * The mini keyboard's listener returns false for every key.
	 */
	boolean isRepeatable(Keyboard.Key key);


	/**
	 * Send a key using a string
	 */
	void onText(Keyboard.Key key, CharSequence text);

	/**
	 * Send a key code
	 * @param primaryCode the pressed key's code
	 * @param fromUI
	 * If the key events originated from the UI
	 * */
	void onKey(int primaryCode, Keyboard.Key key, int multiTapIndex, int[] nearByKeyCodes, boolean fromUI);

	/**
	 * The mini keyboard's listener ignores this.
	 */
	void onKeyHighlight(Keyboard.Key key);

	/**
	 * Do some work on the cancel event
	 */
	void onCancel();

	/**
	 * Handle a move during a slide
	 */
	void onSlideMove(SlideGesture motion);

	/**
	 * The mini keyboard's listener closes the mini keyboard here.
	 */
	void dismissPopup();



	/**
	 * consume the touch-cancel event
	 */
    void onTouchCancel();


	/**
	 * Key Canceled
	 */
    void onKeyCancel(Keyboard.Key key);

	/**
	 * The mini keyboard's listener ignores this.
	 */
	void setSlideEnabled(boolean startSlideEnabled);

	void onStart();

	/**
	 * The mini keyboard's listener passes this on to the parent keyboard's listener.
	 */
	void hideKeyboard();

	/**
	 * The mini keyboard's listener answers false for every key.
	 */
	boolean canHandleKey(Keyboard.Key key);
}
