package com.lorrelix.api.model

/** One group of the quick-text list. */
data class QuickTextResp(var title: String = "", var texts: List<String> = emptyList())
