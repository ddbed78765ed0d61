package com.lorrelix.ime.correct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Window;
import android.view.WindowManager;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.softkeyboard.iran.R;

/**
 * Auto-correct: which keyboards correct the word on commit. init() reads the switches of the
 * settings page (on unless turned off there) once at application start.
 */
public class CorrectHelper {
    private static boolean persianOpen;
    private static boolean englishOpen;
    private static boolean globalOpen;

    public static void init() {
        persianOpen = PreferenceUtils.getBoolean("IS_AUTO_CORRECT_COMMIT_OPEN_AR", true);
        englishOpen = PreferenceUtils.getBoolean("IS_AUTO_CORRECT_COMMIT_OPEN_EN", true);
        globalOpen = PreferenceUtils.getBoolean("IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL", true);
    }

    /** Persian (8) and Arabic (13) follow the Persian switch, English (2) and French (15) the English one, the rest the global one. */
    public static boolean isCorrectLanguage(int imeCode) {
        switch (imeCode) {
            case 8:
            case 13:
                return persianOpen;
            case 2:
            case 15:
                return englishOpen;
            default:
                return globalOpen;
        }
    }

    /** The preference switch of the keyboards the ime code belongs to (grouped as in {@link #isCorrectLanguage}). */
    private static String switchKey(int imeCode) {
        switch (imeCode) {
            case 8:
            case 13:
                return "IS_AUTO_CORRECT_COMMIT_OPEN_AR";
            case 2:
            case 15:
                return "IS_AUTO_CORRECT_COMMIT_OPEN_EN";
            default:
                return "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL";
        }
    }

    /**
     * Shows, over the keyboard window of the service, the dialog telling that words are corrected
     * on commit; its second button turns auto-correct off for the keyboards of the ime code.
     */
    public static Dialog createDialog(InputMethodService service, int imeCode) {
        AlertDialog dialog = new AlertDialog.Builder(service)
                .setTitle(R.string.auto_correct_title)
                .setMessage(R.string.auto_correct_message)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.auto_correct_turn_off, (d, which) -> {
                    PreferenceUtils.putBoolean(switchKey(imeCode), false);
                    init();
                })
                .create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = service.getWindow().getWindow().getDecorView().getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
        return dialog;
    }

    /** The corrected word as the candidate bar shows it: the whole word marked as corrected. */
    public static CharSequence getCorrectedText(String word, boolean leftToRight) {
        SpannableString text = new SpannableString(word);
        if (!word.isEmpty()) {
            text.setSpan(new CorrectSpan(), 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** Sizes the correct icon drawn beside the candidate and mirrors it for right-to-left text. */
    public static void applyCorrectIcon(String word, Drawable icon, boolean leftToRight) {
        if (icon == null) {
            return;
        }
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        icon.setAutoMirrored(!leftToRight);
    }
}
