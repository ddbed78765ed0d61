package com.lorrelix.api.model

/** One keyboard background of the keyboard background list. */
data class KeyboardBkgInfo(var name: String = "", var url: String? = null, var preview: String? = null)
