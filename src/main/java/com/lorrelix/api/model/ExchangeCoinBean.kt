package com.lorrelix.api.model

/** Reply to exchanging coins for a reward. */
data class ExchangeCoinBean(var code: Int = -1, var msg: String? = null, var data: Data? = null) {
    data class Data(var coins: Int = 0, var reward: String? = null)
}
