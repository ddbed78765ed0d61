package com.lorrelix.api.model

/** Coins received for a finished task. */
data class ReceiveCoinBean(var code: Int = -1, var msg: String? = null, var data: Data? = null) {
    data class Data(var coins: Int = 0)
}
