/*
 * Drives slide (gesture) typing for the keyboard service and a few of its lifecycle hooks.
 * onSlidePrepare clears the shared static SlideState and marks a gesture as sliding. onSlideInput
 * and onSlideEnd turn the gesture's pointers into SlideResult lists, convert their key codes to
 * characters with codesToChars, and feed each one to PredictionController. onSlideEnd also marks
 * the final result for commit, reports events and resets SlideState. The static instance is
 * published in onCreate and cleared in onDestroy.
 */
package com.lorrelix.ime;

import android.view.View;

import androidx.annotation.VisibleForTesting;

import com.lantarex.ime.Engine;
import com.lantarex.ime.PredictionController;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.ime.lang.GlobalKeyboardManager;
import com.lorrelix.ime.statistics.SlideStatistics;
import com.lorrelix.ime.statistics.StatisticsReporter;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.MultiTextKeyConfig;
import com.lorrelix.keyboard.slide.SlideGesture;
import com.lorrelix.keyboard.slide.SlideResult;
import com.lorrelix.keyboard.slide.SlideState;
import com.lorrelix.softkeyboard.SoftKeyboard2;

import java.util.List;

public class SoftKeyboard extends LorrelixSoftKeyboard {

    /**
     * Non-null only between onCreate and onDestroy, so getInstance returns null outside the
     * service's lifetime.
     */
    private static SoftKeyboard instance;

    public static SoftKeyboard getInstance() {
        return instance;
    }

    @Override
    public void onSlideReset() {
        // Handwriting mode or a non-zero Engine.status skips slide handling; prepare, input and
        // end use the same two guards.
        if (isHandwritingMode()) return;
        if (Engine.status != 0) return;
        SlideState.reset();
        if (candidateController != null){
            candidateController.resetSlide();
        }

    }

    /**
     * Used as the code filter for collectResults when the gesture ends.
     */
    private static boolean canCommitCode(int code) {
        return PredictionController.getInstance(BaseApp.appContext).handleKeyCodeSlide(code, true);
    }

    /**
     * Used as the code filter for collectResults while the gesture is still moving.
     */
    private static boolean canCommitNearCode(int code) {
        return PredictionController.getInstance(BaseApp.appContext).handleKeyCodeSlide(code, true);
    }

    /**
     * 划词输入, 实时出词
     */
    @Override
    public void onSlideInput(SlideGesture batchPointers) {
        if (isHandwritingMode()) return;
        if (Engine.status != 0) return;
        // Passes false as the third argument, where onSlideEnd passes true.
        List<SlideResult> slideResults = SlideState.collectResults(
                getKeyboardView().getKeyboard().getKeys(), batchPointers, false, SoftKeyboard::canCommitNearCode
        );
        for (int i = 0; i < slideResults.size(); i++) {
            SlideResult result = slideResults.get(i);
            int[] code = result.codes;
            char[] ch = codesToChars(code);
            PredictionController.getInstance(this).processKeyInput(code, ch, result.state, result.extra);
            // Any result whose state is not 1 marks the gesture as moved; onSlideEnd clears the
            // flag only when it gets no results.
            if (result.state != 1) {
                SlideState.hasMoved = true;
            }
        }
    }

    @Override
    public String getLanguageSuffix() {
        // Stays empty for any selectedIme without a mapping; for example 5 yields "".
        String code = "";
        // If the selected ime is the current global keyboard, the code comes from its keyboard
        // config; otherwise the fixed table below is used, so 15 gives "fr".
        if (GlobalKeyboardManager.INSTANCE.isCurrentKeyboard(imeSettings.selectedIme)) {
            code = getKeyboardConfig().getLanguageCode();
        } else {
            int imeCode = imeSettings.selectedIme;
            if (imeCode == 8) {
                code = "fa";
            } else if (imeCode == 2) {
                code = "en";
            } else if (imeCode == 15) {
                code = "fr";
            } else if (imeCode == 13) {
                code = "ar";
            }
        }
        return code;
    }

    @Override
    public void onInputFinished() {
        if (getCandidateManager() != null) {
            getCandidateManager().clear();
        }
        // Undoes the sliding flag set in onSlidePrepare.
        SlideState.sliding = false;
    }

    /**
     * 开始划词
     */
    @Override
    public void onSlidePrepare() {
        // Runs before the guards, so the layout is removed even in handwriting mode.
        removeSuggestionDeleteLayout();
        if (isHandwritingMode()) return;
        if (Engine.status != 0) return;
        candidateController.prepareSlide();
        // Assumes the current keyboard is a SoftKeyboard2; any other type throws
        // ClassCastException.
        SoftKeyboard2 keyboard2 = (SoftKeyboard2) getKeyboardView().getKeyboard();
        PredictionController.getInstance(this).setInputMode(keyboard2.getInputMode());
        // Clears the previous gesture's state first, then marks the new gesture as sliding.
        SlideState.reset();
        SlideState.sliding = true;
    }

    @VisibleForTesting
    public int getKeyboardMode() {
        return imeSettings.selectedIme;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published only after super.onCreate has finished.
        instance = this;
    }

    /**
     * Shows the keyboard of the given mode (an ime code such as 8 Persian or 2 English); a negative
     * mode keeps the selected one and only rebuilds it.
     */
    @Override
    public void applyKeyboardMode(int mode) {
        if (mode >= 0) {
            imeSettings.selectedIme = mode;
        }
        refreshKeyboardType();
    }

    /** Shows the selected keyboard again from scratch. */
    @Override
    public void onKeyboardReset() {
        applyKeyboardMode(-1);
    }


    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so getInstance stops returning this service first.
        instance = null;
        super.onDestroy();
    }

    /**
     * Passed as the callback to checkDailyReport in onWindowHidden.
     */
    private void restoreSuggestions() {
        suggestionEnabled = true;
    }

    @Override
    public void onWindowHidden() {
        // True only when both the keyboard view and the candidate view exist and are visible.
        boolean isShowingCand = false;
        if (getKeyboardView() != null &&
                getKeyboardView().getVisibility() == View.VISIBLE &&
                candidateView != null &&
                candidateView.getVisibility() == View.VISIBLE
        ) {
            isShowingCand = true;
        }
        StatisticsReporter.checkDailyReport(this, isShowingCand, isHandwritingMode(),
                () -> restoreSuggestions());
        super.onWindowHidden();
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
    }

    /**
     * Skips shift codes and keeps only codes that handleKeyCodeSlide accepts or that are
     * multi-text keys. Kept codes are upper-cased when the input view is shown and shifted, then
     * mapped through SlideState.mapCode. For example, {SHIFT, 'a'} with shift on gives the mapping
     * of 'A'.
     */
    public char[] codesToChars(int[] codes) {
        StringBuilder words = new StringBuilder();
        for (int code : codes) {
            if (code == Keyboard.KEYCODE_SHIFT) {
                continue;
            }
            if (PredictionController.
                    getInstance(this).handleKeyCodeSlide(code, true) ||
                    MultiTextKeyConfig.isMultiTextKey(code)) {
                if (isInputViewShown() && getKeyboardView().isShifted()) {
                    code = Character.toUpperCase(code);
                }
                words.append(SlideState.mapCode(code));
            }
        }
        return words.toString().toCharArray();
    }

    @Override
    public void onSlideEnd(SlideGesture batchPointers) {
        if (isHandwritingMode()) return;
        if (Engine.status != 0) return;
        List<SlideResult> slideResults = SlideState.collectResults(
                getKeyboardView().getKeyboard().getKeys(), batchPointers, true, SoftKeyboard::canCommitCode
        );
        // A gesture with exactly one input also appends the start result, retagged as state 3.
        if (SlideState.inputCount == 1) {
            SlideResult result = SlideState.getStartResult();
            result.state = 3;
            slideResults.add(result);
        }
        // The last result is retagged as state 2, and a copy of its codes is appended as state 3.
        // For example, [r1, r2] becomes [r1, r2 with state 2, new result with r2.codes and state
        // 3].
        if (slideResults.size() > 0) {
            SlideResult tmp = slideResults.get(slideResults.size()  - 1);
            tmp.state = 2;
            // 拆分成上屏的内容
            slideResults.add(new SlideResult(tmp.codes, 3));
        } else {
            SlideState.hasMoved = false;
        }
        // Read once, before the loop, and used as the key prefix for every event below.
        String code = getCurrentImeCode();
        for (int i = 0; i < slideResults.size(); i++) {
            SlideResult result = slideResults.get(i);
            int[] codes = result.codes;
            char[] chars = codesToChars(codes);
            int commit = PredictionController.getInstance(this).processKeyInput(codes, chars, result.state, result.extra);

            // Each state-3 entry reports whether processKeyInput returned 0 ("Empty") and the
            // gesture's input count.
            if (result.state == 3) {
                EventTracker tracker1 = new EventTracker(this);
                tracker1.event("SlideType")
                        .put(code + "_result", commit == 0? "Empty" : "notEmpty")
                        .put(code + "_input", String.valueOf(SlideState.inputCount))
                        .report();
            }
        }
        // Reset only after every result has been processed; statistics and the "complete" event
        // follow.
        SlideState.reset();
        SlideStatistics.getInstance().record(batchPointers);
        EventTracker tracker = new EventTracker(this);
        tracker.event("SlideType")
                .put(code, "complete")
                .report();
    }
}
