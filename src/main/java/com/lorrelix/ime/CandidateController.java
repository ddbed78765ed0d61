package com.lorrelix.ime;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.lantarex.ime.PredictionController;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.softkeyboard.SoftKeyboard2;
import com.lorrelix.util.WordCountUtils;
import com.lorrelix.view.candidate.CustomCandidateView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives typing into the editor and the candidates: letters build the composing word (shown
 * composing in the editor), a space, a symbol or enter commit it, delete takes a letter off it (or
 * deletes in the editor when nothing is composing). The candidates are the words offered for the
 * composing text (the composing word itself, then the words the prediction engine of the shown
 * language offers), shown in the candidate bar; committing one replaces the composing word. It also keeps the state the keyboard asks about: the candidate bar's panel,
 * the picked candidate's source, the shift of the keyboard the keys come from.
 */
public class CandidateController implements PredictionController.PredictionListener {

    /** Mode while candidates are offered for composing text (a pick is reported as a candidate). */
    public static final int MODE_CANDIDATE = 1;
    /** Mode while nothing is composing. */
    public static final int MODE_IDLE = 0;

    private static final int KEYCODE_DELETE = -5;
    private static final int KEYCODE_SPACE = -7;

    private final InputMethodService service;
    private final Context context;
    private final StringBuilder composing = new StringBuilder();
    private final List<Candidate> candidates = new ArrayList<>();
    /** The text typed since the last commit (the word the candidates were found for). */
    private String inputText = "";
    private String candidateSource = "";
    private Keyboard keyboard;
    private EditorInfo editorInfo;
    private boolean inputActive;
    private boolean busy;
    private boolean sliding;
    private int panel;
    private int selection;
    /** The ime code whose prediction engine runs (-1: none started). */
    private int engineIme = -1;

    public CandidateController(InputMethodService service, Context context) {
        this.service = service;
        this.context = context;
    }

    /** Whether the controller holds composing text. */
    public static boolean isComposing(InputMethodService service, CandidateController controller) {
        return controller != null && controller.hasComposing();
    }

    /**
     * The candidate bar's emoji button: with composing text the first candidate is committed by the
     * caller; without it nothing is to be done here. Returns whether it was handled.
     */
    public static boolean handleCandidateEmoji(InputMethodService service, CandidateController controller) {
        return controller == null || !controller.hasComposing() && !controller.hasCandidates();
    }

    private InputConnection connection() {
        return service.getCurrentInputConnection();
    }

    // ---- input life-cycle

    public void onStartInput(EditorInfo attribute, boolean restarting) {
        editorInfo = attribute;
        if (!restarting) {
            clearComposing();
        }
    }

    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        editorInfo = attribute;
        inputActive = true;
        startPrediction();
    }

    public void onFinishInput() {
        finishComposing();
        inputActive = false;
    }

    public void onKeyboardChanged() {
        finishComposing();
        startPrediction();
    }

    /** Starts the prediction engine of the selected language (once per language) and takes its results. */
    private void startPrediction() {
        if (!(service instanceof LorrelixSoftKeyboard)) {
            return;
        }
        int ime = ((LorrelixSoftKeyboard) service).imeSettings.selectedIme;
        PredictionController prediction = PredictionController.getInstance(context);
        prediction.setListener(this);
        // The settings screen's user dictionary starts the engine of the language it edits.
        if (ime != engineIme || !prediction.hasEngine()
                || !KeyboardLayoutUtils.getLayoutNameForCode(ime).equals(prediction.getSessionInfo())) {
            prediction.startEngine(ime);
            engineIme = ime;
        }
    }

    // ---- keys

    public void onKey(int primaryCode, Keyboard.Key key, int multiTapIndex, int[] nearByKeyCodes, boolean fromUI) {
        if (key != null) {
            keyboard = key.getKeyboard();
        }
        if (primaryCode == KEYCODE_DELETE) {
            onDelete();
            return;
        }
        if (primaryCode == Keyboard.KEYCODE_ENTER) {
            onEnter();
            return;
        }
        if (primaryCode == KEYCODE_SPACE) {
            commitComposing();
            commit(" ");
            return;
        }
        if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            if (keyboard instanceof SoftKeyboard2) {
                ((SoftKeyboard2) keyboard).nextShiftState();
            }
            return;
        }
        if (primaryCode <= 0) {
            // The layout keys (123, symbols, symbol page, ABC) switch keyboards as in the helper's mode.
            commitComposing();
            if (service instanceof LorrelixSoftKeyboard) {
                ((LorrelixSoftKeyboard) service).getPopupHelper().onKey(primaryCode, key, multiTapIndex, nearByKeyCodes, fromUI);
            }
            return;
        }
        String text = new String(Character.toChars(primaryCode));
        if (keyboard != null && keyboard.isShifted()) {
            text = text.toUpperCase();
        }
        if (Character.isLetter(primaryCode) || Character.getType(primaryCode) == Character.NON_SPACING_MARK) {
            composing.append(text);
            inputText = composing.toString();
            showComposing();
        } else {
            commitComposing();
            commit(text);
        }
    }

    /** A key that types a whole text (e.g. ".com"): the composing word is committed first. */
    public void onKeyText(Keyboard.Key key, CharSequence text) {
        if (key != null) {
            keyboard = key.getKeyboard();
        }
        commitComposing();
        if (!TextUtils.isEmpty(text)) {
            commit(text.toString());
        }
    }

    public void onDelete() {
        if (composing.length() > 0) {
            composing.setLength(composing.length() - Character.charCount(composing.codePointBefore(composing.length())));
            inputText = composing.toString();
            showComposing();
            return;
        }
        InputConnection ic = connection();
        if (ic == null) {
            return;
        }
        CharSequence selected = ic.getSelectedText(0);
        if (!TextUtils.isEmpty(selected)) {
            ic.commitText("", 1);
        } else {
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
    }

    /** Enter: commits the composing word, then runs the editor's action or types a new line. */
    public void onEnter() {
        commitComposing();
        InputConnection ic = connection();
        if (ic == null) {
            return;
        }
        EditorInfo info = editorInfo != null ? editorInfo : service.getCurrentInputEditorInfo();
        int action = info != null ? info.imeOptions & EditorInfo.IME_MASK_ACTION : EditorInfo.IME_ACTION_NONE;
        boolean noEnterAction = info != null && (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0;
        if (!noEnterAction && action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            ic.performEditorAction(action);
        } else {
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
    }

    /** Toggles the shift of the keyboard the keys come from. */
    public void toggleShift() {
        if (keyboard != null) {
            keyboard.setShifted(!keyboard.isShifted());
        }
    }

    // ---- composing and commits

    public boolean hasComposing() {
        return composing.length() > 0;
    }

    public String getComposing() {
        return composing.toString();
    }

    public String getInputText() {
        return inputText;
    }

    /** Replaces the composing text (in the controller and in the editor). */
    public void setComposingText(String text) {
        composing.setLength(0);
        if (text != null) {
            composing.append(text);
        }
        showComposing();
    }

    private void showComposing() {
        refreshCandidates();
        InputConnection ic = connection();
        if (ic != null) {
            ic.setComposingText(composing, 1);
        }
    }

    private void commit(String text) {
        InputConnection ic = connection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
    }

    private void commitComposing() {
        if (composing.length() == 0) {
            return;
        }
        String word = composing.toString();
        composing.setLength(0);
        candidates.clear();
        showCandidates();
        commit(word);
        WordCountUtils.increase(WordCountUtils.COMMITTED_WORDS);
    }

    /** Keeps what the editor shows as composing as typed text and ends composing. */
    public void finishComposing() {
        composing.setLength(0);
        candidates.clear();
        showCandidates();
        InputConnection ic = connection();
        if (ic != null) {
            ic.finishComposingText();
        }
    }

    /** Drops the composing text (the editor's composing text is removed). */
    public void clearComposing() {
        composing.setLength(0);
        candidates.clear();
        showCandidates();
        InputConnection ic = connection();
        if (ic != null) {
            ic.setComposingText("", 1);
            ic.finishComposingText();
        }
    }

    /** Ends the word being typed (a language switch, the keyboard hiding): it stays in the editor. */
    public void resetComposing() {
        finishComposing();
    }

    /** After text was committed from elsewhere: the controller forgets its composing word. */
    public void resetComposing(int selection, boolean keep) {
        composing.setLength(0);
        candidates.clear();
        this.selection = selection;
        if (!keep) {
            inputText = "";
        }
    }

    /** Commits the composing word as typed. */
    public void commitPending() {
        commitComposing();
    }

    /** Commits the first candidate (the composing word when no other is offered). */
    public void commitFirst(String source) {
        if (!candidates.isEmpty()) {
            commitCandidateAt(0, source);
        } else {
            commitComposing();
        }
    }

    /** Commits the first candidate, e.g. from the candidate bar's emoji button. */
    public void commitCandidate(String source) {
        commitFirst(source);
    }

    /** Commits a word picked at a position of a popup or the candidate bar, replacing the composing word. */
    public void commitWord(String word, int position, String source) {
        candidateSource = source;
        composing.setLength(0);
        candidates.clear();
        showCandidates();
        commit(word);
        WordCountUtils.increase(WordCountUtils.COMMITTED_WORDS);
    }

    /**
     * A candidate was picked in the bar: the prediction engine learns the pick (offered first the
     * next time its letters are typed) and the composing word is replaced by it.
     */
    public void onCandidatePicked(String text, int index, String source) {
        PredictionController prediction = PredictionController.getInstance(context);
        if (prediction.selectCandidate(index)) {
            prediction.confirmInput();
        }
        commitWord(text, index, source);
    }

    private void commitCandidateAt(int index, String source) {
        commitWord(candidates.get(index).getText(), index, source);
    }

    // ---- candidates

    private void refreshCandidates() {
        candidates.clear();
        // Predictions turned off for the shown keyboard (prediction settings) leave the bar empty.
        if (composing.length() > 0 && KeyboardLayoutUtils.isKeyboardVisible(((LorrelixSoftKeyboard) service).getKeyboardConfig())) {
            // The composing word's letters go to the engine again as one key sequence.
            PredictionController prediction = PredictionController.getInstance(context);
            List<String> keys = new ArrayList<>();
            for (int i = 0; i < composing.length(); i++) {
                keys.add(String.valueOf(composing.charAt(i)));
            }
            prediction.inputKeySequence(keys);
            for (int i = 0; i < prediction.getCandidateCount(); i++) {
                String word = prediction.getCandidateText(i);
                if (!TextUtils.isEmpty(word)) {
                    candidates.add(new Candidate(word, false));
                }
            }
            if (candidates.isEmpty()) {
                candidates.add(new Candidate(composing.toString(), false));
            }
            // The emojis of the word list for the word typed follow the words (whose indexes the engine learns by).
            if (PredictionController.emojiPredictOpen) {
                prediction.initEmojiSearch();
                keys.forEach(prediction::updateEmojiSearch);
                for (int i = 0; i < prediction.getEmojiCount(); i++) {
                    candidates.add(new Candidate(prediction.getEmojiAt(i), true));
                }
            }
        }
        showCandidates();
    }

    /** Shows the candidates in the candidate bar (an empty bar when there are none). */
    private void showCandidates() {
        CustomCandidateView view = service instanceof LorrelixSoftKeyboard
                ? ((LorrelixSoftKeyboard) service).getCandidateView() : null;
        if (view != null) {
            view.setCandidates(candidates.isEmpty() ? null : new ArrayList<>(candidates),
                    FontManager.getInstance().getTypeface(), false, false);
        }
    }

    // ---- prediction engine results (read after each call; the slide's commit step arrives here)

    @Override
    public void onResultText(int resultCount, String text) {
    }

    @Override
    public void onCandidatesReady(int count, boolean hasMore) {
    }

    /** A slide's last steps report their search result here: the end step commits the best word. */
    @Override
    public void onEngineError(int count) {
        if (!sliding) {
            return;
        }
        sliding = false;
        String word = count > 0 ? PredictionController.getInstance(context).getCandidateText(0) : null;
        if (!TextUtils.isEmpty(word)) {
            // A slid word right after another word is set apart from it by a space.
            InputConnection ic = connection();
            CharSequence before = ic == null ? null : ic.getTextBeforeCursor(1, 0);
            if (!TextUtils.isEmpty(before) && Character.isLetterOrDigit(before.charAt(0))
                    && ((SoftKeyboardSwitchedListener) service).getKeyboardConfig().isAutoSpace()) {
                word = " " + word;
            }
            commitWord(word, 0, "slide");
        }
    }

    @Override
    public void onHistoryChanged(String content) {
    }

    @Override
    public void onCandidateCountChanged(int count) {
    }

    public List<Candidate> getCandidates() {
        return new ArrayList<>(candidates);
    }

    public boolean hasCandidates() {
        return !candidates.isEmpty();
    }

    public String getCandidate(int index) {
        return index >= 0 && index < candidates.size() ? candidates.get(index).getText() : "";
    }

    public int getSuggestionCount() {
        return candidates.size();
    }

    /** Re-reads the candidates for the composing text (offset: from which candidate, more: append). */
    public void updateCandidates(int offset, boolean more) {
        refreshCandidates();
    }

    public void refreshSuggestions(int offset, boolean more) {
        refreshCandidates();
    }

    public void refresh() {
        refreshCandidates();
    }

    /** Removes a learned suggestion at a position of the bar. */
    public void deleteSuggestion(int position, int type) {
        if (position >= 0 && position < candidates.size()) {
            candidates.remove(position);
        }
    }

    /** The close button of the candidate bar: the candidates are dropped, the typed text stays. */
    public void onCloseClicked() {
        finishComposing();
    }

    public void clearTranslate() {
        candidates.clear();
    }

    public void clear() {
        composing.setLength(0);
        candidates.clear();
        inputText = "";
    }

    public void reset() {
        clear();
        busy = false;
        sliding = false;
    }

    public void resetKeyState() {
        if (keyboard != null && keyboard.isShifted()) {
            keyboard.setShifted(false);
        }
    }

    // ---- reporting

    public int getMode() {
        return hasComposing() ? MODE_CANDIDATE : MODE_IDLE;
    }

    public boolean isReportEnabled() {
        return true;
    }

    /** Whether the picked candidate is the first one offered. */
    public boolean isFirstCandidate() {
        return selection == 0;
    }

    /** Where the candidate at the index came from: the typed word itself. */
    public String getCandidateSource(int index) {
        return "typed";
    }

    /** Source of the last committed candidate. */
    public String getCandidateSource() {
        return candidateSource;
    }

    public int getCandidateWeight(int index) {
        return candidates.size() - index;
    }

    public int getCandidateRank(int index) {
        return index + 1;
    }

    /** Whether the composing word shows as a preview that is to be reported when dropped. */
    public boolean shouldShowPreview() {
        return hasComposing();
    }

    public void reportSource(String source) {
        candidateSource = source;
    }

    // ---- state

    public boolean isActive() {
        return inputActive && hasCandidates();
    }

    public boolean isInputActive() {
        return inputActive;
    }

    public boolean isBusy() {
        return busy || sliding;
    }

    /** The candidate bar shows a panel (0: the candidates); refresh re-reads them. */
    public void switchPanel(int panel, boolean refresh) {
        this.panel = panel;
        if (refresh) {
            refresh();
        }
    }

    public void resetPanel(int panel, boolean refresh) {
        switchPanel(panel, refresh);
    }

    public void setSelection(int selection, boolean refresh) {
        this.selection = selection;
        if (refresh) {
            refresh();
        }
    }

    /** Slide typing sends per-character key data (the keyboard has single-character keys). */
    public boolean useCharSlideData() {
        return true;
    }

    /** A slide gesture starts: the composing word is committed first. */
    public void prepareSlide() {
        commitComposing();
        sliding = true;
    }

    public void resetSlide() {
        sliding = false;
    }
}
