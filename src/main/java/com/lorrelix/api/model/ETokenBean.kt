package com.lorrelix.api.model

/** The token the signed calls send as X-CLI-ETOKEN. */
data class ETokenBean(var code: Int = -1, var msg: String? = null, var data: Data? = null) {
    data class Data(var etoken: String? = null, var expire: Long = 0)
}
