package com.lorrelix.api.model

/** The task settings; share_detail holds the share text per target app. */
data class TaskConfig(var share_detail: ShareDetailBean? = null) {
    data class ShareDetailBean(
        var messenger: String? = null,
        var telegram: String? = null,
        var snapchat: String? = null,
        var instagram: String? = null,
        var facebook: String? = null,
        var whatsapp: String? = null,
        var tiktok: String? = null,
        var system: String? = null
    )
}
