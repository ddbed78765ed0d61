/*
 * Drives the input method through real touch events on its keyboard view. Each helper builds a
 * MotionEvent at a key's centre, dispatches it, then runs idle so that posted work finishes before
 * the next step. The shared time field moves forward with every event, so the view sees a sequence
 * of downs, moves and ups with realistic gaps, which is how slides, flings and long presses can be
 * told apart. Each test first picks the starting language through the SELECTED_IME preference and
 * then starts the service. It then checks the editor text, the switcher's layout code, the
 * language popup or the speech recogniser shadow.
 */
package com.lorrelix.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarex.ime.PredictionController;
import com.lorrelix.StandInServer;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.KeyboardView;
import com.lorrelix.setting.permission.PermissionRequestActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Slide typing, language switching and voice input, by touches on the shown keyboard. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTouchTest extends ImeHost {
    /**
     * Event clock shared by every touch helper. It only ever grows, because every step adds a
     * positive amount, so events keep their order. It starts at the current uptime so the view
     * sees present-day times.
     */
    private long time = SystemClock.uptimeMillis();

    private void start(int selectedIme) {
        PreferenceUtils.putInt("SELECTED_IME", selectedIme);
        startService(InputType.TYPE_CLASS_TEXT);
    }

    private KeyboardView view() {
        return ime.getKeyboardView();
    }

    /**
     * Linear search of the shown keyboard for the first key whose first code matches. A letter is
     * looked up by its char value, which widens to its code. A missing key fails the test with an
     * AssertionError instead of returning null.
     */
    private Keyboard.Key key(int code) {
        for (Keyboard.Key key : view().getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /** A finger event at the middle of the key, moved by dx, after a step of ms. */
    private void touch(int action, Keyboard.Key key, int dx, int ms) {
        time += ms;
        // Both the down time and the event time are the advanced clock. The x is the key's centre
        // plus dx: for example, x 100, width 80 and dx 10 give 150. The y is always the key's
        // vertical centre.
        MotionEvent event = MotionEvent.obtain(time, time, action,
                key.x + key.width / 2f + dx, key.y + key.height / 2f, 0);
        view().dispatchTouchEvent(event);
        // The event came from obtain's pool, so it is recycled after dispatch. idle then lets
        // posted work run before the next event.
        event.recycle();
        idle();
    }

    /** A finger slid over the letters' keys, lifted on the last one. */
    private void slide(String letters) {
        // The DOWN comes 300 ms after any earlier event, which separates the slide from earlier
        // touches. Each MOVE follows 60 ms later, and the UP lands on the last key again. For
        // "time" that is DOWN on t, MOVEs on i, m and e, then UP on e.
        touch(MotionEvent.ACTION_DOWN, key(letters.charAt(0)), 0, 300);
        for (int i = 1; i < letters.length(); i++) {
            touch(MotionEvent.ACTION_MOVE, key(letters.charAt(i)), 0, 60);
        }
        touch(MotionEvent.ACTION_UP, key(letters.charAt(letters.length() - 1)), 0, 60);
    }

    private void tap(int code) {
        tap(view(), key(code));
    }

    private void type(String text) {
        // Each code point becomes one tap on the key with that first code, so only characters
        // present on the shown keyboard can be typed.
        text.codePoints().forEach(this::tap);
    }

    /** A finger held on the key until its long press. */
    private void longPress(int code) {
        touch(MotionEvent.ACTION_DOWN, key(code), 0, 300);
        // The main looper is advanced 500 ms while the finger is down, so delayed callbacks due in
        // that span run. The event clock moves by the same amount so the UP's time agrees with it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        time += 500;
        touch(MotionEvent.ACTION_UP, key(code), 0, 10);
    }

    /** A finger flung to the right over the space key. */
    private void flingSpace() {
        // Space is the key with first code -7. Its width is split into sixths: the finger goes
        // down one sixth left of centre and lifts two sixths right, with 15 ms per step. For a 600
        // px key, x runs centre-100, centre, centre+100, centre+200.
        Keyboard.Key space = key(-7);
        int step = space.width / 6;
        touch(MotionEvent.ACTION_DOWN, space, -step, 300);
        touch(MotionEvent.ACTION_MOVE, space, 0, 15);
        touch(MotionEvent.ACTION_MOVE, space, step, 15);
        touch(MotionEvent.ACTION_UP, space, 2 * step, 15);
    }

    private String layout() {
        return ime.getKeyboardSwitcher().getCurrentImeCode();
    }

    private String text() {
        return editor.getText().toString();
    }

    @Test
    public void slidesOverLetterKeysTypeWords() {
        // The slide setting sits in its own preferences file and is written before start, so it is
        // in place when the service comes up.
        RuntimeEnvironment.getApplication().getSharedPreferences("slide_setting", Context.MODE_PRIVATE)
                .edit().putBoolean("SP_SLIDE_INPUT_OPEN", true).apply();
        start(2);
        slide("time");
        assertEquals("time", text());
        // After a second slide, the editor holds both words joined by one space.
        slide("hello");
        assertEquals("time hello", text());
    }

    @Test
    public void aFlingOnSpaceKeepsTheWordAndSwitchesLanguage() {
        start(2);
        type("hi");
        // Flinging right on space after typing keeps "hi" in the editor and changes the layout
        // code to persian. The tap on space then adds the separator before the Persian letters.
        flingSpace();
        assertEquals("persian", layout());
        tap(-7);
        type("\u0633\u0631");
        assertEquals("hi \u0633\u0631", text());  // hi سر
    }

    @Test
    public void theLanguageKeyListsTheGlobalKeyboardsAndThePickedOneIsFetchedAndTypes() throws Exception {
        HttpServer server = StandInServer.start();
        // The engine reads the fetched list in this test's app files, not an earlier test's.
        ReflectionHelpers.setStaticField(PredictionController.class, "instance", null);
        try {
            start(2);
            // A long press on the comma key opens the language list in the service's popup window.
            longPress(',');
            LinearLayout list = (LinearLayout) ime.getPopupWindow().getContentView();
            TextView arabic = (TextView) list.getChildAt(0);
            assertEquals("\u0627\u0644\u0639\u0631\u0628\u064a\u0629", arabic.getText().toString());  // العربية
            assertEquals(7, list.getChildCount());
            arabic.performClick();
            StandInServer.waitFor(() -> "global_arabic".equals(layout()));
            assertEquals("global_arabic", layout());
            type("\u0645\u0631");
            assertEquals("\u0645\u0631", text());  // مر
            // The fetched word list gives the predictions: مرحبا
            List<Candidate> bar = ReflectionHelpers.getField(ime.getCandidateView(), "candidates");
            assertTrue(bar.stream().anyMatch(c -> "\u0645\u0631\u062d\u0628\u0627".equals(c.getText())));
            assertEquals("global_arabic", PreferenceUtils.getString("CURRENT_GLOBAL_KEYBOARD", ""));
        } finally {
            // Stopping the server in finally keeps a failed assertion from leaving it running for
            // later tests.
            StandInServer.stop(server);
        }
    }

    @Test
    public void aLongPressOnSpaceListensAndTypesWhatWasSaid() {
        // RECORD_AUDIO is granted first; the next test shows that without it the long press opens
        // the permission screen instead of listening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        installRecognizer();
        start(2);
        longPress(-7);
        // The latest recogniser's shadow keeps the intent it was started with. Its language extra
        // follows the layout: "en" on English.
        assertEquals("en", listening().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("hello there")));
        // Results are injected through the shadow, as the recogniser's callback would deliver
        // them; idle lets the service commit the recognised text.
        listening().triggerOnResults(results);
        idle();
        assertEquals("hello there", text());
        // On the Persian keyboard the recogniser listens for Persian.
        flingSpace();
        longPress(-7);
        assertEquals("fa", listening().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void withoutTheRecordPermissionTheVoiceKeyAsksForIt() {
        installRecognizer();
        start(2);
        longPress(-7);
        // Without the grant, the long press starts an activity that the shadow application
        // records. Its intent names PermissionRequestActivity and carries the permission in the
        // "permission" extra.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.getStringExtra("permission"));
    }

    /** A recogniser is installed: its activity and its service. */
    private static void installRecognizer() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "com.example.voice";
        // One ResolveInfo holds both activity and service info, so it answers both the recognition
        // intent and the service interface lookup.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
    }

    /**
     * Returns the most recently created recogniser, so after a second long press it is the newer
     * one, which the "fa" check relies on.
     */
    private static ShadowSpeechRecognizer listening() {
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }
}
