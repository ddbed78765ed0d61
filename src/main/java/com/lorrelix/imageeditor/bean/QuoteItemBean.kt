package com.lorrelix.imageeditor.bean

/** The quotes of one category. */
data class QuoteItemBean(var result: Int = -1, var data: List<String> = emptyList())
