package com.lorrelix.keyboard;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.lorrelix.keyboard.slide.SlideGesture;

/**
 * Follows one pointer (finger) over the keys: press and release, moving between keys, key repeat,
 * long press and slide input. Keys go to the {@link KeyboardActionListener}; drawing and preview
 * go to the view through {@link TrackerListener}.
 */
public class PointerTracker {
    /** Delay before a held repeatable key starts repeating. */
    static final int REPEAT_START_DELAY = 400;
    /** Delay before a held key counts as long-pressed. */
    static final int LONG_PRESS_TIMEOUT = 400;

    private static boolean slidingActive;
    /** Whether slide (gesture) input may start; set from the slide settings. */
    private static boolean slideEnabled;

    /** The view side of a tracker: redraw, preview and slide trail. */
    public interface TrackerListener {
        void onKeyPressed(Keyboard.Key key, int pointerId);

        void onKeyDown(int keyIndex, PointerTracker tracker);

        void onKeyUp(int keyIndex, PointerTracker tracker);

        void onSlideStart(PointerTracker tracker, boolean isMoreKeysKeyboardShown);

        void invalidateKey(Keyboard.Key key);
    }

    /** State shared by the trackers of one view: the pointer that is sliding, if any. */
    public static class TrackerState {
        PointerTracker slidingTracker;
    }

    public final int pointerId;
    private final KeyboardView.PointerQueue pointerQueue;
    private final KeyboardView.LongPressHandler handler;
    private final KeyDetector keyDetector;
    private final TrackerListener trackerListener;
    private final TrackerState state;
    private KeyboardActionListener listener;
    private Keyboard keyboard;
    private Keyboard.Key[] keys = new Keyboard.Key[0];
    private int hysteresisSquared;

    private int keyIndex = KeyboardView.NOT_A_KEY;
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;
    private boolean finished = true;
    /** The key was already sent (repeat or long press), so the release sends nothing. */
    private boolean keyProcessed;
    private boolean keyRepeating;
    private boolean sliding;
    private final SlideGesture slideGesture = new SlideGesture();

    public PointerTracker(KeyboardView.PointerQueue pointerQueue, int pointerId,
                          KeyboardView.LongPressHandler handler, KeyDetector keyDetector,
                          TrackerListener trackerListener, TrackerState state) {
        this.pointerQueue = pointerQueue;
        this.pointerId = pointerId;
        this.handler = handler;
        this.keyDetector = keyDetector;
        this.trackerListener = trackerListener;
        this.state = state;
    }

    public static void setSlidingActive(boolean active) {
        slidingActive = active;
    }

    public static boolean isSliding() {
        return slidingActive;
    }

    public static void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    public void setListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

    public void setKeyboard(Keyboard keyboard, Keyboard.Key[] keys, float keyHysteresisDistance) {
        this.keyboard = keyboard;
        this.keys = keys == null ? new Keyboard.Key[0] : keys;
        int hysteresis = (int) keyHysteresisDistance;
        hysteresisSquared = hysteresis * hysteresis;
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public Keyboard.Key getKey(int index) {
        if (index < 0 || index >= keys.length) {
            return null;
        }
        return keys[index];
    }

    public int getKeyIndex(int x, int y) {
        return keyDetector.getNearestKey(x, y, null);
    }

    /** The text a key shows in its preview: its label, else its output text. */
    public CharSequence getKeyLabel(Keyboard.Key key) {
        if (key.label != null) {
            return key.label;
        }
        return key.text;
    }

    public int getLastX() {
        return lastX;
    }

    public int getLastY() {
        return lastY;
    }

    public SlideGesture getSlideGesture() {
        return slideGesture;
    }

    /** Whether the pointer still holds the key at x, y (a lifted pointer holds none). */
    public boolean isOnSameKey(int x, int y) {
        return !finished && keyIndex != KeyboardView.NOT_A_KEY && getKeyIndex(x, y) == keyIndex;
    }

    /** A pointer held on a modifier (shift ...) or on a repeating key is released last. */
    public boolean isHeld() {
        Keyboard.Key key = getKey(keyIndex);
        return !finished && (keyRepeating || (key != null && key.isModifier()));
    }

    public boolean isFinished() {
        return finished;
    }

    public void setKeyRepeating(boolean repeating) {
        keyRepeating = repeating;
    }

    /** Marks the current key as handled by a long press, so its release sends nothing. */
    public void onLongPressed() {
        keyProcessed = true;
        handler.cancelKeyRepeat();
        setPressed(getKey(keyIndex), false);
    }

    public void onDownEvent(int x, int y, long eventTime) {
        finished = false;
        keyProcessed = false;
        keyRepeating = false;
        sliding = false;
        downX = lastX = x;
        downY = lastY = y;
        keyIndex = getKeyIndex(x, y);
        slideGesture.reset();
        slideGesture.addPoint(x, y, eventTime);
        Keyboard.Key key = getKey(keyIndex);
        if (key == null) {
            return;
        }
        pressKey(key);
        if (key.repeatable || (listener != null && listener.isRepeatable(key))) {
            // A repeatable key is sent at once, then again while held.
            sendKey(key);
            keyProcessed = true;
            keyRepeating = true;
            handler.scheduleKeyRepeat(REPEAT_START_DELAY, keyIndex, this);
        }
        handler.scheduleLongPress(LONG_PRESS_TIMEOUT, keyIndex, this);
    }

    public void onMoveEvent(int x, int y, MotionEvent event) {
        if (finished) {
            return;
        }
        lastX = x;
        lastY = y;
        long eventTime = event == null ? 0 : event.getEventTime();
        if (sliding) {
            slideGesture.addPoint(x, y, eventTime);
            if (listener != null) {
                listener.onSlideMove(slideGesture);
            }
            return;
        }
        slideGesture.addPoint(x, y, eventTime);
        Keyboard.Key oldKey = getKey(keyIndex);
        if (oldKey != null && oldKey.squaredDistanceFrom(x, y) < hysteresisSquared) {
            // Small moves off the key stay on it.
            return;
        }
        int newIndex = getKeyIndex(x, y);
        if (newIndex == keyIndex) {
            return;
        }
        if (canStartSlide(oldKey)) {
            startSlide();
            return;
        }
        handler.cancelAll();
        setPressed(oldKey, false);
        if (oldKey != null) {
            trackerListener.onKeyUp(keyIndex, this);
        }
        keyIndex = newIndex;
        keyProcessed = false;
        keyRepeating = false;
        Keyboard.Key newKey = getKey(newIndex);
        if (newKey != null) {
            pressKey(newKey);
            handler.scheduleLongPress(LONG_PRESS_TIMEOUT, keyIndex, this);
        }
    }

    public void onUpEvent(int x, int y, long eventTime) {
        if (finished) {
            return;
        }
        handler.cancelKeyRepeat();
        handler.cancelLongPress();
        lastX = x;
        lastY = y;
        if (sliding) {
            slideGesture.addPoint(x, y, eventTime);
            sliding = false;
            state.slidingTracker = null;
            setSlidingActive(false);
            if (listener != null) {
                listener.onSlideStop();
            }
            finished = true;
            return;
        }
        Keyboard.Key key = getKey(keyIndex);
        if (key != null) {
            setPressed(key, false);
            trackerListener.onKeyUp(keyIndex, this);
            if (!keyProcessed) {
                sendKey(key);
            }
        }
        keyRepeating = false;
        finished = true;
        if (listener != null) {
            listener.onTouchEnd();
        }
    }

    /** Repeats the held key. */
    public void onKeyRepeatTick(int index) {
        Keyboard.Key key = getKey(index);
        if (key == null || finished) {
            handler.cancelKeyRepeat();
            return;
        }
        sendKey(key);
        if (listener != null) {
            listener.onRepeat();
        }
    }

    /** Cancels the pointer: the key is released and nothing is sent. */
    public void reset() {
        handler.cancelKeyRepeat();
        handler.cancelLongPress();
        setPressed(getKey(keyIndex), false);
        if (sliding) {
            sliding = false;
            state.slidingTracker = null;
            setSlidingActive(false);
        }
        if (!finished && listener != null) {
            listener.onTouchCancel();
        }
        keyIndex = KeyboardView.NOT_A_KEY;
        keyProcessed = true;
        keyRepeating = false;
    }

    public void finish() {
        finished = true;
        keyRepeating = false;
    }

    private void pressKey(Keyboard.Key key) {
        key.animatePending = true;
        key.effectPending = true;
        key.setPressed(true);
        trackerListener.onKeyPressed(key, pointerId);
        trackerListener.onKeyDown(keyIndex, this);
        if (listener != null) {
            // The key-down feedback (key sound and vibration).
            listener.onMotion(key.codes[0], lastX, lastY);
        }
    }

    private void setPressed(Keyboard.Key key, boolean pressed) {
        if (key != null && key.pressed != pressed) {
            key.setPressed(pressed);
            trackerListener.invalidateKey(key);
        }
    }

    private void sendKey(Keyboard.Key key) {
        if (listener == null) {
            return;
        }
        if (key.text != null) {
            listener.onText(key, key.text);
        } else {
            int[] nearByKeyCodes = keyDetector.getKeyIndexBuffer();
            keyDetector.getNearestKey(lastX, lastY, nearByKeyCodes);
            int code = key.codes[0];
            // A key with its own shifted character (shiftMode != 0) types the one it shows.
            if (keyboard != null && keyboard.isShifted() && key.shiftMode != 0
                    && !TextUtils.isEmpty(key.shiftedLabel)) {
                code = key.shiftedLabel.codePointAt(0);
            }
            listener.onKey(code, key, 0, nearByKeyCodes, true);
        }
    }

    /** A slide starts from a letter key when slide input is on and no other pointer slides. */
    private boolean canStartSlide(Keyboard.Key fromKey) {
        return slideEnabled && fromKey != null && !fromKey.isModifier() && fromKey.codes[0] > 0
                && !keyProcessed && state.slidingTracker == null && pointerQueue.pointerCount() <= 1;
    }

    private void startSlide() {
        handler.cancelAll();
        setPressed(getKey(keyIndex), false);
        trackerListener.onKeyUp(keyIndex, this);
        sliding = true;
        keyProcessed = true;
        state.slidingTracker = this;
        setSlidingActive(true);
        trackerListener.onSlideStart(this, false);
        if (listener != null) {
            listener.onSlideStart(slideGesture);
            listener.onSlideMove(slideGesture);
        }
    }
}
