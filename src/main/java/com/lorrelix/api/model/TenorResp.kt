package com.lorrelix.api.model

/** A GIF search page: the results and the position of the next page. */
data class TenorResp<T>(var results: List<T> = emptyList(), var next: String? = null)
