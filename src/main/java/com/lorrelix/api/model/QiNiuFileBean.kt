package com.lorrelix.api.model

/** Reply of a file upload: the stored file's key. */
data class QiNiuFileBean(var key: String? = null, var hash: String? = null)
