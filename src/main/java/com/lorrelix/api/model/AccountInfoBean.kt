package com.lorrelix.api.model

/** The coin account, its balance and VIP state. */
data class AccountInfoBean(var code: Int = -1, var msg: String? = null, var data: Data? = null) {
    data class Data(var coins: Int = 0, var vip: Boolean = false)
}
