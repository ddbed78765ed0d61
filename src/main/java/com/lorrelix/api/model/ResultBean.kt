package com.lorrelix.api.model

/** A plain envelope: result 0 on success, the payload in data. */
data class ResultBean<T>(var result: Int = -1, var data: T? = null)
