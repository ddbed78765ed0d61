/*
 * Turns Latin key presses into a composed word and offers transliterated candidates for it, while
 * also routing the Enter, Shift, space, punctuation and keyboard-page keys. Each letter goes
 * through appendChar into the static composingText and, on the English keyboard with
 * transliteration on, into refreshCandidates. That method uses the local Latin2Arabic conversion
 * when it yields words, and otherwise pushes the word into inputSubject. The subject feeds an
 * RxJava chain that looks the word up in a disk cache or over HTTP on an IO thread and delivers
 * the candidates on the main thread. Candidates live in one shared list that is shown in the
 * candidate bar and the translate bar; picking a candidate, resetting or an input event clears the
 * word. The constructor builds the cache, subscribes the chain and registers with EventBus, so it
 * must run before any key is handled.
 */
package com.lorrelix.ime;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.lantarex.ime.Latin2Arabic;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.TransliterateCacheBean;
import com.lorrelix.api.model.YamliTransliterationModel;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.StreamUtils;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.cursor.EditorTypeChecker;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.softkeyboard.SoftKeyboard2;
import com.lorrelix.util.CancelSignal;
import com.lorrelix.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

import v2.InputEvent;

public class TransliterationController{
    /**
     * Static, so it is shared by every instance; it holds the Latin letters typed since the last
     * commit or reset, and several methods test it for emptiness before acting.
     */
    public static String composingText = "";
    private LorrelixSoftKeyboard ime;
    private static final String API_URL = "https://api.yamli.com/transliterate.ashx/";
    /**
     * Carries each word to look up into the chain built by subscribeSuggestions; as a
     * PublishSubject it does not replay, so a word pushed while no chain is subscribed is never
     * looked up.
     */
    private PublishSubject<String> inputSubject = PublishSubject.create();
    /**
     * Passed to takeUntil, so firing it ends the current lookup chain; refreshCandidates fires it
     * and resubscribes, and onError replaces it.
     */
    private CancelSignal<String> pendingQueue = new CancelSignal<>();
    private final DiskLruCache cache;
    /**
     * True while the shown candidates come from the local Latin2Arabic conversion; onNext then
     * drops network results, so a late reply cannot overwrite them.
     */
    private boolean usingLocalSuggestions;
    private boolean isNetSuggestions;
    /**
     * One list reused for both local and network candidates; updateSuggestions hands this same
     * instance to the views.
     */
    private List<String> candidates;
    private Context context;

    /**
     * Compared with getActionId's result in performEnterAction; when they are equal, the editor's
     * own actionId is performed instead.
     */
    public static final int SPECIAL_ACTION_CODE = 0x100;
    private boolean pendingCommit, pendingSwitch, paused;

    public TransliterationController(LorrelixSoftKeyboard outerIme, Context appContext) {
        ime = outerIme;
        context = appContext;
        candidates = new ArrayList<>();
        File diskCacheDir = FileUtils.getDiskCacheDir(ime);
        File dir = new File(diskCacheDir, "transliterate");
        // Opens the disk cache with app version 2018, one value per entry (read and written at
        // index 0) and a limit of 1024 * 1024 * 64 = 67,108,864 bytes; opening under a different
        // app version discards the existing entries.
        cache = DiskLruCache.create(FileSystem.SYSTEM, dir, 2018, 1, 1024 * 1024 * 64);
        // Subscribing here, before any key arrives, matters because inputSubject does not replay
        // earlier words.
        subscribeSuggestions();
        EventBus.getDefault().register(this);
    }

    /**
     * Dispatches one key press by its primary code: the listed negative codes run keyboard
     * actions, comma and question mark end composition and insert punctuation, letters join the
     * composed word, and any other positive code ends composition and is committed as one char;
     * unlisted zero or negative codes do nothing.
     */
    public void onKey(int primaryCode, Keyboard.Key key, int multiTapIndex, int[] nearByKeyCodes, boolean fromUI) {
        switch (primaryCode) {
            case -5:
                deleteLastChar();
                break;
            case Keyboard.KEYCODE_ENTER:
                performEnterAction();
                break;
            case -7:
                resetComposing();
                insertSpace();
                break;
            case Keyboard.KEYCODE_SHIFT:
                toggleShiftLock();
                break;
            case -6:
                switchNumberMode();
                break;
            case -10:
                switchToSymbols();
                break;
            case -71:
                toggleSymbolPage();
                break;
            case -70:
                switchToArea();
                break;
            case ',':
            case '?':
                resetComposing();
                insertPunctuation(primaryCode);
                break;
            default:
                // Character.isLetter decides by Unicode category, so letters from any script, not
                // only Latin ones, are appended to the composed word.
                if (Character.isLetter(primaryCode)) {
                    appendChar(primaryCode, nearByKeyCodes);
                } else if (primaryCode > 0) {
                    resetComposing();
                    // Digits and other printable keys first clear the composed word and both bars,
                    // then the character itself is committed.
                    ime.onTextChanged(String.valueOf((char) primaryCode), 1);
                }
                break;
        }
    }

    /** A candidate chosen (from the bar or a popup) replaces the composed Latin text. */
    public void commitWord(String text, int position, String source) {
        // composingText is emptied before onTextChanged runs, so anything reacting to the commit
        // sees no word in progress.
        clearComposing();
        ime.getCandidateView().setCandidates(null);
        ime.onTextChanged(text, 1);
    }

    /**
     * Forwards to commitWord; the index becomes its position argument.
     */
    public void onCandidatePicked(String text, int index, String source) {
        commitWord(text, index, source);
    }

    /**
     * A new field starts with no composed word and an empty candidate list.
     */
    public void onStartInput() {
        clearComposing();
    }

    public void onFinishInput() {
        paused = false;
    }

    public void onFinishInputView() {
        paused = false;
    }

    public void onStartInput(EditorInfo attribute, boolean restarting) {
    }

    public void onStartInputView(EditorInfo info, boolean restarting) {

    }

    public String getLanguagePrefix() {
        return "";
    }

    public void onUpdateSelection(String text, int tag, String imeTag) {
    }

    public void subscribeSuggestions() {
        // takeUntil lets the chain end once pendingQueue signals. observeOn moves the lookup onto
        // an IO thread, so loadCandidates can read the disk cache and make a blocking HTTP call
        // there. switchMap drops an older word's lookup as soon as a newer word arrives, so only
        // the latest word's result is delivered, and results return to the main thread for the
        // views.
        inputSubject.takeUntil(pendingQueue)
                .observeOn(Schedulers.io())
                .switchMap(this::loadCandidates)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TransliterateCacheBean>() {

                    @Override
                    public void onNext(TransliterateCacheBean bean) {
                        // Once local candidates are in use, they win over any network result still
                        // arriving.
                        if (usingLocalSuggestions)
                            return;
                        // Compared by identity: the shared empty marker from loadCandidates means
                        // there was no word, so the current list is left as it is.
                        if (bean == TransliterateCacheBean.emptyBean)
                            return;

                        // Refilled in place because updateSuggestions passes this same list to
                        // both bars.
                        candidates.clear();
                        candidates.addAll(bean.candidates);

                        updateSuggestions(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends this subscription. A fresh pendingQueue lets refreshCandidates
                        // re-subscribe on the next network lookup.
                        pendingQueue = new CancelSignal<>();
                        new EventTracker(ime)
                                .event("transliterate")
                                .param("failed", e == null ? "unKnow error" : e.getMessage())
                                .report();
                    }
                });
    }

    /**
     * Records whether the candidates came from the network, then pushes the list to the candidate
     * bar and, when present, to the translate bar. Nothing is shown while no word is composed, so
     * a result arriving after a commit does not bring the candidates back.
     */
    public void updateSuggestions(boolean isNetSuggestions) {
        this.isNetSuggestions = isNetSuggestions;
        if (!TextUtils.isEmpty(composingText)) {
            ime.getCandidateView().setCandidates(candidates);
            if (ime.getTranslateCandidate() != null) ime.getTranslateCandidate().setCandidates(candidates);
        }
    }

    /** Turns the Finglish transliteration on the English keyboard on or off (the stored flag). */
    public void setEnabled(boolean enabled) {
        PreferenceUtils.putBoolean(ime, "IS_EN_TRANSLITERATE_ENABLE", enabled);
    }

    public void onWindowHidden() {

    }

    public void onWindowShown() {

    }

    public void resetComposing() {
        // Does nothing when no word is composed. Otherwise it clears the word and both bars and
        // asks the IME to commit empty text, which is why it runs before space and punctuation
        // keys.
        if (!TextUtils.isEmpty(composingText)) {
            clearComposing();
            ime.getCandidateView().setCandidates(null);
            ime.commitEmptyText();
        }
    }

    private void onPreviewText(String text) {
    }

    /**
     * Returns the live list, not a copy, so callers see it being cleared and refilled for later
     * words.
     */
    public List<String> getCandidates() {
        return candidates;
    }

    /**
     * Returns 1 when the editor sets IME_FLAG_NO_ENTER_ACTION; otherwise it returns the low eight
     * bits of imeOptions, since 3 | 255 is 255. Example: imeOptions 0x10000003 gives 3, while
     * 0x40000003, which has that flag (0x40000000) set, gives 1.
     */
    public int getActionId(EditorInfo editorInfo) {
        //用于判断回车键动作的动作ID
        if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return 1;
        }
        return editorInfo.imeOptions & (3 | 255);
    }

    public void deleteLastChar() {
        // With a composed word, the deletion stays inside it: "abc" becomes "ab" and the
        // candidates are refreshed. Without one, a real DEL key event goes to the editor.
        if (composingText.length() > 0) {
            composingText = composingText.substring(0, composingText.length() - 1);
            // Removing the last letter ends composition: the bars and the word are cleared before
            // the DEL key event and the empty candidate commit are sent.
            if (composingText.length() == 0) {
                ime.getCandidateView().setCandidates(null);
                clearComposing();
                ime.handleKeyEvent(KeyEvent.KEYCODE_DEL);
                ime.commitCandidateText("", 1);
            } else
                refreshCandidates();
        } else
            ime.handleKeyEvent(KeyEvent.KEYCODE_DEL);
    }

    /**
     * 上屏键盘事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputEvent(InputEvent event) {
        // Reacts only while transliteration is enabled. An event of type 3 clears the word only
        // when its code is -1, and every other type clears it unconditionally; exceptions in
        // either branch are caught, so they do not propagate to the EventBus caller.
        if (event != null && ime.isTransliterationEnabled()) {
            if (event.type == 3) {
                try {
                    if (event.code == -1) {
                        clearComposing();
                        ime.getCandidateView().setCandidates(null);
                        ime.commitEmptyText();
                    }
                } catch (Exception ignored) {

                }
            } else
                try {
                    clearComposing();
                    ime.getCandidateView().setCandidates(null);
                    ime.commitEmptyText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 完成输入,操作
     */
    public void performEnterAction() {
        if (ime == null) {
            return;
        }

        // A composed word changes what Enter does, depending on the editor type: commit the Latin
        // letters as typed and then run the action, discard them and then run the action, or
        // consume the key and keep the word.
        if (!TextUtils.isEmpty(composingText)) {
            if (EditorTypeChecker.commitsOnEnter(ime.getCurrentInputEditorInfo())) {
                String input = composingText;
                ime.onTextChanged(input, 1);
                resetComposing();
            } else if (EditorTypeChecker.clearsOnEnter(ime.getCurrentInputEditorInfo())) {
                getLanguagePrefix();
                resetComposing();
            } else {
                getLanguagePrefix();
                // Returning here leaves the word composed and skips both the editor action and the
                // newline.
                return;
            }
        }
        //键盘回车键点动作
        InputConnection ic = ime.getCurrentInputConnection();
        EditorInfo editorInfo = ime.getCurrentInputEditorInfo();
        // The editor's actionId is performed when the id equals SPECIAL_ACTION_CODE, and any other
        // id except 1 is performed directly. Id 1, which getActionId returns for the
        // no-enter-action flag and which equals EditorInfo.IME_ACTION_NONE, inserts a newline
        // instead, as does having no connection.
        final int actionId = getActionId(editorInfo);
        if (ic != null && SPECIAL_ACTION_CODE == actionId) {
            ic.performEditorAction(editorInfo.actionId);
        } else if (ic != null && 1 != actionId) {
            ic.performEditorAction(actionId);
        } else {
            //执行换行动作
            if (ic != null) {
                // The batch edit groups the newline into one editor update; sendKeyChar still runs
                // when there is no connection.
                ic.beginBatchEdit();
            }
            ime.sendKeyChar('\n');
            if (ic != null) {
                ic.endBatchEdit();
            }
        }
    }

    //shift状态切换
    public void toggleShiftLock() {
        // Advances the keyboard's shift state, then mirrors it onto the view: a locked shift
        // always shows as shifted, and otherwise the view gets the opposite of the keyboard's
        // isShifted value. The cast requires the current keyboard to be a SoftKeyboard2.
        if (ime.getKeyboardView() == null) return;
        SoftKeyboard2 currentKeyboard =
                (SoftKeyboard2) ime.getKeyboardView().getKeyboard();
        currentKeyboard.nextShiftState();
        if (currentKeyboard.isShiftLocked()) {
            ime.getKeyboardView().setShifted(true);
        } else {
            ime.getKeyboardView().setShifted(
                    !currentKeyboard.isShifted());
        }
    }

    /**
     * True only when the action bits equal 3 and IME_FLAG_NO_ENTER_ACTION (0x40000000, inside the
     * mask) is clear. Example: imeOptions 3 gives true, while 0x40000003 masks to 0x40000003 and
     * gives false.
     */
    private boolean isSearchActionEnabled() {
        return (ime.getCurrentInputEditorInfo().imeOptions
                & (0x400000ff | 3)) == 3;
    }

    /**
     * Serialises the bean to JSON and stores it under key as UTF-8 text; it returns true only
     * after the edit has been committed.
     */
    private boolean writeCache(String key, TransliterateCacheBean body) {
        BufferedSink sink = null;
        try {
            DiskLruCache.Editor editor = null;
            try {
                // DiskLruCache.edit returns null while another edit of the same key is open. The
                // newSink call then throws, the catch finds no editor to abort, and false is
                // returned.
                editor = cache.edit(key);
                sink = Okio.buffer(editor.newSink(0));
                String json = JsonUtils.getGson().toJson(body);
                sink.writeString(json, Charset.forName("utf-8"));
                sink.flush();
                editor.commit();
                return true;
            } catch (Exception e) {
                if (editor != null) {
                    try {
                        // Aborting releases the entry so that a later edit of this key can start.
                        editor.abort();
                    } catch (IOException ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
        } finally {
            // The sink is closed on every path, including after a successful commit.
            StreamUtils.closeQuietly(sink);
        }
        return false;
    }

    private void refreshCandidates() {
        // The raw letters are set as composing text first, so the editor shows them even before
        // any candidate is found.
        InputConnection ic = ime.getCurrentInputConnection();
        if (ic != null) {
            ic.setComposingText(composingText, 1);
        }
        // The local conversion is tried first; a null or empty result falls back to the network
        // lookup.
        List<String> latinWords = Latin2Arabic.convert(composingText);
        if (latinWords == null || latinWords.size() == 0) {
            // A pendingQueue that has not yet signalled is fired, and a fresh chain is subscribed
            // before the word is pushed, so the word reaches a subscribed chain.
            if (pendingQueue != null && !pendingQueue.isSignalled()) {
                pendingQueue.signal();
                subscribeSuggestions();
            }
            // Cleared before the push, so onNext does not drop the network result for this word.
            usingLocalSuggestions = false;
            inputSubject.onNext(composingText);
        } else {
            // Set before updating the views, so any network reply still in flight for an earlier
            // word is ignored.
            usingLocalSuggestions = true;
            candidates.clear();
            candidates.addAll(latinWords);
            updateSuggestions(false);
        }
    }

    private ObservableSource loadCandidates(String text) throws Exception {
        // The word typed when the event was queued is looked up (composingText may have changed
        // since on the main thread).
        if (TextUtils.isEmpty(text))
            return Observable.just(TransliterateCacheBean.emptyBean);

        // A cache hit that passes isAvailable is emitted with no network call. Any other hit,
        // including one that fails that check, is passed to fetchRemote as the fallback used when
        // the request fails.
        final TransliterateCacheBean bean = readCache(text);
        if (bean != null && bean.isAvailable()) {
            new EventTracker(ime)
                    .event("transliterate")
                    .param("cache", "success")
                    .report();
            LogUtil.d("Transliterate:", "使用缓存");
            // Observable.create defers the emission until switchMap subscribes, which happens on
            // the IO thread.
            return Observable.create(emitter -> emitCached(bean, emitter));
        }

        return Observable.create(emitter -> fetchRemote(text, bean, emitter));
    }

    /**
     * Any failure, whether a missing entry or unparsable JSON, returns null and is treated like a
     * miss; the source and the snapshot are closed on every path.
     */
    private TransliterateCacheBean readCache(String key) {
        DiskLruCache.Snapshot snapshot = null;
        BufferedSource source = null;
        try {
            snapshot = cache.get(key);
            if (snapshot != null) {
                source = Okio.buffer(snapshot.getSource(0));
                String json = source.readString(Charset.forName("utf-8"));
                return JsonUtils.getGson().fromJson(json, TransliterateCacheBean.class);
            }
        } catch (Exception ignored) {
        } finally {
            StreamUtils.closeQuietly(source);
            StreamUtils.closeQuietly(snapshot);
        }
        return null;
    }

    /**
     * Maps a key code to a label string. Code -100 takes the first nearby key code as the
     * character, so keyCodes must hold at least one entry. The listed action codes get fixed
     * labels; any other code becomes its first UTF-16 char, so a supplementary code point yields
     * only its high surrogate, and an invalid code point makes toChars throw, leaving the string
     * empty.
     */
    private String keyCodeToText(int primaryCode, int[] keyCodes) {
        String text = "";
        if (primaryCode == -100) {
            text += (char) keyCodes[0];
        } else {
            try {
                if (primaryCode == -5) {
                    text = "删除";
                } else if (primaryCode == -10) {
                    text = "@?!";
                } else if (primaryCode == -7) {
                    text = "空格";
                } else if (primaryCode == Keyboard.KEYCODE_ENTER) {
                    text = "回车";
                } else if (primaryCode == -55) {
                    text = "表情";
                } else if (primaryCode == -6) {
                    text = "123";
                } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                    text = "shift";
                } else if (primaryCode == -70) {
                    text = "返回";
                } else if (primaryCode == -71) {
                    text = "切换符号键盘";
                } else {
                    String newText = Character.toChars(primaryCode)[0] + "";
                    text = newText;
                }
            } catch (Exception e) {
            }

        }
        return text;
    }

    /**
     * Toggles between a number keyboard and the keyboard it was opened from. Example with
     * selectedIme 2: from a letter keyboard, its code is saved as languageTag and enNumberType is
     * opened. Pressing again on a number keyboard saves that mode to enNumberType and to its
     * preference, then reopens the tagged keyboard, or refreshes the keyboard type when the tag is
     * empty.
     */
    private void switchNumberMode() {
        if (ime.getKeyboardView() == null) return;
        getLanguagePrefix();
        String mode = ime.getKeyboardSwitcher().getCurrentImeCode();
        if ("number".equals(mode) || "number_arabic".equals(mode)) {
            //数字符号切换
            if (ime.imeSettings.selectedIme != 2) {
                ime.imeSettings.arNumberType = mode;
                PreferenceUtils.putString(BaseApp.appContext, "AR_NUMBER_TYPE", mode);
            } else {
                ime.imeSettings.enNumberType = mode;
                PreferenceUtils.putString(BaseApp.appContext, "EN_NUMBER_TYPE", mode);
            }

            if (!TextUtils.isEmpty(ime.imeSettings.languageTag)) {
                ime.getKeyboardSwitcher().switchKeyboard(ime.getCurrentInputEditorInfo(), ime.imeSettings.languageTag);
            } else {
                ime.refreshKeyboardType();
            }
        } else {
            //记录标签当前语言
            ime.imeSettings.languageTag = mode;
            // Symbol keyboards are recorded as the tag too, so leaving the numbers reopens the
            // symbol page; from a symbol keyboard, the English number type is opened whatever
            // selectedIme is.
            if (!"symbolA".equals(mode)
                    && !"symbolB".equals(mode)
                    && !"symbolANormal".equals(mode)) {
                if (ime.imeSettings.selectedIme != 2) {
                    ime.getKeyboardSwitcher().switchKeyboard(ime.getCurrentInputEditorInfo(), ime.imeSettings.arNumberType);
                } else {
                    ime.getKeyboardSwitcher().switchKeyboard(ime.getCurrentInputEditorInfo(), ime.imeSettings.enNumberType);
                }
            }else {
                ime.getKeyboardSwitcher().switchKeyboard(ime.getCurrentInputEditorInfo(), ime.imeSettings.enNumberType);
            }
        }
    }

    private void clearComposing() {
        // This does not touch the candidate view; callers clear it separately. The translate bar's
        // list is emptied here.
        composingText = "";
        candidates.clear();
        if (ime.getTranslateCandidate() != null) ime.getTranslateCandidate().setCandidates(null);
    }

    private void appendChar(int primaryCode, int[] keyCodes) {
        int code = primaryCode;
        // Shift makes the letter uppercase before it is stored, so 'q' becomes 'Q' and the word
        // keeps that case for lookups.
        if (ime.getKeyboardView().isShifted()) {
            code = Character.toUpperCase(code);
        }
        composingText += String.valueOf((char) code);
        // The letter is always added to composingText, but candidates are refreshed only on the
        // keyboard whose language is "english" and only while transliteration is enabled.
        if ("english".equals(ime.getKeyboardSwitcher().getCurrentKeyboard().getLanguage())
                && ime.isTransliterationEnabled()) {
            refreshCandidates();
        }
    }

    //shift状态切换
    private void toggleShiftState() {
        // Locks shift, then mirrors the lock onto the keyboard view using the same rule as
        // toggleShiftLock.
        if (ime.getKeyboardView() == null) return;
        SoftKeyboard2 currentKeyboard =
                (SoftKeyboard2) ime.getKeyboardView().getKeyboard();
        currentKeyboard.setShiftLocked(true);
        if (currentKeyboard.isShiftLocked()) {
            ime.getKeyboardView().setShifted(true);
        } else {
            ime.getKeyboardView().setShifted(
                    !currentKeyboard.isShifted());
        }
    }

    //切换数字键盘阿拉伯字母模式
    private void toggleNumberArabic() {
        // Flips between "number" and "number_arabic"; from any other current code it opens
        // "number".
        if (ime.getKeyboardView() == null) return;
        String type = ime.getKeyboardSwitcher().getCurrentImeCode();
        String nextType = "number";
        switch (type) {
            case "number":
                nextType = "number_arabic";
                break;
            case "number_arabic":
                nextType = "number";
                break;
        }
        ime.getKeyboardSwitcher().switchKeyboard(ime.getCurrentInputEditorInfo(), nextType);
    }

    private void insertSpace() {
        getLanguagePrefix();
        // The space is sent inside a batch edit when a connection exists, so the editor receives
        // it as one update; without a connection it is still sent.
        InputConnection ic = ime.getCurrentInputConnection();
        if (ic != null) {
            ic.beginBatchEdit();
        }
        ime.sendKeyChar(' ');
        if (ic != null) {
            ic.endBatchEdit();
        }
    }

    /**
     * Remembers the current keyboard code in languageLabel, then opens the first symbol page and
     * updates its language label. The page is "symbolANormal" when selectedIme is 2 and
     * transliteration is off, and "symbolA" otherwise.
     */
    private void switchToSymbols() {
        if (ime.getKeyboardView() == null) return;
        getLanguagePrefix();
        ime.imeSettings.languageLabel = ime.getKeyboardSwitcher().getCurrentImeCode();
        if (ime.imeSettings.getSelectedIme() == 2 && !ime.isTransliterationEnabled()) {
            ime.getKeyboardSwitcher().switchKeyboard(ime.getCurrentInputEditorInfo(), "symbolANormal");
        } else {
            ime.getKeyboardSwitcher().switchKeyboard(ime.getCurrentInputEditorInfo(), "symbolA");
        }
        showLanguageHint();
    }

    /**
     * onKey calls this only for ',' and '?'. Offline, they are replaced by the code points 0x060C
     * and 0x061F only when getLanguagePrefix returns a non-empty prefix; online, they are always
     * replaced.
     */
    private void insertPunctuation(int unicode) {
        if (!ime.isNetworkConnected()) {
            String prefix = getLanguagePrefix();
            if (!TextUtils.isEmpty(prefix)) {
                if (unicode == ',') {
                    unicode = 0x060C;
                } else if (unicode == '?') {
                    unicode = 0x061F;
                }
            }
            ime.onTextChanged(String.valueOf((char) unicode), 1);
        } else {
            if (unicode == ',') {
                unicode = 0x060C;
            } else if (unicode == '?') {
                unicode = 0x061F;
            }
            getLanguagePrefix();
            ime.onTextChanged(String.valueOf((char) unicode), 1);
        }
    }

    private void switchToArea() {
        // The keyboard name is looked up from selectedIme, and that keyboard is opened.
        String name = KeyboardLayoutUtils.getKeyboardNameForImeCode(ime.imeSettings.selectedIme);
        ime.getKeyboardSwitcher().switchKeyboard(ime.getCurrentInputEditorInfo(), name);
    }

    private void showLanguageHint() {
        // Only selectedIme values 2 and 8 set a label on the keyboard just opened; any other value
        // leaves its label unchanged.
        if (ime.imeSettings.getSelectedIme() == 2) {
            ime.getKeyboardSwitcher().getCurrentKeyboard().setLanguageLabel("abc");
        } else if (ime.imeSettings.getSelectedIme() == 8) {
            ime.getKeyboardSwitcher().getCurrentKeyboard().setLanguageLabel("\u0627\u200c\u0628\u200c\u062c");
        }
    }

    /**
     * Cycles the symbol pages: either page-A variant goes to "symbolB", and any other code,
     * including "symbolB", goes back to the page-A variant chosen by selectedIme, where 2 gives
     * "symbolANormal".
     */
    private void toggleSymbolPage() {
        if (ime.getKeyboardView() == null) return;
        String mode = ime.getKeyboardSwitcher().getCurrentImeCode();
        if ("symbolA".equals(mode)
                || "symbolANormal".equals(mode)) {
            ime.getKeyboardSwitcher().switchKeyboard(ime.getCurrentInputEditorInfo(), "symbolB");
        } else {
            if (ime.imeSettings.getSelectedIme() == 2) {
                ime.getKeyboardSwitcher().switchKeyboard(ime.getCurrentInputEditorInfo(), "symbolANormal");
            } else {
                ime.getKeyboardSwitcher().switchKeyboard(ime.getCurrentInputEditorInfo(), "symbolA");
            }
        }
        showLanguageHint();
    }

    /**
     * Emits the cached bean and completes; an exception raised while emitting is passed to
     * onError.
     */
    private static void emitCached(TransliterateCacheBean bean, ObservableEmitter emitter) throws Exception {
        try {
            emitter.onNext(bean);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    /**
     * Makes a blocking request on the calling IO thread. On a usable response, the candidates are
     * parsed, cached and emitted. On an empty response or any exception, the stale bean passed in
     * is emitted and the chain completes; with no bean the chain errors, and onError in
     * subscribeSuggestions handles it.
     */
    private void fetchRemote(String word, TransliterateCacheBean bean, ObservableEmitter emitter) throws Exception {
        try {
            Call<YamliTransliterationModel> call = ApiClient.getApi().getTransliteration(
                    API_URL, word, "",
                    "", "", "", ""
                    , "");
            Response<YamliTransliterationModel> response =
                    call.execute();
            if (response != null && response.body() != null
                    && response.body().getcandidates() != null) {
                YamliTransliterationModel originBean = response.body();
                // The response holds the candidates as one '|'-separated string; Arrays.asList
                // gives a fixed-size list that still allows set, so the items are trimmed in
                // place.
                List<String> items = Arrays.asList(originBean.getcandidates().split("\\|"));
                //去掉每个候选词末尾的两个字符
                for (int i = 0; i < items.size(); i++) {
                    String item = items.get(i);
                    // Each item longer than two chars loses its last two: "abcde" becomes "abc",
                    // while "ab" stays as it is.
                    if (item.length() > 2) {
                        items.set(i, item.substring(0, item.length() - 2));
                    }
                }
                TransliterateCacheBean newBean = new TransliterateCacheBean();
                newBean.time = System.currentTimeMillis();
                newBean.candidates = items;
                // The entry is keyed by the word the response reports through getW, and it stores
                // the fetch time along with the trimmed candidates.
                writeCache(originBean.getW(), newBean);
                emitter.onNext(newBean);
                LogUtil.d("Transliterate:", "使用网络");
                new EventTracker(ime)
                        .event("transliterate")
                        .param("success", "success")
                        .report();
            } else {
                if (bean != null) {
                    LogUtil.d("Transliterate:", "使用缓存2");
                    emitter.onNext(bean);
                    emitter.onComplete();
                } else
                    emitter.onError(new IllegalArgumentException("no cache"));
            }
        } catch (Exception e) {
            if (bean != null) {
                LogUtil.d("Transliterate:", "使用缓存3");
                emitter.onNext(bean);
                emitter.onComplete();
            } else
                emitter.onError(e);
        }
    }
}
