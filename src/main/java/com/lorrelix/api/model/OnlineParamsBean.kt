package com.lorrelix.api.model

/** The online parameters: name to value. */
data class OnlineParamsBean(var result: Int = -1, var data: Map<String, String> = emptyMap())
