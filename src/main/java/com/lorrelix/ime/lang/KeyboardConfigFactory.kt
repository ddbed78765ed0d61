/*
 * Builds the KeyboardConfig for one IME code, picking each language's name, dictionary, display
 * name, input flags, layout XML and translation hint. The isNumRow flag passed to the constructor
 * chooses between the layout with a number row and the one without. Some languages do this by
 * swapping the XML resource; others keep one XML file and change keyboardMode.
 * GlobalKeyboardManager creates a new factory on each reload, so a config reflects the settings
 * read at the moment it was built.
 */
package com.lorrelix.ime.lang

import com.lorrelix.baselibrary.utils.DimenUtils
import com.lorrelix.keyboard.config.HintInfo
import com.lorrelix.keyboard.config.KeyboardConfig
import com.lorrelix.softkeyboard.iran.R
import com.lorrelix.softkeyboard.view.ArabicNumeralSettings

class KeyboardConfigFactory(private val isNumRow: Boolean) {
    /**
     * Each call returns a new config; an unknown code gives an empty builder default, which has no
     * name or dictionary for the manager's lookups to match.
     */
    fun createKeyboardConfig(imeCode: Int): KeyboardConfig {
        when (imeCode) {
            31 -> {
                // For Arabic the name and dictionary share "global_arabic", so name-based and
                // dictionary-based lookups both reach it.
                return KeyboardConfig.builder().name("global_arabic")
                        .type("english")
                        .imeCode(31)
                        .dictionary("global_arabic")
                        .language("ar")
                        .global(true)
                        .displayName("العربية")
                        .showCandidates(true).prediction(true).rtl(true)
                        .xmlRes(if (isNumRow) {
                            // Read when the config is built, so a change to the Arabic numeral
                            // setting only appears after the configs are recreated. It only
                            // matters when the number row is on.
                            if (ArabicNumeralSettings.getInstance().isEnabled()) {
                                R.xml.keyboard_arabic_with_row_ar
                            } else {
                                R.xml.keyboard_arabic_with_row
                            }
                        } else {
                            R.xml.keyboard_arabic
                        })
                        .hintInfo(HintInfo("ar", "fa", DimenUtils.getString(R.string.translate_hint_global_arabic))).build()

            }
            // French uses dictionary "french" but name "global_french", so dictionary-based checks
            // such as isCurrentLocale and disableKeyboards need "french", while
            // selectKeyboardByName needs "global_french".
            32 -> return KeyboardConfig.builder().name("global_french").type("english")
                    .imeCode(32).language("fr").dictionary("french").global(true).displayName("Français")
                    .xmlRes(if (isNumRow) R.xml.keyboard_french_with_row else R.xml.keyboard_french)
                    .hintInfo(HintInfo("fr", "fa", DimenUtils.getString(R.string.translate_hint_global_french))).build()
            // Persian always takes the "_ar" number-row layout when isNumRow is true, without
            // consulting the Arabic numeral setting.
            33 -> return KeyboardConfig.builder().name("global_persian").type("english")
                    .imeCode(33).language("fa").dictionary("global_persian").global(true).showCandidates(true).displayName("فارسی").rtl(true)
                    .xmlRes(if (isNumRow) R.xml.keyboard_persian_swift_with_row_ar else R.xml.keyboard_persian_swift)
                    .hintInfo(HintInfo("fa", "fa", DimenUtils.getString(R.string.translate_hint_global_persian))).build()
            // Russian sets autoCorrect to false and learnWords to true, where other languages
            // leave these to the builder defaults.
            34 -> return KeyboardConfig.builder().name("global_russian").type("english")
                    .autoCorrect(false).learnWords(true).imeCode(34).language("ru").dictionary("global_russian").global(true).displayName("Русский")
                    .xmlRes(if (isNumRow) R.xml.keyboard_russian_with_row else R.xml.keyboard_russian)
                    .hintInfo(HintInfo("ru", "fa", DimenUtils.getString(R.string.translate_hint_global_russian))).build()
            // Spanish, Italian, German and Azerbaijani share this pattern, one XML file with
            // keyboardMode 4 when a number row is wanted and 2 otherwise.
            35 -> return KeyboardConfig.builder().name("global_spanish").type("english")
                    .imeCode(35).language("es").dictionary("global_spanish").global(true).displayName("Español")
                    .keyboardMode(if (isNumRow) 4 else 2)
                    .xmlRes(R.xml.spanish_keyboard)
                    .hintInfo(HintInfo("es", "fa", DimenUtils.getString(R.string.translate_hint_global_spanish))).build()
            36 -> return KeyboardConfig.builder().name("global_italy").type("english")
                    .imeCode(36).language("it").dictionary("global_italy").global(true).displayName("Italiano")
                    .keyboardMode(if (isNumRow) 4 else 2)
                    .xmlRes(R.xml.italy_keyboard)
                    .hintInfo(HintInfo("it", "fa", DimenUtils.getString(R.string.translate_hint_global_italy))).build()
            37 -> return KeyboardConfig.builder().name("global_german").type("english")
                    .imeCode(37).language("de").dictionary("global_german").global(true).displayName("Deutsch")
                    .keyboardMode(if (isNumRow) 4 else 2)
                    .xmlRes(R.xml.german_keyboard)
                    .hintInfo(HintInfo("de", "fa", DimenUtils.getString(R.string.translate_hint_global_german))).build()
            38 -> return KeyboardConfig.builder().name("global_azerbaijan").type("english")
                    .imeCode(38).language("az").dictionary("global_azerbaijan").global(true).displayName("Azərbaycan")
                    .keyboardMode(if (isNumRow) 4 else 2)
                    .xmlRes(R.xml.azerbaijan_keyboard)
                    .hintInfo(HintInfo("az", "fa", DimenUtils.getString(R.string.translate_hint_global_azerbaijan))).build()
            // Korean and Chinese both set inputType 1 and composing, unlike the other layouts
            // built here.
            39 -> return KeyboardConfig.builder().name("global_korea").type("english")
                    .imeCode(39).inputType(1).dictionary("global_korea").language("ko").composing(true).global(true).displayName("한국어")
                    .xmlRes(if (isNumRow) R.xml.keyboard_korean_with_row else R.xml.keyboard_korean)
                    .hintInfo(HintInfo("ko", "fa", DimenUtils.getString(R.string.translate_hint_global_korea))).build()
            // Chinese enables candidates, prediction, composing, autoCorrect and learnWords, and
            // turns autoSpace off. Its hint is a literal string rather than a string resource. Its
            // dictionary is the "global_chinese" key that refreshDownloadState checks against
            // three .bin files.
            40 -> return KeyboardConfig.builder().name("global_chinese").type("english")
                    .imeCode(40).dictionary("global_chinese").inputType(1).language("zh")
                    .showCandidates(true).prediction(true).composing(true).global(true).autoCorrect(true).learnWords(true).autoSpace(false)
                    .displayName("中文")
                    .xmlRes(if (isNumRow) R.xml.chinese_keyboard_with_row else R.xml.chinese_keyboard)
                    .hintInfo(HintInfo("zh", "fa", "请在这输入中文"))
                    .build()
            // Turkish is the only config here that sets specialCase.
            30 -> return KeyboardConfig.builder().name("global_turkey").type("english").imeCode(30)
                    .dictionary("global_turkey").language("tr").specialCase(true).global(true).displayName("Türkçe")
                    .hintInfo(HintInfo("tr", "fa", DimenUtils.getString(R.string.translate_hint_global_turkey))).xmlRes(if (isNumRow) R.xml.turkey_keyboard_with_row else R.xml.turkey_keyboard).build()
            // Every hint here, including English, pairs the keyboard's language with "fa" as its
            // second value.
            2 -> return KeyboardConfig.builder().name("english").type("english").imeCode(2)
                    .language("en").dictionary("english").global(true).displayName("English")
                    .xmlRes(if (isNumRow) R.xml.keyboard_english_with_row else R.xml.keyboard_english)
                    .hintInfo(HintInfo("en", "fa", DimenUtils.getString(R.string.translate_hint_english)))
                    .build()
            else -> return KeyboardConfig.builder().build()
        }

    }
}
