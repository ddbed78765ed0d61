package com.lorrelix.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputType;
import android.view.MotionEvent;

import com.lantarex.ime.PredictionController;
import com.lorrelix.StandInServer;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.view.candidate.CustomCandidateView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** K4 predictions in the candidate bar, K6 Finglish to Persian, through the running service (K5 slides: KeyboardTouchTest). */
@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardWordsTest extends ImeHost {
    /** Starts the service on the given language with an editor, as SoftKeyboardTest does. */
    private void start(int selectedIme) {
        PreferenceUtils.putInt("SELECTED_IME", selectedIme);
        startService(InputType.TYPE_CLASS_TEXT);
    }

    private Keyboard.Key key(int code) {
        for (Keyboard.Key key : ime.getKeyboardView().getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + (char) code);
    }

    /** Types the letters by touches on the shown keyboard view. */
    private void type(String letters) {
        for (char letter : letters.toCharArray()) {
            tap(ime.getKeyboardView(), key(letter));
        }
    }

    /** The words the candidate bar shows. */
    private List<String> bar() {
        List<Candidate> shown = ReflectionHelpers.getField(ime.getCandidateView(), "candidates");
        List<String> words = new ArrayList<>();
        for (Candidate candidate : shown) {
            words.add(candidate.getText());
        }
        return words;
    }

    /** Letters typed on the English keyboard, sent to the transliteration helper as the service does. */
    private void typeFinglish(String latin) {
        for (char letter : latin.toCharArray()) {
            Keyboard.Key key = key(letter);
            ime.getPopupHelper().onKey(letter, key, 0, key.codes, true);
            idle();
        }
    }

    @Test
    public void typedLettersShowPredictionsInTheBarAndAPickIsCommitted() {
        start(2);
        type("hel");
        List<String> words = bar();
        assertEquals("hel", words.get(0));
        assertTrue(words.toString(), words.contains("hello") && words.contains("help"));
        assertEquals("hel", editor.getText().toString());

        // The bar reports a tapped candidate to its listener, the service.
        ime.onCandidateSelected(words.indexOf("help"), "help");
        idle();
        assertEquals("help", editor.getText().toString());
        assertTrue(ime.getCandidateView().isEmptyCandidates());
    }

    /** Taps the word in the candidate bar as a finger does (a drawn bar knows where its words are). */
    private void tapBar(String word) {
        CustomCandidateView bar = ime.getCandidateView();
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        int i = bar().indexOf(word);
        float x = ReflectionHelpers.<int[]>getField(bar, "itemOffsets")[i] + 5;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
        idle();
    }

    @Test
    public void aPickedWordComesFirstAfterTheServiceRestarts() {
        newProcess();
        type("he");
        tapBar("help");
        assertEquals("help", editor.getText().toString());
        ime.hideWindow();  // the service saves what the engine learned
        newProcess();
        type("he");
        assertEquals("[he, help, hello, here]", bar().toString());  // the typed word, then the predictions
    }

    /** The English keyboard started in a new process: a new prediction controller (and engine) and service. */
    private void newProcess() {
        ReflectionHelpers.setStaticField(PredictionController.class, "instance", null);
        start(2);
    }

    @Test
    public void finglishGivesPersianCandidatesAndThePickReplacesTheLatin() {
        PreferenceUtils.putBoolean("IS_EN_TRANSLITERATE_ENABLE", true);
        start(2);
        typeFinglish("salam");
        assertEquals("salam", editor.getText().toString());
        assertEquals("[\u0633\u0644\u0627\u0645]", bar().toString());  // سلام

        ime.getPopupHelper().onCandidatePicked("\u0633\u0644\u0627\u0645", 0, "from_candidate");
        idle();
        assertEquals("\u0633\u0644\u0627\u0645", editor.getText().toString());
    }

    @Test
    public void unlistedFinglishIsAskedOfTheWebServiceAndKeptInTheDiskCache() throws Exception {
        HttpServer server = StandInServer.start();
        try {
            PreferenceUtils.putBoolean("IS_EN_TRANSLITERATE_ENABLE", true);
            start(2);
            // Each letter's answer is waited for, so every prefix of the word gets its cache entry.
            for (char letter : "dorud".toCharArray()) {
                String before = first();
                typeFinglish(String.valueOf(letter));
                for (int i = 0; i < 800 && (first() == null || first().equals(before)); i++) {
                    Thread.sleep(25);
                    idle();
                }
            }
            assertEquals("\u062f\u0631\u0648\u062f", first());  // درود

            // The server is gone: the same word comes from the disk cache.
            server.stop(0);
            Keyboard.Key space = key(-7);
            ime.getPopupHelper().onKey(-7, space, 0, space.codes, true);
            idle();
            assertTrue(ime.getCandidateView().isEmptyCandidates());
            typeFinglish("dorud");
            for (int i = 0; i < 800 && !"\u062f\u0631\u0648\u062f".equals(first()); i++) {
                Thread.sleep(25);
                idle();
            }
            assertEquals("\u062f\u0631\u0648\u062f", first());
        } finally {
            StandInServer.stop(server);
        }
    }

    /** The first word of the candidate bar, or null when it is empty. */
    private String first() {
        List<String> words = bar();
        return words.isEmpty() ? null : words.get(0);
    }
}
