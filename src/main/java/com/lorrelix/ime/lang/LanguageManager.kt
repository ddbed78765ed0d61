package com.lorrelix.ime.lang

import com.lorrelix.keyboard.config.KeyboardConfig

/** The languages of the downloadable keyboards and what happens when their dictionary fails. */
object LanguageManager {
    /** Engine languages beyond the built-in English and Persian ones share one engine switch. */
    fun isExtraLanguage(language: String?): Boolean =
        language != null && language != "english" && language != "persianios"

    /** A downloaded dictionary that does not load is marked not downloaded, to be fetched again. */
    fun onDictLoadFailed(config: KeyboardConfig) {
        config.setDownloaded(false)
    }
}
