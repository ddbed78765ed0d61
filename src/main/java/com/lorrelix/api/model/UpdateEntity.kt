package com.lorrelix.api.model

/** Reply of the form-posted update check (checkUpdate). */
data class UpdateEntity(
    var result: Int = -1,
    var has_new: Boolean = false,
    var version: String? = null,
    var url: String? = null,
    var log: String? = null
)
