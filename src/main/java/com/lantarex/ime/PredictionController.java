/*
 * Lazily created singleton that sits between the keyboard and a pluggable prediction engine,
 * forwarding key input, candidate queries and session control to it and relaying counts to a
 * PredictionListener. Most methods return a neutral value or do nothing while no engine is set,
 * and the input methods also need a listener. Key strings are expanded into alternative letters
 * and row values by PersianKeySplitter before they reach the engine. The controller keeps a local
 * candidate list and count, a buffer of typed keys and, while emoji search is active, each main
 * key's neighbor letters; startEngine or setEngine must come before input, and resetAll clears
 * that shared state.
 */
package com.lantarex.ime;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.enfr.EnFrLayout;
import com.lorrelix.ime.t9.T9Manager;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.util.WordCountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PredictionController {

    /**
     * Created by the first getInstance call and never cleared in this class.
     */
    private static PredictionController instance;

    /**
     * Callbacks through which the input methods report the engine's counts or the buffered text.
     */
    public interface PredictionListener {
        void onResultText(int resultCount, String text);

        void onCandidatesReady(int count, boolean hasMore);

        void onEngineError(int errorCode);

        void onHistoryChanged(String content);

        void onCandidateCountChanged(int count);
    }

    /**
     * Backend contract; the controller only forwards to it, so the meaning of codes, rows and
     * returned counts is set by each implementation.
     */
    public interface PredictionEngine {
        void initWith(Context context, KeyboardConfig config);

        void reset();

        void onCodeSent(int code, int direction);

        boolean hasMore();

        void setKeyChars(char[] keys);

        List<String> getCandidatesOfType(int type);

        boolean isCorrectingEngine();

        void updateRows(short row, char[] keys);

        void release();

        void confirmSelection();

        void loadDictionary(Context context);

        boolean matchPath(String[] keys, int[] rows, double[] values);

        boolean hasCorrectionsEngine();

        void clearInput();

        boolean checkGeometry(char[] keys, short[] rows, double[] values);

        boolean handleKey(int code, boolean flag);

        void setCustomCode(int code);

        void finishSession();

        boolean containsWordEngine(String word);

        boolean selectIndex(int index);

        boolean canUndoEngine();

        int getCandidateTotal();

        int[] getKeyIndexesEngine();

        int searchNext(char[] keys, short[] rows, boolean flag);

        int searchText(String text);

        int addWordWithNeighbors(String word, String[] neighbors, int[] rows);

        void setAutoCorrect(boolean flag);

        void setMappingEnabled(boolean flag);

        int searchPosition(int position);

        int inputTextEngine(String text);

        String getWordAt(int index);

        int getCandidateScore(int index, int type);

        int getErrorCode();

        void flushPending();

        int getCursor();

        void setCursorMode(int mode);

        void clearLastInput();

        int getPageIndexEngine();

        int inputKeysWithRows(char[] keys, short[] rows, boolean flag);

        void finishComposingEngine();

        int countEntries(String word);

        void setUnderlineEngine(boolean flag);

        void startSession(Context context, KeyboardConfig config);

        void setKeyText(String text, int direction);

        String getCurrentWordEngine();

        boolean isEmptyInputEngine();

        void flushLastInputEngine();

        boolean isSelectedAt(int index);

        char[] getCurrentKeysEngine();

        int searchWithKeys(String word, char[] keys, short[] rows, int langId);

        String getPrefixAt(int length);

        int getSelection();

        void setRowKeys(short row, char[] keys);

        void addKeys(short row, char[] keys);

        String getSessionInfoEngine();

        String getCandidateTextEngine(int index);

        String getSegmentAt(int index);

        String getComposing();

        void setModeEngine(int mode);

        int addWord(String word, String[] neighbors, int[] rows);

        int getWordLengthAt(int index);

        boolean isComposingEngine();

        void releaseResources();

        void recordHistoryEngine(String entry);

        int getState();

        boolean isReady();

        int getCodeAt(int index);
    }

    /**
     * Null until startEngine or setEngine runs and again after releaseEngine.
     */
    private PredictionEngine engine;
    /**
     * Set by initEmojiSearch; endEmojiSearch releases it without nulling the field, and resetAll
     * clears it whenever it is set.
     */
    private EmojiSearchEngine emojiEngine;
    private PredictionListener listener;
    private Context appContext;

    /**
     * Last count returned by the engine, or the local list size after addCandidates;
     * getCandidateText and getCandidateCode reject indexes at or above it.
     */
    private int candidateCount;
    /**
     * Collects the first expanded key of each processKeyInput call; it is sent with the error
     * event when the count is -2 and emptied after language ids 3 and 4.
     */
    private String committedText = "";
    /**
     * Only addCandidates fills this list; getCandidateText serves from it while mapping is enabled
     * and the engine is not finished, and every other input path clears it.
     */
    private List<String> candidates = new ArrayList<>(32);
    /**
     * Keys typed before a main key; handleMainKey joins them with that key and feeds the
     * characters as one sequence.
     */
    private StringBuilder inputBuffer = new StringBuilder();
    private boolean emojiSearchActive = false;
    /**
     * Filled only while emoji search is active, so updateEmojiSearch can expand a main key with
     * the same neighbors; a later entry for the same key replaces the earlier one.
     */
    private HashMap<String, String> neighborKeyMap = new HashMap<>();
    private boolean mappingEnabled;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * Passed to the engine as the type argument; sendImeCode and sendKeyEvent call it once for
     * each of the three.
     */
    public static final int KEY_TYPE_MAIN = 0;
    public static final int KEY_TYPE_NEIGHBOR = 1;
    public static final int KEY_TYPE_SUB = 2;

    /**
     * Static switches shared across the app; loadSettings refreshes the English, Persian and
     * global ones from preferences, and this class never sets the rest.
     */
    public static boolean enPredictOpen = true;
    public static boolean persianPredictOpen = true;
    public static boolean emojiPredictOpen = true;
    public static boolean shortcutOpen = true;
    public static boolean correctionOpen = true;
    public static boolean autoCommitOpen = true;
    public static boolean nextWordOpen = true;
    public static boolean globalPredictOpen = true;

    /**
     * Keeps the application context, so the singleton does not hold on to the caller's context.
     */
    private PredictionController(Context context) {
        this.appContext = context.getApplicationContext();
        loadSettings();
    }

    private void loadSettings() {
        enPredictOpen = PreferenceUtils.getBoolean(appContext, "IS_EN_PREDICT_OPEN", true);
        persianPredictOpen = PreferenceUtils.getBoolean(appContext,
                "IS_PERSIAN_PREDICT_OPEN", true);
        globalPredictOpen = PreferenceUtils.getBoolean(
                "IS_GLOBAL_PREDICT_OPEN", true);
        // Writes the global flag back when it is absent, so the stored preference exists after the
        // first load.
        if (!PreferenceUtils.contains("IS_GLOBAL_PREDICT_OPEN")) {
            PreferenceUtils.putBoolean("IS_GLOBAL_PREDICT_OPEN",
                    globalPredictOpen);
        }
    }

    private boolean hasMappingCandidates() {
        return mappingEnabled && !candidates.isEmpty();
    }

    private static void beforeEngineSwitch() {
    }

    private static void afterEngineSwitch() {
    }

    /**
     * The context is used only on the first call; later calls return the existing instance.
     */
    public static PredictionController getInstance(Context context) {
        if (instance == null) {
            instance = new PredictionController(context);
        }
        return instance;
    }

    public void finishComposing() {
        if (engine != null) engine.finishComposingEngine();
    }

    public void inputKeys(char[] keys) {
        if (engine != null) engine.setKeyChars(keys);
    }

    public void setKeyCodes(short pos, char[] codes) {
        if (engine != null) engine.updateRows(pos, codes);
    }

    public int[] getKeyIndexes() {
        return engine != null ? engine.getKeyIndexesEngine() : null;
    }

    public char[] getCurrentKeys() {
        return engine != null ? engine.getCurrentKeysEngine() : null;
    }

    public void setListener(PredictionListener listener) {
        this.listener = listener;
    }

    public int getCandidateCount() {
        return candidateCount;
    }

    public void addKeyCodes(short pos, char[] codes) {
        if (engine != null) engine.setRowKeys(pos, codes);
    }

    public String getComposingText() {
        return engine != null ? engine.getComposing() : "";
    }

    public void sendKeyCodes(short pos, char[] codes) {
        if (engine != null) engine.addKeys(pos, codes);
    }

    public String getCurrentWord() {
        return engine != null ? engine.getCurrentWordEngine() : "";
    }

    public void setUnderline(boolean b) {
        if (engine != null) engine.setUnderlineEngine(b);
    }

    /**
     * Resets everything first. When more than one word is given and the engine has input, words
     * already in the engine's main or neighbor lists are dropped, compared in lowercased trimmed
     * form, and if all are dropped the first input word is kept as given. Example: input
     * ["Hi","ok"] against a main list holding "hi" leaves ["ok"]. The caller's list is rewritten
     * in place before it is added to the local candidates.
     */
    public void addCandidates(List<String> input) {
        if (engine == null || listener == null) return;

        resetAll();

        if (input.size() > 1 && !engine.isEmptyInputEngine()) {
            List<String> mainList = getResultList(KEY_TYPE_MAIN);
            List<String> subList = getResultList(KEY_TYPE_NEIGHBOR);
            List<String> combined = new ArrayList<>();
            if (mainList != null) combined.addAll(mainList);
            if (subList != null) combined.addAll(subList);
            if (combined.size() > 0) {
                List<String> unique = new ArrayList<>();
                for (int i = 0; i < input.size(); i++) {
                    String word = input.get(i).toLowerCase().trim();
                    if (!combined.contains(word)) {
                        unique.add(word);
                    }
                }
                if (unique.isEmpty()) {
                    unique.add(input.get(0));
                }
                input.clear();
                input.addAll(unique);
            }
        }

        candidates.addAll(input);
        candidateCount = candidates.size();
        // Always reports that more candidates exist.
        listener.onCandidatesReady(candidateCount, true);
    }

    public void setKeyboardConfig(KeyboardConfig config) {
        this.mappingEnabled = config.isMappingEnabled();
    }

    public boolean hasEngine() {
        return engine != null;
    }

    /**
     * Marking the search active makes inputKeySequence and handleMainKey record neighbor keys for
     * updateEmojiSearch.
     */
    public void initEmojiSearch() {
        emojiEngine = EmojiSearchEngine.getInstance();
        emojiEngine.init();
        emojiEngine.load();
        emojiSearchActive = true;
    }

    /**
     * Unlike most methods here, this calls the engine without a null check, so an engine must be
     * set.
     */
    public void commitEngine() {
        engine.finishSession();
    }

    public boolean containsWord(String word) {
        return engine != null && engine.containsWordEngine(word);
    }

    public boolean isComposing() {
        return engine != null && engine.isComposingEngine();
    }

    public boolean handleKeyCode(int keyCode) {
        return handleKeyCodeSlide(keyCode, false);
    }

    public boolean handleKeyCodeSlide(int keyCode, boolean isSlide) {
        return engine != null && engine.handleKey(keyCode, isSlide);
    }

    public boolean isCorrecting() {
        return engine != null && engine.isCorrectingEngine();
    }

    public boolean isMappingEnabled() {
        return mappingEnabled;
    }

    public boolean canUndo() {
        return engine != null && engine.canUndoEngine();
    }

    public boolean hasCorrections() {
        return engine != null && engine.hasCorrectionsEngine();
    }

    public boolean isEmptyInput() {
        return engine != null && engine.isEmptyInputEngine();
    }

    public int getWordLength(int index) {
        return engine != null ? engine.getWordLengthAt(index) : -1;
    }

    public boolean isSelected(int index) {
        return engine != null && engine.isSelectedAt(index);
    }

    public boolean isFinished() {
        return engine != null && engine.getState() == STATE_FINISHED;
    }

    /**
     * Searches with the first code as a one-character word (empty if codes is empty) and the
     * expanded keys with extraKeys appended at row 0. Example: keys "ab" with no listed first
     * letter and extraKeys ['c'] become "abc" with rows {0,15,0}. Only language ids 3 and 4 notify
     * the listener, through onEngineError with the raw count; other ids only update the count.
     */
    public int processKeyInput(int[] codes, char[] keys, int langId,
                               List<Character> extraKeys) {
        if (engine == null || listener == null) return candidateCount;

        String firstCode = codes.length > 0 ? String.valueOf((char) codes[0]) : "";
        Pair<String, short[]> parsed = PersianKeySplitter.splitKeys(
                String.valueOf(keys));
        parsed = appendSubKeys(parsed, extraKeys);

        candidateCount = engine.searchWithKeys(firstCode,
                parsed.first.toCharArray(), parsed.second, langId);
        candidates.clear();

        if (!TextUtils.isEmpty(parsed.first) && parsed.first.length() > 0) {
            committedText = committedText + parsed.first.charAt(0);
        }

        if (langId == 3 || langId == 4) {
            listener.onEngineError(candidateCount);
            if (candidateCount == -2) {
                new EventTracker(BaseApp.appContext)
                        .setEvent("vov_error")
                        .addParam("lineProcessKey", committedText)
                        .send();
            }
            committedText = "";
        }

        return candidateCount;
    }

    public List<String> getResultList(int type) {
        return engine != null ? engine.getCandidatesOfType(type) : null;
    }

    public void clearSelection() {
        if (engine != null) engine.clearInput();
    }

    /**
     * Resets, then feeds each string in order; only the last uses the final engine call, and its
     * return becomes candidateCount, while an empty list leaves the count at 0. Every string must
     * be non-empty because its first character is read.
     */
    public void inputKeySequence(List<String> input) {
        if (engine == null || listener == null || input == null) return;

        resetAll();
        int count = 0;
        int total = input.size();

        for (int i = 0; i < total; i++) {
            String key = input.get(i);

            // In T9 mode each string contributes only its first character with one zero row;
            // otherwise the first character is the main key and the rest are neighbors expanded by
            // splitWithNeighbor.
            if (T9Manager.getInstance().isEnabled()) {
                // T9: only the first char of each key is used
                if (i == total - 1) {
                    count = engine.inputKeysWithRows(
                            new char[]{key.charAt(0)}, new short[1], false);
                } else {
                    count = engine.searchNext(
                            new char[]{key.charAt(0)}, new short[1], false);
                }
            } else {
                // First char is the main key, the rest are its neighbors
                String mainKey = String.valueOf(key.charAt(0));
                String neighbors = key.substring(1);

                if (emojiSearchActive) {
                    neighborKeyMap.put(mainKey, neighbors);
                }

                Pair<String[], int[]> expanded = PersianKeySplitter.splitWithNeighbor(
                        mainKey, neighbors);

                if (i == total - 1) {
                    count = engine.addWordWithNeighbors(mainKey, expanded.first, expanded.second);
                } else {
                    count = engine.addWord(mainKey, expanded.first, expanded.second);
                }
            }
        }

        candidateCount = count;
        candidates.clear();
        listener.onCandidateCountChanged(candidateCount);
    }

    public void setInputMode(int mode) {
        if (engine != null) engine.setCursorMode(mode);
    }

    /**
     * Searches by text when local candidates exist with mapping enabled, or when mapping is
     * enabled on a MappingEngine; otherwise it searches by the given position.
     */
    public void updateCandidates(String text, int count) {
        if (engine == null || listener == null) return;

        if (hasMappingCandidates() || (mappingEnabled && engine instanceof MappingEngine)) {
            candidateCount = engine.searchText(text);
        } else {
            candidateCount = engine.searchPosition(count);
        }

        candidates.clear();
        listener.onResultText(candidateCount, text);
    }

    public void confirmInput() {
        if (engine != null) engine.confirmSelection();
    }

    /**
     * Rejects indexes outside the current count, then prefers the local list while mapping is on
     * and the engine has not finished.
     */
    public String getCandidateText(int index) {
        if (index < 0 || index >= candidateCount || engine == null) {
            return null;
        }
        if (mappingEnabled && !isFinished() && index < candidates.size()) {
            return candidates.get(index);
        }
        return engine.getCandidateTextEngine(index);
    }

    /**
     * Selection is refused once the engine reports the finished state.
     */
    public boolean selectCandidate(int index) {
        if (engine != null && engine.getState() != STATE_FINISHED) {
            return engine.selectIndex(index);
        }
        return false;
    }

    public boolean hasMoreWords() {
        return engine != null && engine.hasMore();
    }

    public int getPageIndex() {
        return engine != null ? engine.getPageIndexEngine() : 0;
    }

    public String getSessionInfo() {
        return engine != null ? engine.getSessionInfoEngine() : "";
    }

    /**
     * Releases the old engine, creates one by the layout name for the language code, initialises
     * it with no config, loads its dictionary, then sends the language code to all three key types
     * and finishes composing before applying custom code 2. The two hooks run through TaskExecutor
     * around the switch.
     */
    public void startEngine(int langCode) {
        releaseEngine();
        TaskExecutor.getInstance().execute(PredictionController::beforeEngineSwitch);

        String layoutName = KeyboardLayoutUtils.getLayoutNameForCode(langCode);
        engine = Engine.create(layoutName);

        engine.initWith(appContext, null);
        engine.loadDictionary(appContext);
        sendImeCode(langCode);
        finishComposing();

        TaskExecutor.getInstance().execute(PredictionController::afterEngineSwitch);
        applyCustomCode(2);
    }

    /**
     * The old engine is released before the new one is stored, and the mapping flag is set from
     * the config before the session starts.
     */
    public void setEngine(PredictionEngine newEngine, KeyboardConfig config) {
        releaseEngine();
        mappingEnabled = config.isMappingEnabled();
        engine = newEngine;
        newEngine.startSession(appContext, config);
    }

    public boolean isValidKeyGeometry(char[] keys, short[] rows, double[] values) {
        return engine != null && engine.checkGeometry(keys, rows, values);
    }

    public String getPrefix(int index) {
        return engine != null ? engine.getPrefixAt(index) : "";
    }

    public boolean matchKeys(String[] names, int[] indices, double[] values) {
        return engine != null && engine.matchPath(names, indices, values);
    }

    /**
     * Returns the base pair unchanged when there are no sub keys; otherwise each sub key is
     * appended as a letter with row 0 after a copy of the base rows.
     */
    public Pair<String, short[]> appendSubKeys(Pair<String, short[]> base,
                                               List<Character> subKeys) {
        if (subKeys.isEmpty()) return base;

        int extraCount = subKeys.size();
        String letters = base.first;
        short[] shorts = new short[base.second.length + subKeys.size()];

        for (int i = 0; i < base.second.length; i++) {
            shorts[i] = base.second[i];
        }

        for (int i = 0; i < extraCount; i++) {
            letters = letters + String.valueOf(subKeys.get(i));
            shorts[base.second.length + i] = 0;
        }

        return new Pair<>(letters, shorts);
    }

    /**
     * A key never recorded in the map gets a null neighbor, which splitWithNeighbor treats as the
     * main key alone.
     */
    public void updateEmojiSearch(String mainKey) {
        if (emojiEngine != null) {
            String neighborKey = neighborKeyMap.get(mainKey);
            Pair<String[], int[]> expanded = PersianKeySplitter.splitWithNeighbor(
                    mainKey, neighborKey);
            emojiEngine.addKey(mainKey, expanded.first, expanded.second);
            emojiEngine.search();
        }
    }

    public int getEmojiCount() {
        return emojiEngine != null ? emojiEngine.getResultCount() : 0;
    }

    public String getEmojiAt(int index) {
        return emojiEngine != null ? emojiEngine.getResult(index) : "";
    }

    public void stopEmojiSearch() {
        if (emojiEngine != null) emojiEngine.clear();
    }

    /**
     * Unlike stopEmojiSearch, this also releases the emoji engine, stops neighbor recording and
     * forgets the recorded neighbors.
     */
    public void endEmojiSearch() {
        if (emojiEngine != null) emojiEngine.release();
        emojiSearchActive = false;
        neighborKeyMap.clear();
    }

    public void clearInputBuffer() {
        inputBuffer.setLength(0);
    }

    /**
     * A backspace string removes the last buffered character and leaves an empty buffer empty; any
     * other string is appended whole. The listener then receives the full buffer.
     */
    public void handleBufferKey(String key) {
        if ("\b".equals(key)) {
            if (inputBuffer.length() > 0) {
                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            } else {
                inputBuffer.setLength(0);
            }
        } else {
            inputBuffer.append(key);
        }
        if (listener != null) {
            listener.onHistoryChanged(inputBuffer.toString());
        }
    }

    /**
     * With buffered keys, the buffer plus key is split into single characters and fed through
     * inputKeySequence, so subKey is ignored; for example buffer "ab" and key "c" give
     * ["a","b","c"]. Otherwise the key is added alone when subKey is null, or with its expanded
     * neighbors, which are also recorded for emoji search.
     */
    public void handleMainKey(String key, @Nullable String subKey) {
        if (engine == null || listener == null) return;

        if (inputBuffer.length() != 0) {
            String combined = inputBuffer.toString() + key;
            clearInputBuffer();
            List<String> chars = new ArrayList<>();
            for (int i = 0; i < combined.length(); i++) {
                chars.add(String.valueOf(combined.charAt(i)));
            }
            inputBuffer.setLength(0);
            inputKeySequence(chars);
        } else {
            if (subKey == null) {
                candidateCount = engine.addWordWithNeighbors(key, new String[0], new int[0]);
            } else {
                if (emojiSearchActive) {
                    neighborKeyMap.put(key, subKey);
                }
                Pair<String[], int[]> expanded = PersianKeySplitter.splitWithNeighbor(
                        key, subKey);
                candidateCount = engine.addWordWithNeighbors(key, expanded.first, expanded.second);
            }

            boolean hasCandidates = hasMappingCandidates();
            candidates.clear();
            listener.onCandidatesReady(candidateCount, hasCandidates);
        }
    }

    public int getEngineState() {
        return engine != null ? engine.getState() : STATE_IDLE;
    }

    /**
     * Like commitEngine, this has no null check and needs an engine.
     */
    public void undoLastInput() {
        engine.clearLastInput();
    }

    /**
     * Resets shared state before the engine releases its resources, so no stale candidates outlive
     * it.
     */
    public void releaseEngine() {
        resetAll();
        if (engine != null) engine.releaseResources();
        engine = null;
    }

    public String getComposingSegment(int index) {
        return engine != null ? engine.getSegmentAt(index) : "";
    }

    public int getCandidateIndex(int pageIndex, int phase) {
        return engine != null ? engine.getCandidateScore(pageIndex, phase) : 0;
    }

    public int getCursorIndex() {
        return engine != null ? engine.getSelection() : -1;
    }

    /**
     * -999 stands for no engine.
     */
    public int getSessionCode() {
        return engine != null ? engine.getErrorCode() : -999;
    }

    public void flushLastInput() {
        if (engine != null) engine.flushLastInputEngine();
    }

    public void inputText(String text) {
        if (engine != null && !TextUtils.isEmpty(text)) {
            engine.inputTextEngine(text);
        }
    }

    public void recordHistory(String word) {
        if (engine != null) engine.recordHistoryEngine(word);
    }

    public void flushEngine() {
        if (engine != null) engine.flushPending();
    }

    /**
     * Code 13 is sent as 16 while the EnFr layout is enabled, and the code is sent once for each
     * key type.
     */
    public void sendImeCode(int code) {
        if (engine != null) {
            if (code == 13 && EnFrLayout.getInstance().isEnabled()) {
                code = 16;
            }
            engine.onCodeSent(code, KEY_TYPE_MAIN);
            engine.onCodeSent(code, KEY_TYPE_NEIGHBOR);
            engine.onCodeSent(code, KEY_TYPE_SUB);
        }
    }

    /**
     * Applies the same remapping as sendImeCode, then gives the engine each key type's text for
     * the code from WordCountUtils.
     */
    public void sendKeyEvent(int code) {
        if (engine != null) {
            if (code == 13 && EnFrLayout.getInstance().isEnabled()) {
                code = 16;
            }
            engine.setKeyText(WordCountUtils.getKeyText(code, KEY_TYPE_MAIN), KEY_TYPE_MAIN);
            engine.setKeyText(WordCountUtils.getKeyText(code, KEY_TYPE_NEIGHBOR), KEY_TYPE_NEIGHBOR);
            engine.setKeyText(WordCountUtils.getKeyText(code, KEY_TYPE_SUB), KEY_TYPE_SUB);
        }
    }

    /**
     * 66 is Android's KEYCODE_ENTER; other key codes are ignored.
     */
    public void onEnterKey(int keyCode) {
        if (keyCode == 66) {
            confirmInput();
        }
    }

    /**
     * The count returned by the engine is not used here.
     */
    public void commitText(String text) {
        if (engine != null && !TextUtils.isEmpty(text)) {
            engine.countEntries(text);
        }
    }

    /**
     * Called by addCandidates, inputKeySequence and releaseEngine, so each of them starts from an
     * empty candidate list, a zero count and an empty buffer.
     */
    public void resetAll() {
        if (engine != null) engine.reset();
        if (emojiEngine != null) emojiEngine.clear();
        candidates.clear();
        candidateCount = 0;
        clearInputBuffer();
    }

    public void applyCustomCode(int code) {
        if (engine != null) engine.setCustomCode(code);
    }

    /**
     * Sends one character with a single zero row as final input and reports no further candidates.
     */
    public void inputSingleCode(int code) {
        if (engine == null || listener == null) return;

        candidateCount = engine.inputKeysWithRows(
                new char[]{(char) code}, new short[1], false);
        candidates.clear();
        listener.onCandidatesReady(candidateCount, false);
    }

    @Nullable
    public String getEngineWord(int index) {
        return engine != null ? engine.getWordAt(index) : null;
    }

    /**
     * Pushes the flag set by setKeyboardConfig or setEngine to the current engine.
     */
    public void refreshEngineMapping() {
        if (engine != null) {
            engine.setMappingEnabled(mappingEnabled);
        }
    }

    /**
     * Returns -1 for indexes outside the current count or when no engine is set.
     */
    public int getCandidateCode(int index) {
        if (index < 0 || index >= candidateCount || engine == null) {
            return -1;
        }
        return engine.getCodeAt(index);
    }

    public String getInputBuffer() {
        return inputBuffer.toString();
    }

    public void setMode(int layoutMode) {
        if (engine != null) engine.setModeEngine(layoutMode);
    }
}
