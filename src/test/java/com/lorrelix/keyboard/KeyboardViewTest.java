/*
 * Drives a LorrelixKeyboardView under Robolectric with MotionEvents built by hand, and checks what
 * it reports to a recording KeyboardActionListener. setUp builds an activity and attaches the view
 * with the Recorder as its listener. Each test first calls show to load an XML layout and run the
 * main looper, so keys have positions before they are looked up by their first code. Touches land
 * at a key's centre. Timed behaviour such as delete repeat and long press is advanced by idling
 * the main looper for set durations.
 */
package com.lorrelix.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.keyboard.slide.SlideGesture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Typing on the keyboard view: keys laid out from the XML layouts, taps, shift, delete and the popup keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KeyboardViewTest.TestApp.class)
public class KeyboardViewTest {

    /** The keyboard's Application base with no layouts of its own; it starts the preferences as the app does. */
    public static class TestApp extends KeyboardApp {
        @Override
        protected void onAppInit(KeyboardApp app) {
            PreferenceUtils.init(app);
        }

        @Override
        protected List<KeyboardConfig> createKeyboardConfigs() {
            return Collections.emptyList();
        }
    }

    /** Records the codes and texts the view sends. */
    static class Recorder implements KeyboardActionListener {
        final List<Integer> codes = new ArrayList<>();
        final List<CharSequence> texts = new ArrayList<>();
        /** Keys flung to the right (onKeyPressed) and to the left (onKeyCancel). */
        final List<Integer> flungRight = new ArrayList<>();
        final List<Integer> flungLeft = new ArrayList<>();

        /**
         * Only the primary code is kept; the key, tap index, nearby codes and source flag are
         * dropped, so the assertions compare plain sequences of codes.
         */
        @Override public void onKey(int primaryCode, Keyboard.Key key, int multiTapIndex, int[] near, boolean fromUI) {
            codes.add(primaryCode);
        }
        @Override public void onText(Keyboard.Key key, CharSequence text) { texts.add(text); }
        /**
         * Stores key.codes[0], the same code key(int) searches by, so a fling on the space key
         * records -7.
         */
        @Override public void onKeyPressed(Keyboard.Key key) { flungRight.add(key.codes[0]); }
        @Override public void onSlideStart(SlideGesture motion) { }
        @Override public void onSlideStop() { }
        @Override public void onKeyUp(Keyboard.Key key) { }
        @Override public void onShiftChanged(boolean shiftOn) { }
        @Override public void onKeyLongPress(Keyboard.Key key, int x, int y, boolean fromDown) { }
        @Override public void onMotion(int code, int x, int y) { }
        @Override public void onFunctionKey(int functionCode) { }
        @Override public void onRepeat() { }
        @Override public void onTouchEnd() { }
        /**
         * Answers false, yet the delete test still expects repeats, so the view's repeat of delete
         * must not depend on this answer.
         */
        @Override public boolean isRepeatable(Keyboard.Key key) { return false; }
        @Override public void onKeyHighlight(Keyboard.Key key) { }
        @Override public void onCancel() { }
        @Override public void onSlideMove(SlideGesture motion) { }
        @Override public void dismissPopup() { }
        @Override public void onTouchCancel() { }
        @Override public void onKeyCancel(Keyboard.Key key) { flungLeft.add(key.codes[0]); }
        @Override public void setSlideEnabled(boolean enabled) { }
        @Override public void onStart() { }
        @Override public void hideKeyboard() { }
        @Override public boolean canHandleKey(Keyboard.Key key) { return false; }
    }

    private Activity activity;
    private LorrelixKeyboardView view;
    /**
     * JUnit makes a new test instance for each test, so every test starts with empty lists.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is built from code with a null attribute set, not inflated from XML.
        view = new LorrelixKeyboardView(activity, null);
        view.setKeyboardActionListener(recorder);
        // MATCH_PARENT gives the view the activity's width, which the first test compares with the
        // keyboard's width.
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void show(int layout) {
        view.setKeyboard(new Keyboard(activity, layout));
        // Running the queued main-looper work lays out the new keyboard before any key's x, y,
        // width or height is read.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Linear search by first code, so the earliest matching key wins; an absent code fails the
     * test and names the code.
     */
    private Keyboard.Key key(int code) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private void touch(KeyboardView target, int action, Keyboard.Key key) {
        long now = SystemClock.uptimeMillis();
        // Targets the key's centre; for example, a key at x 10 with width 40 is touched at x 30.
        // Down and event times are the same instant.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                key.x + key.width / 2f, key.y + key.height / 2f, 0);
        // Calls onTouchEvent directly, so the same helper can target the mini keyboard view as
        // well as the main view.
        target.onTouchEvent(event);
        event.recycle();
    }

    /**
     * DOWN and UP are sent with no looper idling between them, so no delayed long-press or repeat
     * work can run in between.
     */
    private void tap(KeyboardView target, Keyboard.Key key) {
        touch(target, MotionEvent.ACTION_DOWN, key);
        touch(target, MotionEvent.ACTION_UP, key);
    }

    @Test
    public void tappedKeysReachTheListenerOnEnglishThenPersian() {
        show(R.xml.keyboard_english);
        // After show, the keyboard has been sized to the view's measured width.
        assertEquals(view.getWidth(), view.getKeyboard().getWidth());
        tap(view, key('q'));
        // -7 is the space key, as the fling test also uses it, and 10 is the newline character
        // code.
        tap(view, key(-7));
        tap(view, key(10));

        // Loading another layout on the same view keeps the listener, so codes from both layouts
        // end up in one list in tap order.
        show(R.xml.keyboard_persian_swift);
        assertEquals("persian", view.getKeyboard().getLanguage());
        tap(view, key('ض'));
        tap(view, key(1548));

        assertEquals(List.of((int) 'q', -7, 10, (int) 'ض', 1548), recorder.codes);
    }

    @Test
    public void shiftUpperCasesLabelsAndTheShiftKeySendsItsCode() {
        show(R.xml.keyboard_english);
        tap(view, key(-1));
        assertEquals(List.of(-1), recorder.codes);

        // Despite the shift tap, labels are still lower case here; the Recorder ignores
        // onShiftChanged, and setShifted on the next line is what turns shift on.
        assertEquals("q", view.toDisplayCase("q").toString());
        // Turning shift on from off is expected to return true.
        assertTrue(view.setShifted(true));
        assertTrue(view.isShifted());
        assertEquals("Q", view.toDisplayCase("q").toString());
        // Labels of more than two characters are words, not letters: they stay as they are.
        assertEquals("abc", view.toDisplayCase("abc").toString());

        // A key with its own shifted character types that character while shifted.
        show(R.xml.keyboard_korean);
        view.setShifted(true);
        tap(view, key('ㅂ'));
        // The list still starts with the earlier -1, then has ㅃ rather than the key's unshifted ㅂ.
        assertEquals(List.of(-1, (int) 'ㅃ'), recorder.codes);
    }

    @Test
    public void heldDeleteRepeatsAndItsReleaseSendsNoMore() {
        show(R.xml.keyboard_english);
        Keyboard.Key delete = key(-5);
        // DOWN alone already reports -5, before any repeat delay has passed.
        touch(view, MotionEvent.ACTION_DOWN, delete);
        assertEquals(List.of(-5), recorder.codes);
        // Moving main-looper time ahead 500 ms lets the repeat run; the check needs at least two
        // repeats after the first code.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int held = recorder.codes.size();
        assertTrue("repeats while held: " + held, held >= 3);
        touch(view, MotionEvent.ACTION_UP, delete);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Another 500 ms after UP adds nothing, so releasing the key stops the repeat.
        assertEquals(held, recorder.codes.size());
    }

    @Test
    public void longPressOpensTheMiniKeyboardWhoseKeySendsItsCharacter() {
        show(R.xml.keyboard_english);
        Keyboard.Key e = key('e');
        touch(view, MotionEvent.ACTION_DOWN, e);
        // Idling 50 ms past PointerTracker.LONG_PRESS_TIMEOUT fires the long press while the
        // finger is still down.
        ShadowLooper.idleMainLooper(PointerTracker.LONG_PRESS_TIMEOUT + 50, TimeUnit.MILLISECONDS);
        assertTrue(view.isMiniKeyboardShowing());
        touch(view, MotionEvent.ACTION_UP, e);
        // Once the popup is open, the UP over e sends no code for e.
        assertTrue("the long-pressed key is not typed", recorder.codes.isEmpty());

        KeyboardView mini = view.getMiniKeyboardView();
        assertNotNull(mini);
        // Only index 1 of the mini keyboard is checked; it must hold é.
        Keyboard.Key accent = mini.getKeyboard().getKeys().get(1);
        assertEquals("é", accent.label);
        // Coordinates come from the mini keyboard's own key positions and go straight to the mini
        // view.
        tap(mini, accent);
        assertEquals(List.of((int) 'é'), recorder.codes);
        // Choosing a popup key also closes the popup.
        assertFalse(view.isMiniKeyboardShowing());
    }

    @Test
    public void aKeyWithoutPopupIsTypedAfterALongPress() {
        show(R.xml.keyboard_english);
        Keyboard.Key z = key('z');
        touch(view, MotionEvent.ACTION_DOWN, z);
        ShadowLooper.idleMainLooper(PointerTracker.LONG_PRESS_TIMEOUT + 50, TimeUnit.MILLISECONDS);
        // z has no popup in this layout, so the long press opens nothing and the key is typed on
        // release.
        assertFalse(view.isMiniKeyboardShowing());
        touch(view, MotionEvent.ACTION_UP, z);
        assertEquals(List.of((int) 'z'), recorder.codes);
    }

    /**
     * Sends DOWN, two MOVEs and UP along a line of length dx centred on the key. For example, a
     * space key at x 0 with width 200 and dx 100 is touched at 50, about 83, about 117 and 150.
     */
    private void fling(Keyboard.Key key, int dx) {
        long t = SystemClock.uptimeMillis();
        float x = key.x + key.width / 2f - dx / 2f;
        float y = key.y + key.height / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Event times are t, t+15, t+30 and t+45 ms, so the whole sweep takes 45 ms.
            MotionEvent event = MotionEvent.obtain(t, t + i * 15, actions[i], x + dx * i / 3f, y, 0);
            view.onTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void aFlingAlongSpaceIsASwipeNotASpace() {
        show(R.xml.keyboard_english);
        Keyboard.Key space = key(-7);
        // Half the key width each way; because each fling is centred on the key, both stay inside
        // its span.
        fling(space, space.width / 2);
        fling(space, -space.width / 2);
        assertEquals(List.of(-7), recorder.flungRight);
        assertEquals(List.of(-7), recorder.flungLeft);
        // Neither fling reports a code through onKey.
        assertTrue("no space typed", recorder.codes.isEmpty());

        // A plain tap is no swipe.
        tap(view, space);
        assertEquals(List.of(-7), recorder.codes);
        // The tap adds -7 to codes but nothing to flungRight.
        assertEquals(1, recorder.flungRight.size());
    }
}
