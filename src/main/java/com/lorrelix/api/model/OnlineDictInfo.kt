package com.lorrelix.api.model

/** One downloadable dictionary. */
data class OnlineDictInfo(var lang: String = "", var version: Int = 0, var url: String? = null)
