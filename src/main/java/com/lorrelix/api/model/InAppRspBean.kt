package com.lorrelix.api.model

/** Reply of the in-app purchase verification. */
data class InAppRspBean(var code: Int = -1, var msg: String? = null, var data: Data? = null) {
    data class Data(var valid: Boolean = false, var expire: Long = 0)
}
