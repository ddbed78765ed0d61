package com.lorrelix.api.model

/** An order of the coin shop. */
data class OrderInfoBean(var code: Int = -1, var msg: String? = null, var data: Data? = null) {
    data class Data(var order_id: String? = null, var status: Int = 0)
}
