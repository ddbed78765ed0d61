package com.lorrelix.api.model

/**
 * Reply of the web transliteration: w is the Latin word asked for, r the candidates joined by
 * "|", each ending in a two-character mark ("/1").
 */
data class YamliTransliterationModel(var w: String? = null, var r: String? = null) {
    fun getcandidates(): String? = r
}
