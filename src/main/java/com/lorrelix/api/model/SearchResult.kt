package com.lorrelix.api.model

/** One GIF of a GIF search. */
data class SearchResult(var id: String = "", var url: String? = null, var preview: String? = null)
