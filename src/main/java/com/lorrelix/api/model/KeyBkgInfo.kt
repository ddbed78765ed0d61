package com.lorrelix.api.model

/** One key background of the key background list. */
data class KeyBkgInfo(var name: String = "", var url: String? = null, var preview: String? = null)
