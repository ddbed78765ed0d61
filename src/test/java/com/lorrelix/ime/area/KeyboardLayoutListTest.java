/*
 * Robolectric tests of how KeyboardLayoutUtils builds the ordered keyboard list from preferences,
 * adds a chosen global keyboard with its own symbol pages, and maps language codes to buttons,
 * keyboard names and layout names. Each test writes preferences first and builds the list
 * afterwards, because the preference values decide which XML each entry uses. A global keyboard
 * counts as usable only once GlobalKeyboardManager has seen its file on disk.
 */
package com.lorrelix.ime.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.lang.GlobalKeyboardManager;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The list of keyboard layouts built at start, the global keyboards and the language codes. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutListTest {
    private Context context;

    /**
     * The static app context, preferences and dimension helpers are set up again before each test,
     * so the layout code reads this test's fresh application and not one left over from an earlier
     * test.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BaseApp.appContext = context;
        PreferenceUtils.init(context);
        DimenUtils.init(context);
    }

    /**
     * Keeps the list order, so the list's toString gives a fixed string such as "[persian,
     * english, ...]" to compare against.
     */
    private static List<String> names(List<KeyboardConfig> list) {
        List<String> names = new ArrayList<>();
        for (KeyboardConfig config : list) {
            names.add(config.getName());
        }
        return names;
    }

    @Test
    public void layoutListHoldsPersianEnglishNumberAndSymbolKeyboards() {
        List<KeyboardConfig> list = KeyboardLayoutUtils.buildKeyboardConfigs(context);
        // Only the first seven entries are checked here; any entries after them are not.
        assertEquals("[persian, english, number, symbolA, symbolB, number_arabic, symbolANormal]",
                names(list).subList(0, 7).toString());
        assertEquals(R.xml.keyboard_persian_swift, list.get(0).getXmlRes());
        assertEquals(R.xml.keyboard_english, list.get(1).getXmlRes());
        // Index 2 is "number", as the assertion above shows.
        assertTrue(list.get(2).isNumberLayout());
    }

    @Test
    public void numberRowAndPersianLayoutPickTheXml() {
        // Number row on together with Persian layout value 2 selects the row variants of both the
        // Persian and the English XML.
        PreferenceUtils.putBoolean(context, "IS_NUMBER_ROW", true);
        PreferenceUtils.putInt("PersianLayout", 2);
        List<KeyboardConfig> list = KeyboardLayoutUtils.buildKeyboardConfigs(context);
        assertEquals(R.xml.keyboard_persian_google_row_nor, list.get(0).getXmlRes());
        assertEquals(R.xml.keyboard_english_with_row, list.get(1).getXmlRes());
    }

    @Test
    public void chosenGlobalKeyboardJoinsTheListWithItsSymbols() {
        // The list is built after this preference is stored, so the global keyboard and its two
        // symbol pages are included.
        PreferenceUtils.putString("CURRENT_GLOBAL_KEYBOARD", "global_arabic");
        List<String> names = names(KeyboardLayoutUtils.buildKeyboardConfigs(context));
        assertTrue(names.contains("global_arabic"));
        assertTrue(names.contains("symbolAGlobal"));
        assertTrue(names.contains("symbolBGlobal"));
        // Its language button and engine language follow the global keyboard.
        assertEquals(31, KeyboardLayoutUtils.getImeCodeForLanguageButton(R.id.language_global));
        // Code 31 maps back to the same name, both as a keyboard name and as a layout name.
        assertEquals("global_arabic", KeyboardLayoutUtils.getKeyboardNameForImeCode(31));
        assertEquals("global_arabic", KeyboardLayoutUtils.getLayoutNameForCode(31));
    }

    @Test
    public void globalKeyboardIsUsableOnlyOnceItsFileIsDownloaded() throws Exception {
        PreferenceUtils.putString("CURRENT_GLOBAL_KEYBOARD", "global_turkey");
        KeyboardLayoutUtils.buildKeyboardConfigs(context);
        GlobalKeyboardManager manager = GlobalKeyboardManager.INSTANCE;
        // The file has not been created yet, so code 30 is not active.
        assertEquals(false, manager.isCurrentKeyboardActive(30));
        File file = new File(com.lorrelix.util.AppFileUtils.getFilePath(context, "global_turkey"));
        // A fresh application may lack the directory, and createNewFile returns true only if the
        // file did not already exist.
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        // The manager checks the download state again here, so the next check sees the new file.
        manager.refreshDownloadState(null);
        assertTrue(manager.isCurrentKeyboardActive(30));
    }

    @Test
    public void languageCodesToggleAndMapToButtons() {
        // With true, 2 and also 31 both lead to 8; with false, 8 leads back to 2.
        assertEquals(8, KeyboardLayoutUtils.getNextImeCode(2, true));
        assertEquals(2, KeyboardLayoutUtils.getNextImeCode(8, false));
        assertEquals(8, KeyboardLayoutUtils.getNextImeCode(31, true));
        // Button language_1 goes with code 2, and code 8 goes with button language_2 and layout
        // "persianios".
        assertEquals(2, KeyboardLayoutUtils.getImeCodeForLanguageButton(R.id.language_1));
        assertEquals(R.id.language_2, KeyboardLayoutUtils.getLanguageButtonId(8));
        assertEquals("persianios", KeyboardLayoutUtils.getLayoutNameForCode(8));
    }
}
