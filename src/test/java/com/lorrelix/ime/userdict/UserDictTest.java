package com.lorrelix.ime.userdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lantarex.ime.PredictionController;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The user dictionary: words added, kept on disk per language, edited and offered while typing. */
@RunWith(RobolectricTestRunner.class)
public class UserDictTest {
    private static final String WORD = "\u0633\u0644\u0627\u0645\u062a\u06cc";  // سلامتی

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BaseApp.appContext = context;
        PreferenceUtils.init(context);
        // The controller is a process-wide singleton; each test starts with its own application.
        java.lang.reflect.Field field = PredictionController.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static List<String> words(int imeCode) {
        List<String> list = new ArrayList<>();
        for (UserWord item : UserDictKtKt.getWords(imeCode)) {
            list.add(item.getWord());
        }
        return list;
    }

    @Test
    public void addedWordIsKeptAndPredicted() {
        assertTrue(UserDictKtKt.tryAddWord(WORD, 8));
        // getWords starts the engine again, so the word comes back from the saved file.
        assertEquals(1, words(8).size());
        assertTrue(words(8).contains(WORD));
        assertEquals("1", PreferenceUtils.getString("USER_DICT_COUNT_LANG8", ""));

        PredictionController controller = PredictionController.getInstance(BaseApp.appContext);
        controller.startEngine(8);
        controller.setListener(new NoListener());
        for (int i = 0; i < 5; i++) {
            controller.handleMainKey(String.valueOf(WORD.charAt(i)), null);
        }
        assertTrue(controller.getCandidateText(1).equals(WORD));
    }

    @Test
    public void wordWithLettersOutsideTheLanguageIsRefused() {
        assertFalse(UserDictKtKt.tryAddWord("salam", 8));
        assertTrue(words(8).isEmpty());
        // The English dictionary takes it, and keeps it apart from the Persian one.
        assertTrue(UserDictKtKt.tryAddWord("hey", 2));
        assertTrue(words(2).contains("hey"));
        assertTrue(words(8).isEmpty());
    }

    @Test
    public void editingReplacesTheOldWord() {
        UserDictKtKt.tryAddWord("hey", 2);
        // What the edit dialog's save does for an existing word: the new word in, the old one out.
        assertTrue(UserDictKtKt.tryAddWord("hello", 2));
        UserDictKtKt.addWord("hey", 2);
        List<String> words = words(2);
        assertTrue(words.contains("hello"));
        assertFalse(words.contains("hey"));
    }

    private static class NoListener implements PredictionController.PredictionListener {
        @Override public void onResultText(int resultCount, String text) { }
        @Override public void onCandidatesReady(int count, boolean hasMore) { }
        @Override public void onEngineError(int errorCode) { }
        @Override public void onHistoryChanged(String content) { }
        @Override public void onCandidateCountChanged(int count) { }
    }
}
