package com.lorrelix.api.model

/** A list page: the items and their total. */
data class ItemsMeta<T>(var total: Int = 0, var items: List<T> = emptyList())
