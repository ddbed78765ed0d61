package com.lorrelix.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarex.ime.PredictionController;
import com.lorrelix.StandInServer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.view.TranslateCandidateView;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.softkeyboard.translate.FloatTranslateActivity;
import com.lorrelix.softkeyboard.translate.TranslateHelper;
import com.lorrelix.util.ClipboardUtil;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.view.candidate.CustomCandidateView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Predictions in the candidate bar, Finglish to Persian and the translate bar, through the running service (slides: KeyboardTouchTest). */
@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardWordsTest extends ImeHost {
    /** Starts the service on the given language with an editor, as SoftKeyboardTest does. */
    private void start(int selectedIme) {
        TransliterationController.composingText = "";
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

    /** The words the candidate bar shows. */
    private List<String> bar() {
        List<Candidate> shown = ReflectionHelpers.getField(ime.getCandidateView(), "candidates");
        List<String> words = new ArrayList<>();
        for (Candidate candidate : shown) {
            words.add(candidate.getText());
        }
        return words;
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Each character typed by a touch on its key. */
    private void type(String text) {
        for (char c : text.toCharArray()) {
            tap(ime.getKeyboardView(), key(c == ' ' ? -7 : c));
        }
    }

    /** A touch on the toolbar's transliterate button opens the translate bar. */
    private TranslateCandidateView openTranslateBar() {
        Rect button = ime.getCandidateView().getCandidateRowView().getTransliterateButton().getBounds();
        touch(ime.getCandidateView(), button.centerX(), button.centerY());
        TranslateCandidateView bar = inputView.findViewById(R.id.transliterate_candidate);
        assertEquals(View.VISIBLE, bar.getVisibility());
        return bar;
    }

    /** The words of the translate bar's list. */
    private List<String> words(TranslateCandidateView bar) {
        return ((BaseQuickAdapter<String, ?>) ((RecyclerView) bar.findViewById(R.id.translate_result)).getAdapter()).getData();
    }

    /** A tap on the translate bar's first word. */
    private void pickFirst(TranslateCandidateView bar) {
        ((RecyclerView) bar.findViewById(R.id.translate_result)).getChildAt(0).performClick();
        idle();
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
        assertEquals("[he, help, hello, here, 👋]", bar().toString());  // the typed word, the predictions, hello's emoji
    }

    /** The English keyboard started in a new process: a new prediction controller (and engine) and service. */
    private void newProcess() {
        ReflectionHelpers.setStaticField(PredictionController.class, "instance", null);
        start(2);
    }

    @Test
    public void translateBarTranslatesTheFieldInTheChosenLanguagesAndATapCommitsIt() throws Exception {
        HttpServer server = StandInServer.start();
        try {
            start(2);
            TranslateCandidateView bar = openTranslateBar();
            TextView field = bar.findViewById(R.id.translate_edit);
            touch(field, 10, 10);
            bar.findViewById(R.id.translate_to).performClick();
            bar.findViewById(R.id.arabic_radio_button).performClick();
            assertEquals(View.GONE, bar.findViewById(R.id.translate_lang).getVisibility());
            type("good morning");
            assertEquals("good morning", field.getText().toString());
            assertEquals("", editor.getText().toString());
            StandInServer.waitFor(() -> !words(bar).isEmpty());
            assertEquals("[\u0635\u0628\u0627\u062d \u0627\u0644\u062e\u064a\u0631]", words(bar).toString());  // صباح الخير

            // English to Persian chosen: the field is translated again.
            bar.findViewById(R.id.translate_to).performClick();
            bar.findViewById(R.id.persian_radio_button).performClick();
            String persian = "\u0635\u0628\u062d \u0628\u062e\u06cc\u0631";  // صبح بخیر
            StandInServer.waitFor(() -> words(bar).contains(persian));
            pickFirst(bar);
            assertEquals(persian, editor.getText().toString());
            assertEquals("", field.getText().toString());

            // The next phrase typed is translated and committed alone.
            type("thank you friend");
            assertEquals("thank you friend", field.getText().toString());
            String thanks = "\u0645\u062a\u0634\u06a9\u0631\u0645 \u062f\u0648\u0633\u062a";  // متشکرم دوست
            StandInServer.waitFor(() -> words(bar).contains(thanks));
            pickFirst(bar);
            assertEquals(persian + thanks, editor.getText().toString());
        } finally {
            StandInServer.stop(server);
        }
    }

    @Test
    public void aCopiedTextsTranslateButtonOpensItsTranslation() throws Exception {
        HttpServer server = StandInServer.start();
        try {
            // A new process: the clipboard watcher and the translate helper of this application.
            ReflectionHelpers.setStaticField(ClipboardUtil.class, "instance", null);
            ClipboardUtil.getInstance(RuntimeEnvironment.getApplication());
            ReflectionHelpers.setStaticField(TranslateHelper.class, "instance", null);
            start(2);
            ((ClipboardManager) ime.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("label", "good morning"));
            StandInServer.waitFor(() -> inputView.getRootView().findViewById(R.id.pasted_translate) != null);
            inputView.getRootView().findViewById(R.id.pasted_translate).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            FloatTranslateActivity screen = Robolectric.buildActivity(FloatTranslateActivity.class, intent).setup().get();
            TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            StandInServer.waitFor(() -> text.getText().toString().contains("\n\n"));
            assertEquals("good morning\n\n\u0635\u0628\u062d \u0628\u062e\u06cc\u0631", text.getText().toString());
        } finally {
            StandInServer.stop(server);
        }
    }

    @Test
    public void finglishInTheTranslateBarGivesPersianCandidatesAndThePickReplacesTheLatin() {
        start(2);
        TranslateCandidateView bar = openTranslateBar();
        type("salam");
        assertEquals("salam", editor.getText().toString());
        assertEquals("[\u0633\u0644\u0627\u0645]", words(bar).toString());  // سلام

        pickFirst(bar);
        assertEquals("\u0633\u0644\u0627\u0645", editor.getText().toString());
        assertTrue(words(bar).isEmpty());
    }

    @Test
    public void unlistedFinglishIsAskedOfTheWebServiceAndKeptInTheDiskCache() throws Exception {
        HttpServer server = StandInServer.start();
        try {
            start(2);
            TranslateCandidateView bar = openTranslateBar();
            // Each letter's answer is waited for, so every prefix of the word gets its cache entry.
            for (char letter : "dorud".toCharArray()) {
                String before = first();
                type(String.valueOf(letter));
                for (int i = 0; i < 800 && (first() == null || first().equals(before)); i++) {
                    Thread.sleep(25);
                    idle();
                }
            }
            assertEquals("\u062f\u0631\u0648\u062f", first());  // درود

            // The server is gone: the same word comes from the disk cache.
            server.stop(0);
            type(" ");
            assertTrue(words(bar).isEmpty());
            type("dorud");
            for (int i = 0; i < 800 && !"\u062f\u0631\u0648\u062f".equals(first()); i++) {
                Thread.sleep(25);
                idle();
            }
            assertEquals("\u062f\u0631\u0648\u062f", first());
        } finally {
            StandInServer.stop(server);
        }
    }

    @Test
    public void aFailedWebLookupDoesNotStopTheLaterOnes() throws Exception {
        // The setting still names the stopped server, so the first lookup fails.
        StandInServer.start().stop(0);
        start(2);
        openTranslateBar();
        type("dorud");
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            idle();
        }
        type(" ");
        HttpServer server = StandInServer.start();
        try {
            type("dorud");
            StandInServer.waitFor(() -> "\u062f\u0631\u0648\u062f".equals(first()));
            assertEquals("\u062f\u0631\u0648\u062f", first());  // درود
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
