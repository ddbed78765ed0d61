package com.lorrelix.ime.userdict

/** One word of the user dictionary, as listed on the user-dictionary screen. */
data class UserWord(val word: String?)
