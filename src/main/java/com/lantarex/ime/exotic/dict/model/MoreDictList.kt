package com.lantarex.ime.exotic.dict.model

/** The downloadable dictionaries newer than the versions the keyboard sent. */
data class MoreDictList(var result: Int = -1, var data: List<Dict> = emptyList()) {
    data class Dict(var language: String = "", var version: Int = 0, var url: String? = null)
}
