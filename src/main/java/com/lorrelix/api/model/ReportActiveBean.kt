package com.lorrelix.api.model

/** Reply to an activity report. */
data class ReportActiveBean(var code: Int = -1, var msg: String? = null, var data: Data? = null) {
    data class Data(var coins: Int = 0)
}
