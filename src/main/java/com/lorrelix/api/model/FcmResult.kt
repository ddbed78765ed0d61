package com.lorrelix.api.model

/** Reply to a push-token registration; code 200 when the token was stored. */
data class FcmResult(var code: Int = 0, var msg: String? = null)
