package com.lorrelix.api.model

/** One expression (sticker) album. */
data class ExpressionItem(var name: String? = null, var icon: String? = null, var url: String? = null)
