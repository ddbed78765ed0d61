package com.lorrelix.api.model

/** Reply to a channel-stat report. */
data class InfoResponse(var result: Int = -1, var msg: String? = null) {
    fun isSuccess(): Boolean = result == 0
}
