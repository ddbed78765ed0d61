package com.lorrelix.api.model

/** A token for a file upload, and where the file will be found. */
data class UploadTokenBean(var result: Int = -1, var token: String? = null, var url: String? = null)
