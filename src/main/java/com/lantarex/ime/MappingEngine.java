/*
 * Predicts words by prefix from a word list, the user's own words and learned picks. Typing
 * arrives through addPosition (via addWord, addWordWithNeighbors, setKeyChars and searchNext) or
 * through searchText, and each of these rebuilds the results with search(). Callers read
 * candidates by index; selectIndex() marks one, and confirmSelection() moves it to the front of
 * the history before reset(). Slide input follows its own path, searchWithKeys(), which keeps a
 * separate key path but fills the same result list. The history and the three user-word lists live
 * in memory and reach disk only through flushPending() and setKeyText().
 */
package com.lantarex.ime;

import android.content.Context;
import android.text.TextUtils;

import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.util.DictFiles;
import com.lorrelix.util.WordCountUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Word-list prediction engine: the words of assets/dict/&lt;layout&gt;.txt (most frequent first)
 * plus the user's own words. Each typed position holds the typed letter and its look-alike
 * letters; the candidates are the words that start with one of those letter sequences. The user
 * words are kept per key text in files/&lt;keyText&gt;.txt.
 */
public class MappingEngine implements PredictionController.PredictionEngine {
    /**
     * search() stops adding dictionary words once it holds more than this, so hasMore() can report
     * a further page; the slide search stops at exactly this many.
     */
    private static final int MAX_RESULTS = 20;

    private final String layoutName;
    private Context context;
    private final List<String> words = new ArrayList<>();
    /**
     * One user-word list for each key type from 0 to 2; onCodeSent and setKeyText ignore types
     * outside that range, and the other methods fall back to list 0.
     */
    @SuppressWarnings("unchecked")
    private final List<String>[] customWords = new List[]{new ArrayList<>(), new ArrayList<>(), new ArrayList<>()};
    /**
     * One entry per typed position, with the typed letter first and its alternatives after it;
     * getComposing() and getCursor() read it.
     */
    private final List<List<String>> positions = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    /**
     * Learned picks, newest first; they are searched before every other source, so a picked word
     * ranks above dictionary words.
     */
    private final List<String> history = new ArrayList<>();
    private int customType;
    /** The language (ime code) whose user words are loaded; its keyboard gives the letters. */
    private int imeCode;
    /**
     * Becomes IDLE on reset, ACTIVE when a position is added and FINISHED when a candidate is
     * selected.
     */
    private int state = PredictionController.STATE_IDLE;
    private int cursorMode;
    private int mode;
    private boolean autoCorrect;
    private boolean mappingEnabled;
    private boolean underline;
    private String selected;
    /** The keys met by the slide in progress, in order. */
    private final StringBuilder slidePath = new StringBuilder();

    public MappingEngine(String layoutName) {
        this.layoutName = layoutName;
    }

    @Override
    public void initWith(Context context, KeyboardConfig config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void startSession(Context context, KeyboardConfig config) {
        // The stored context must be set first: the user-word methods and flushPending do nothing
        // while it is null.
        initWith(context, config);
        loadDictionary(context);
    }

    @Override
    public void loadDictionary(Context context) {
        // The list is emptied first, so a failed read leaves no words and isReady() returns false.
        words.clear();
        // A downloaded keyboard's word list is read where the download put it.
        File online = new File(DictFiles.getOnlineDictPath(context, layoutName));
        try (InputStream in = online.isFile() ? new FileInputStream(online)
                : context.getAssets().open("dict/" + layoutName + ".txt")) {
            readLines(in, words);
            // Engine.status is one static field shared by every engine, so the last load decides
            // it: 0 after a read, -1 when neither the downloaded file nor the asset opens.
            Engine.status = 0;
        } catch (IOException e) {
            Engine.status = -1;
        }
        // The history is replaced by the saved file, or left empty when no file exists.
        history.clear();
        File learned = historyFile(context);
        if (learned.exists()) {
            try (InputStream in = new FileInputStream(learned)) {
                readLines(in, history);
            } catch (IOException ignore) {
            }
        }
    }

    /** The words learned from picks (history), kept in files/history_&lt;layout&gt;.txt. */
    private File historyFile(Context context) {
        return new File(context.getFilesDir(), "history_" + layoutName + ".txt");
    }

    private static void writeLines(File file, List<String> lines) {
        // Overwrites the whole file; an I/O error is ignored, leaving only what was written before
        // it.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException ignore) {
        }
    }

    private static void readLines(InputStream in, List<String> out) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            // Lines are trimmed and blank ones skipped, so no list ever holds an empty word.
            line = line.trim();
            if (!line.isEmpty()) {
                out.add(line);
            }
        }
    }

    /** Adds one position: the typed letter and its alternatives. */
    private int addPosition(String key, String[] neighbors) {
        List<String> letters = new ArrayList<>();
        letters.add(key);
        if (neighbors != null) {
            for (String neighbor : neighbors) {
                letters.add(neighbor);
            }
        }
        positions.add(letters);
        // Each added position re-runs the full search, so the returned count is already current.
        state = PredictionController.STATE_ACTIVE;
        return search();
    }

    private boolean matches(String word) {
        // A word shorter than the typed input can't match; a longer word matches on its prefix.
        if (word.length() < positions.size()) {
            return false;
        }
        for (int i = 0; i < positions.size(); i++) {
            String ch = String.valueOf(word.charAt(i));
            boolean found = false;
            for (String letter : positions.get(i)) {
                // The comparison ignores case, so a typed "S" matches "sun"; an alternative longer
                // than one character never equals the one-character slice.
                if (letter.equalsIgnoreCase(ch)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private int search() {
        results.clear();
        if (positions.isEmpty()) {
            return 0;
        }
        Set<String> found = new LinkedHashSet<>();
        String typed = getComposing();
        // The typed letters come first in the results even when no word has them, so index 0 is
        // the raw input.
        found.add(typed);
        // Sources go in this order: history, current user words, dictionary; the LinkedHashSet
        // keeps the first placement of each word and drops repeats.
        for (String word : history) {
            if (matches(word)) found.add(word);
        }
        for (String word : currentCustomWords()) {
            if (matches(word)) found.add(word);
        }
        for (String word : words) {
            // The check runs before each dictionary word: with 19 history and user matches plus
            // the typed text, one more dictionary word makes 21, and the loop then stops.
            if (found.size() > MAX_RESULTS) break;
            if (matches(word)) found.add(word);
        }
        results.addAll(found);
        return results.size();
    }

    @Override
    public void reset() {
        positions.clear();
        results.clear();
        selected = null;
        state = PredictionController.STATE_IDLE;
    }

    /** Loads the user words of one key type for the language (ime code). */
    @Override
    public void onCodeSent(int code, int type) {
        // The ime code is kept even when loading is skipped, because getCurrentWordEngine reads
        // it.
        imeCode = code;
        if (context == null || type < 0 || type >= customWords.length) return;
        // The list of that type is replaced by the file's lines, or left empty when the file is
        // missing.
        customWords[type].clear();
        File file = new File(context.getFilesDir(), WordCountUtils.getKeyText(code, type) + ".txt");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                readLines(in, customWords[type]);
            } catch (IOException ignore) {
            }
        }
    }

    /** Saves the user words of one key type under the given name. */
    @Override
    public void setKeyText(String text, int type) {
        if (context == null || TextUtils.isEmpty(text) || type < 0 || type >= customWords.length) return;
        // Writes that type's list to files/<text>.txt, overwriting any earlier file.
        writeLines(new File(context.getFilesDir(), text + ".txt"), customWords[type]);
    }

    /** The key type whose user words are edited and offered. */
    @Override
    public void setCustomCode(int code) {
        customType = code;
    }

    private List<String> currentCustomWords() {
        // An out-of-range type falls back to list 0 instead of throwing.
        return customWords[customType >= 0 && customType < customWords.length ? customType : 0];
    }

    @Override
    public int inputTextEngine(String text) {
        List<String> list = currentCustomWords();
        // Adding a word that is already present leaves the list as it is.
        if (!list.contains(text)) {
            list.add(text);
        }
        return list.size();
    }

    @Override
    public int countEntries(String word) {
        List<String> list = currentCustomWords();
        // Removes one occurrence, if there is one, and returns the remaining count.
        list.remove(word);
        return list.size();
    }

    @Override
    public int getPageIndexEngine() {
        return currentCustomWords().size();
    }

    @Override
    public String getWordAt(int index) {
        List<String> list = currentCustomWords();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** The letters of the dictionary's words and of the language's keyboard (its letter keys and their popups). */
    @Override
    public String getCurrentWordEngine() {
        Set<Character> letters = new LinkedHashSet<>();
        for (String word : words) {
            for (int i = 0; i < word.length(); i++) {
                letters.add(word.charAt(i));
            }
        }
        String keyboardName = KeyboardLayoutUtils.getKeyboardNameForImeCode(imeCode);
        for (KeyboardConfig config : KeyboardApp.instance.getKeyboardConfigSet().getConfigs()) {
            // Only the configuration named for the current ime code contributes keys.
            if (!config.getName().equals(keyboardName)) continue;
            for (Keyboard.Key key : new Keyboard(context, config.getXmlRes()).getKeys()) {
                // A key gives its primary code as a char plus its popup characters; only letters
                // are kept, and the set keeps first-seen order while dropping repeats.
                String typed = (char) key.codes[0] + (key.popupCharacters != null ? key.popupCharacters.toString() : "");
                for (int i = 0; i < typed.length(); i++) {
                    if (Character.isLetter(typed.charAt(i))) letters.add(typed.charAt(i));
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Character c : letters) sb.append(c);
        return sb.toString();
    }

    @Override
    public boolean hasMore() {
        // True only when search() gathered more than MAX_RESULTS candidates.
        return results.size() > MAX_RESULTS;
    }

    @Override
    public void setKeyChars(char[] keys) {
        // Replaces the input: positions are rebuilt one key at a time, with no alternatives, so
        // the search runs once per key.
        positions.clear();
        for (char key : keys) {
            addPosition(String.valueOf(key), null);
        }
    }

    @Override
    public List<String> getCandidatesOfType(int type) {
        // Only the main key type has candidates; any other type gets an empty list.
        return type == PredictionController.KEY_TYPE_MAIN ? new ArrayList<>(results) : new ArrayList<>();
    }

    @Override
    public boolean isCorrectingEngine() {
        return false;
    }

    @Override
    public void updateRows(short row, char[] keys) {
    }

    @Override
    public void release() {
        reset();
    }

    @Override
    public void confirmSelection() {
        // A pick is learned only if selectIndex chose one; reset() then clears both the input and
        // the selection.
        if (selected != null) {
            recordHistoryEngine(selected);
        }
        reset();
    }

    @Override
    public boolean matchPath(String[] keys, int[] rows, double[] values) {
        return false;
    }

    @Override
    public boolean hasCorrectionsEngine() {
        return false;
    }

    @Override
    public void clearInput() {
        selected = null;
    }

    @Override
    public boolean checkGeometry(char[] keys, short[] rows, double[] values) {
        return false;
    }

    /** Letters go to the word list; other keys end the word. */
    @Override
    public boolean handleKey(int code, boolean flag) {
        // The code is read as a code point, so letters outside the basic plane count as letters
        // too.
        return Character.isLetter(code);
    }

    @Override
    public void finishSession() {
        reset();
    }

    @Override
    public boolean containsWordEngine(String word) {
        // Checks the dictionary and the current type's user words, but not the history.
        return words.contains(word) || currentCustomWords().contains(word);
    }

    @Override
    public boolean selectIndex(int index) {
        if (index < 0 || index >= results.size()) {
            return false;
        }
        // Marks the pick without touching the results, so the list stays readable until
        // confirmSelection or reset.
        selected = results.get(index);
        state = PredictionController.STATE_FINISHED;
        return true;
    }

    @Override
    public boolean canUndoEngine() {
        return !positions.isEmpty();
    }

    @Override
    public int getCandidateTotal() {
        return results.size();
    }

    @Override
    public int[] getKeyIndexesEngine() {
        return new int[0];
    }

    @Override
    public int searchNext(char[] keys, short[] rows, boolean flag) {
        int count = 0;
        for (char key : keys) {
            // Each key is added as a position, and the count after the last one is returned; with
            // no keys the result is 0 and the input stays as it was.
            count = addPosition(String.valueOf(key), null);
        }
        return count;
    }

    @Override
    public int searchText(String text) {
        positions.clear();
        for (int i = 0; i < text.length(); i++) {
            // Each character becomes a position with no alternatives, replacing any earlier input.
            positions.add(new ArrayList<>(java.util.Collections.singletonList(String.valueOf(text.charAt(i)))));
        }
        state = positions.isEmpty() ? PredictionController.STATE_IDLE : PredictionController.STATE_ACTIVE;
        return search();
    }

    @Override
    public int addWordWithNeighbors(String word, String[] neighbors, int[] rows) {
        return addPosition(word, neighbors);
    }

    @Override
    public void setAutoCorrect(boolean flag) {
        autoCorrect = flag;
    }

    @Override
    public void setMappingEnabled(boolean flag) {
        mappingEnabled = flag;
    }

    @Override
    public int searchPosition(int position) {
        // The position is not read; the current input is simply searched again.
        return search();
    }

    @Override
    public int getCandidateScore(int index, int type) {
        // The score is the candidate's rank in the results.
        return index;
    }

    @Override
    public int getErrorCode() {
        return Engine.status;
    }

    /** Writes what the engine learned (the history), read again by loadDictionary. */
    @Override
    public void flushPending() {
        // Nothing is written until initWith has set the context.
        if (context != null) {
            writeLines(historyFile(context), history);
        }
    }

    @Override
    public int getCursor() {
        return positions.size();
    }

    @Override
    public void setCursorMode(int mode) {
        cursorMode = mode;
    }

    @Override
    public void clearLastInput() {
        if (!positions.isEmpty()) {
            // Drops the last position and searches again; with none left, search() clears the
            // results.
            positions.remove(positions.size() - 1);
            search();
        }
    }

    @Override
    public int inputKeysWithRows(char[] keys, short[] rows, boolean flag) {
        return searchNext(keys, rows, flag);
    }

    @Override
    public void finishComposingEngine() {
        reset();
    }

    @Override
    public void setUnderlineEngine(boolean flag) {
        underline = flag;
    }

    @Override
    public boolean isEmptyInputEngine() {
        return positions.isEmpty();
    }

    @Override
    public void flushLastInputEngine() {
        clearLastInput();
    }

    @Override
    public boolean isSelectedAt(int index) {
        // The entry at that index must hold the same text as the selection.
        return selected != null && index >= 0 && index < results.size() && selected.equals(results.get(index));
    }

    @Override
    public char[] getCurrentKeysEngine() {
        return getComposing().toCharArray();
    }

    /**
     * Slide input, one key per call, langId being the slide step (1 the start key, 0 a key passed
     * over, 2 the last key, 3 the end): the words that start on the first key met, end on the last
     * and whose letters the keys met hold in order (a doubled letter is met once).
     */
    @Override
    public int searchWithKeys(String word, char[] keys, short[] rows, int langId) {
        results.clear();
        if (langId == 1) {
            // langId 1 starts a new slide and discards the previous path.
            slidePath.setLength(0);
        }
        // The end step (3) adds no key but still re-runs the search on the path so far.
        if (langId != 3 && !TextUtils.isEmpty(word)) {
            slidePath.append(word.toLowerCase());
        }
        if (slidePath.length() == 0) {
            return 0;
        }
        String path = slidePath.toString();
        for (String candidate : words) {
            // Dictionary order decides which of many matches are kept.
            if (results.size() >= MAX_RESULTS) break;
            if (followsPath(candidate.toLowerCase(), path)) {
                results.add(candidate);
            }
        }
        return results.size();
    }

    private static boolean followsPath(String candidate, String path) {
        // The first and last letters must equal the slide's start and end keys.
        if (candidate.isEmpty() || candidate.charAt(0) != path.charAt(0)
                || candidate.charAt(candidate.length() - 1) != path.charAt(path.length() - 1)) {
            return false;
        }
        int at = 0;
        for (int i = 0; i < candidate.length(); i++) {
            // A doubled letter is looked up once: path "hewlo" matches "hello" (h at 0, e at 1, l
            // at 3, the second l skipped, o at 4), while "halo" fails because the path has no "a".
            if (i > 0 && candidate.charAt(i) == candidate.charAt(i - 1)) continue;
            int found = path.indexOf(candidate.charAt(i), at);
            if (found < 0) {
                return false;
            }
            at = found + 1;
        }
        return true;
    }

    @Override
    public String getPrefixAt(int length) {
        String composing = getComposing();
        // The length is clamped to the composing text: with "abc", 5 gives "abc" and -1 gives "".
        return composing.substring(0, Math.max(0, Math.min(length, composing.length())));
    }

    @Override
    public int getSelection() {
        // Gives -1 when nothing is selected, and also when the selection is no longer among the
        // results.
        return selected != null ? results.indexOf(selected) : -1;
    }

    @Override
    public void setRowKeys(short row, char[] keys) {
    }

    @Override
    public void addKeys(short row, char[] keys) {
    }

    @Override
    public String getSessionInfoEngine() {
        return layoutName;
    }

    @Override
    public String getCandidateTextEngine(int index) {
        return index >= 0 && index < results.size() ? results.get(index) : null;
    }

    @Override
    public String getSegmentAt(int index) {
        return getCandidateTextEngine(index);
    }

    /** The typed letters (the first letter of each position). */
    @Override
    public String getComposing() {
        StringBuilder sb = new StringBuilder();
        for (List<String> letters : positions) {
            // Every position holds at least its typed letter, so get(0) always exists.
            sb.append(letters.get(0));
        }
        return sb.toString();
    }

    @Override
    public void setModeEngine(int mode) {
        this.mode = mode;
    }

    @Override
    public int addWord(String word, String[] neighbors, int[] rows) {
        return addPosition(word, neighbors);
    }

    @Override
    public int getWordLengthAt(int index) {
        String text = getCandidateTextEngine(index);
        return text != null ? text.length() : -1;
    }

    @Override
    public boolean isComposingEngine() {
        return !positions.isEmpty();
    }

    @Override
    public void releaseResources() {
        // The history is saved before the lists are dropped; user words are not written here.
        flushPending();
        reset();
        words.clear();
    }

    /** A committed word is offered first the next time its letters are typed. */
    @Override
    public void recordHistoryEngine(String entry) {
        if (TextUtils.isEmpty(entry)) return;
        // Removing first keeps a single copy: committing "salam" twice leaves it once, at the
        // front.
        history.remove(entry);
        history.add(0, entry);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isReady() {
        // Ready only once the dictionary has words; user words and history don't count.
        return !words.isEmpty();
    }

    @Override
    public int getCodeAt(int index) {
        String text = getCandidateTextEngine(index);
        // Gives the first character's code, or -1 for an out-of-range index or an empty candidate.
        return text != null && !text.isEmpty() ? text.charAt(0) : -1;
    }
}
