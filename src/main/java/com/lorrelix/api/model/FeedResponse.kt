package com.lorrelix.api.model

/**
 * Replies to this device's feedback newer than the time asked for; t is the server time of the
 * answer.
 */
data class FeedResponse(
    var result: Int = -1,
    var t: Long = 0,
    var data: List<DataBean> = emptyList()
) {
    fun isSuccess(): Boolean = result == 0

    data class DataBean(
        var id: Int = 0,
        var feedback: String? = null,
        var reply: String? = null,
        var time: Long = 0
    )
}
