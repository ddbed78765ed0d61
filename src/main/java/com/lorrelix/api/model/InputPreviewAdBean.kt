package com.lorrelix.api.model

/** The ad shown over the input preview. */
data class InputPreviewAdBean(var result: Int = -1, var image: String? = null, var url: String? = null)
