package com.lorrelix.api.model

/** Reply to a latency data report. */
data class ImeDataResponse(var result: Int = -1, var msg: String? = null)
