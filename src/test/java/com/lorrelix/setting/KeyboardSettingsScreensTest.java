/*
 * Screens are reached the way a link reaches them: MainActivity is built with a deep link, and the
 * matching started activity is then built. The keyboard effects are checked by starting ImeHost's
 * service, tapping keys on the shown keyboard and reading the candidate bar. Preferences written
 * by a screen are read by the service started afterwards, so each test sets up its screen before
 * it types. The bar's candidates are read by reflection from the view's candidates field.
 */
package com.lorrelix.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lorrelix.MainActivity;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.Candidate;
import com.lorrelix.ime.ImeHost;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The screens MainActivity's links open (prediction settings and user words, key sound and vibration) and their effect on the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingsScreensTest extends ImeHost {

    /** The launcher following lorrelix://home?name=NAME, and the screen it started. */
    private static <T extends Activity> T open(String name, Class<T> screen) {
        // The name query parameter selects which screen MainActivity starts.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorrelix://home?name=" + name));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // Drains the started intents until one targets the wanted class. If none does, the
        // AssertionError below reports the link name.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        throw new AssertionError(name + " opened no " + screen.getSimpleName());
    }

    /** A finger on the key of the shown keyboard. */
    private void tap(int code) {
        // Uses the first key whose primary code equals code and taps it through ImeHost.
        for (Keyboard.Key key : ime.getKeyboardView().getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                tap(ime.getKeyboardView(), key);
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private List<String> typeOnEnglish(String letters) {
        // SELECTED_IME is written before the service starts, so the keyboard shown is the one this
        // value selects.
        PreferenceUtils.putInt("SELECTED_IME", 2);
        startService(InputType.TYPE_CLASS_TEXT);
        // Each character is used as a key code, so every letter must be a key on that keyboard.
        letters.chars().forEach(this::tap);
        assertEquals(letters, editor.getText().toString());
        List<String> words = new ArrayList<>();
        // When the bar is empty the list stays empty, so an empty result means no predictions were
        // offered.
        if (!ime.getCandidateView().isEmptyCandidates()) {
            for (Candidate candidate : ReflectionHelpers.<List<Candidate>>getField(ime.getCandidateView(), "candidates")) {
                words.add(candidate.getText());
            }
        }
        return words;
    }

    @Test
    public void englishPredictionSwitchedOffLeavesTheBarEmpty() {
        EnginePredictActivity screen = open("enginePredict", EnginePredictActivity.class);
        // The prediction group (after the auto-correct group): Persian, English rows.
        ViewGroup predict = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.engine_container)).getChildAt(1);
        // Row 2 of the group is the English row, and the switch is its child 1 under child 1.
        Switch english = (Switch) ((ViewGroup) ((ViewGroup) predict.getChildAt(2)).getChildAt(1)).getChildAt(1);
        assertTrue(english.isChecked());
        english.performClick();

        assertEquals(new ArrayList<String>(), typeOnEnglish("hel"));
        // Switches English prediction back on after the check.
        english.performClick();
    }

    /** The user words group of the screen (0 Persian, 1 English). */
    private static ViewGroup wordsGroup(int index) {
        ViewGroup container = open("enginePredict", EnginePredictActivity.class).findViewById(R.id.engine_container);
        // The last two children are the user word groups, so with five children index 0 gives
        // child 3 and index 1 gives child 4. Each call opens a fresh screen.
        return (ViewGroup) container.getChildAt(container.getChildCount() - 2 + index);
    }

    /** Types the word in the group's add dialog and saves; gives the words the group then lists. */
    private static List<String> add(ViewGroup group, String word) {
        group.findViewById(R.id.user_dict_add).performClick();
        // The add button shows a dialog, and getLatestDialog returns the newest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.user_dict_et)).setText(word);
        dialog.findViewById(R.id.adb_positive).performClick();
        // Lets the save finish before the list is read back.
        idle();
        List<String> words = new ArrayList<>();
        ViewGroup list = group.findViewById(R.id.user_dict_words);
        for (int i = 0; i < list.getChildCount(); i++) {
            words.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return words;
    }

    @Test
    public void wordAddedOnTheScreenIsOfferedWhileTyping() {
        ViewGroup englishWords = wordsGroup(1);
        add(englishWords, "helpdesk");
        // j, x and z are in no word of the bundled list, but on the keyboard.
        add(englishWords, "helix");
        assertTrue(add(englishWords, "jazz").containsAll(List.of("helpdesk", "helix", "jazz")));

        // typeOnEnglish restarts the service, so the words saved on the screen are already in
        // place.
        assertTrue(typeOnEnglish("hel").containsAll(List.of("helpdesk", "helix")));
        assertTrue(typeOnEnglish("jaz").contains("jazz"));
    }

    @Test
    public void persianWordWithLettersTheWordListLacksIsAdded() {
        String word = "\u067e\u0698\u0648\u0647\u0634";  // پژوهش: no word of persianios.txt has پ or ژ
        assertTrue(add(wordsGroup(0), word).contains(word));
    }

    @Test
    public void wordStartingWithADigitIsRefused() {
        // A word with a leading digit is not saved, and the dialog stays with its verify hint
        // shown.
        assertFalse(add(wordsGroup(1), "1abc").contains("1abc"));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.user_dict_verify).getVisibility());
    }

    @Test
    public void keyTapVibratesWhileVibrationIsOn() {
        // The settings reader is a process-wide singleton; each test has its own application.
        ReflectionHelpers.setStaticField(ringtone.ImeRingtoneManager.class, "instance", null);
        // The first click turns vibration on, and the second one below turns it off again.
        Switch vibration = open("vovSetting", com.lorrelix.setting.music.VoVSettingActivity.class).findViewById(R.id.vov_vibrate);
        vibration.performClick();
        typeOnEnglish("a");
        Vibrator vibrator = (Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Clears the vibrating state, so the next check sees only what the tap on b does.
        ShadowVibrator.reset();
        vibration.performClick();
        // Taps on the keyboard already shown, without restarting the service.
        tap('b');
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
