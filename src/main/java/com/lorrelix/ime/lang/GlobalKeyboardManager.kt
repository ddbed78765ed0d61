/*
 * Holds the keyboards the IME can switch between, the symbol layouts for each dictionary, and the
 * currently selected keyboard, whose name is saved to preferences on every assignment.
 * reloadKeyboardList must run before the lookups: it rebuilds keyboardList through
 * KeyboardConfigFactory, restores the saved selection by name and then calls refreshDownloadState.
 * That method marks each keyboard as downloaded by checking its dictionary files on disk. The
 * selection and lookup methods scan keyboardList linearly and match on different fields, name, IME
 * code or dictionary, so the same keyboard is found by different keys depending on the caller.
 */
package com.lorrelix.ime.lang

import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.ime.cursor.CursorCodePoints
import com.lorrelix.keyboard.config.KeyboardApp
import com.lorrelix.keyboard.config.KeyboardConfig
import com.lorrelix.softkeyboard.iran.R
import com.lorrelix.util.AppFileUtils
import java.io.File

object GlobalKeyboardManager {
    private const val CURRENT_KEYBOARD = "CURRENT_GLOBAL_KEYBOARD"
    val keyboardList: MutableList<KeyboardConfig> = mutableListOf()
    /**
     * Keyed by dictionary string such as "global_arabic", each value is an ordered pair of symbol
     * pages (first page, then second).
     */
    val symbolList: MutableMap<String, List<KeyboardConfig>> = linkedMapOf()
    /**
     * Starts as an empty builder config until reloadKeyboardList or a select call assigns a real
     * keyboard; the setter persists only the name, which is the key reloadKeyboardList reads back.
     */
    var currentKeyboardInfo: KeyboardConfig = KeyboardConfig.builder().build()
        set(value) {
            field = value
            PreferenceUtils.putString(CURRENT_KEYBOARD, value.getName())
        }

    init {
        // 阿语键盘
        val arabicSymbol = mutableListOf<KeyboardConfig>()
        arabicSymbol.add(
            KeyboardConfig.builder().name("symbolAGlobal")
                .type("symbolA")
                .symbol(true)
                .xmlRes(R.xml.global_symbol_arabic_a).build()
        )
        arabicSymbol.add(
            KeyboardConfig.builder().name("symbolBGlobal")
                .type("symbolB")
                .symbol(true)
                .xmlRes(R.xml.global_symbol_arabic_b).build()
        )
        // Both symbol sets reuse the names "symbolAGlobal" and "symbolBGlobal", so the dictionary
        // key, not the config name, tells them apart.
        symbolList.put("global_arabic", arabicSymbol)

        // 中文键盘
        val chineseSymbol = mutableListOf<KeyboardConfig>()
        chineseSymbol.add(
            KeyboardConfig.builder().name("symbolAGlobal")
                .type("symbolANormal")
                .symbol(true)
                .xmlRes(R.xml.global_symbol_cn).build()
        )
        chineseSymbol.add(
            KeyboardConfig.builder().name("symbolBGlobal")
                .type("symbolB")
                .symbol(true)
                .xmlRes(R.xml.global_symbol_cn_b).build()
        )
        symbolList.put("global_chinese", chineseSymbol)
    }

    fun isCurrentKeyboard(imeCode: Int): Boolean {
        return imeCode == currentKeyboardInfo.getImeCode()
    }

    /**
     * Compares against the dictionary, not the language code, so the Arabic keyboard matches
     * "global_arabic" and not "ar".
     */
    fun isCurrentLocale(locale: String): Boolean {
        return locale == currentKeyboardInfo.getDictionary()
    }

    /**
     * True only when the code matches and the keyboard's files were found by the last
     * refreshDownloadState.
     */
    fun isCurrentKeyboardActive(imeCode: Int): Boolean {
        return imeCode == currentKeyboardInfo.getImeCode() && currentKeyboardInfo.isDownloaded()
    }

    /**
     * Matches on the config name; if nothing matches, the current keyboard stays as it was, and
     * with duplicate names the last match wins because the loop does not stop early.
     */
    fun selectKeyboardByName(id: String?) {
        keyboardList.forEach {
            if (id == it.getName()) {
                currentKeyboardInfo = it
            }
        }
    }

    /**
     * Matches on the dictionary, not the name, and only clears the downloaded flag; a later
     * refreshDownloadState sets it again if the files are still on disk.
     */
    fun disableKeyboards(nameList: MutableList<String>) {
        keyboardList.forEach {
            if (nameList.contains(it.getDictionary())) {
                it.setDownloaded(false)
            }
        }
    }

    /**
     * Stored under the name plus "OnlineVer", e.g. "global_arabic" becomes
     * "global_arabicOnlineVer"; returns -1 if nothing was ever saved.
     */
    fun getOnlineVersion(name: String): Int {
        return PreferenceUtils.getInt(BaseApp.appContext, name + "OnlineVer", -1)
    }

    fun setOnlineVersion(name: String, ver: Int) {
        PreferenceUtils.putInt(BaseApp.appContext, name + "OnlineVer", ver)
    }

    /**
     * Despite returning a name, this looks the keyboard up by IME code; returns the first match,
     * or null when no loaded keyboard has that code.
     */
    fun getImeCode(imeCode: Int): String? {
        keyboardList.forEach {
            if (imeCode == it.getImeCode()) {
                return it.getName()
            }
        }
        return null
    }

    /**
     * Maps an IME code to the character class its keyboard types; codes 35, 36 and 37 share the
     * European check, while 30, 38 and 2 share the Latin check. Any code without a case, such as
     * 39 or 40, gives false.
     */
    fun matchesCodePoint(imeCode: Int, codePoint: Int): Boolean {
        when (imeCode) {
            31 -> return CursorCodePoints.isArabicCodePoint(codePoint)
            30 -> return CursorCodePoints.isLatinCodePoint(codePoint)
            32 -> return CursorCodePoints.isFrenchCodePoint(codePoint)
            33 -> return CursorCodePoints.isPersianCodePoint(codePoint)
            34 -> return CursorCodePoints.isRussianCodePoint(codePoint)
            35 -> return CursorCodePoints.isEuropeanCodePoint(codePoint)
            36 -> return CursorCodePoints.isEuropeanCodePoint(codePoint)
            37 -> return CursorCodePoints.isEuropeanCodePoint(codePoint)
            38 -> return CursorCodePoints.isLatinCodePoint(codePoint)
            2 -> return CursorCodePoints.isLatinCodePoint(codePoint)
        }

        return false
    }

    /**
     * Picks the keyboard with IME code 2; if keyboardList holds none, the selection is unchanged.
     */
    fun selectEnglishKeyboard() {
        keyboardList.forEach {
            if (2 == it.getImeCode()) {
                currentKeyboardInfo = it
            }
        }
    }

    fun reloadKeyboardList(isNumRow: Boolean) {
        // Cleared first so repeated reloads, e.g. when the number-row setting changes, do not
        // append duplicates.
        keyboardList.clear()
        val configFactory = KeyboardConfigFactory(isNumRow)
        val arabicKeyboard = configFactory.createKeyboardConfig(31)
        val afghanKeyboard = configFactory.createKeyboardConfig(30)
        val frenchKeyboard = configFactory.createKeyboardConfig(37)
        val koreaKeyboard = configFactory.createKeyboardConfig(39)
        val italyKeyboard = configFactory.createKeyboardConfig(32)
        val chineseKeyboard = configFactory.createKeyboardConfig(40)
        // Insertion order here is the order in which later scans see the keyboards.
        keyboardList.add(arabicKeyboard)
        keyboardList.add(afghanKeyboard)
        keyboardList.add(frenchKeyboard)
        keyboardList.add(koreaKeyboard)
        keyboardList.add(italyKeyboard)
        keyboardList.add(chineseKeyboard)
        // An empty default matches no name unless a config's name is empty, so on first run the
        // selection stays as it was.
        val currentCode = PreferenceUtils.getString(CURRENT_KEYBOARD, "")
        keyboardList.forEach {
            if (currentCode == it.getName()) {
                currentKeyboardInfo = it
            }
        }
        // Download flags are computed after the selection, so isCurrentKeyboardActive is only
        // accurate once this returns.
        refreshDownloadState()
    }

    // Marks keyboards as downloaded when their resource files exist; without a config, checks every online keyboard
    fun refreshDownloadState(config: KeyboardConfig? = null) {
        if (config != null) {
            // Multi-file dictionaries need every file present; a null dictionary leaves the
            // downloaded flag untouched. This branch repeats the bulk branch below, so a change to
            // one must be made in both.
            if (config.isMultiFile()) {
                if (config.getDictionary() != null) {
                    if (config.getDictionary() == "global_chinese") {
                        val mappingDestPath = AppFileUtils.getFilePath(KeyboardApp.instance, "global_chinese_mapping.bin")
                        val cubeDestPath = AppFileUtils.getFilePath(KeyboardApp.instance, "global_chinese_cube.bin")
                        val symbolDestPath = AppFileUtils.getFilePath(KeyboardApp.instance, "global_chinese_symbol.bin")
                        config.setDownloaded(File(mappingDestPath).exists() && File(cubeDestPath).exists() && File(symbolDestPath).exists())
                    } else {
                        // For a dictionary such as "global_persian", both "global_persian.png" and
                        // "global_persian_gram.png" must exist.
                        val iconDestPath = AppFileUtils.getFilePath(KeyboardApp.instance, config.getDictionary() + ".png")
                        val gramDestPath = AppFileUtils.getFilePath(KeyboardApp.instance, config.getDictionary() + "_gram.png")
                        config.setDownloaded(File(iconDestPath).exists() && File(gramDestPath).exists())
                    }
                }
            } else {
                if (config.getDictionary() != null) {
                    // Single-file dictionaries are one file named exactly after the dictionary,
                    // with no extension added.
                    val path = AppFileUtils.getFilePath(KeyboardApp.instance, config.getDictionary())
                    config.setDownloaded(File(path).exists())
                }
            }
        } else {
            val onlineLanguage = mutableListOf<KeyboardConfig>()
            keyboardList.forEach {
                // Keyboards that are not both online and enabled keep their current flag.
                if (it.isOnline() && it.isEnabled()) {
                    onlineLanguage.add(it)
                }
            }
            onlineLanguage.forEach {
                if (it.isMultiFile()) {
                    if (it.getDictionary() != null) {
                        if (it.getDictionary() == "global_chinese") {
                            val mappingDestPath = AppFileUtils.getFilePath(KeyboardApp.instance, "global_chinese_mapping.bin")
                            val cubeDestPath = AppFileUtils.getFilePath(KeyboardApp.instance, "global_chinese_cube.bin")
                            val symbolDestPath = AppFileUtils.getFilePath(KeyboardApp.instance, "global_chinese_symbol.bin")
                            it.setDownloaded(File(mappingDestPath).exists() && File(cubeDestPath).exists() && File(symbolDestPath).exists())
                        } else {
                            val iconDestPath = AppFileUtils.getFilePath(KeyboardApp.instance, it.getDictionary() + ".png")
                            val gramDestPath = AppFileUtils.getFilePath(KeyboardApp.instance, it.getDictionary() + "_gram.png")
                            it.setDownloaded(File(iconDestPath).exists() && File(gramDestPath).exists())
                        }
                    }
                } else {
                    if (it.getDictionary() != null) {
                        val path = AppFileUtils.getFilePath(KeyboardApp.instance, it.getDictionary())
                        it.setDownloaded(File(path).exists())
                    }
                }
            }
        }
    }
}
