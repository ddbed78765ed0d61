/*
 * Holds a result code and optional data carrying the share title, text and several share links.
 */
package com.lorrelix.api.model

/** The share texts and links of share/ime. */
data class ShareEntity(var result: Int = 0, var data: DataBean? = null) {
    /**
     * Every field is nullable and defaults to null.
     */
    data class DataBean(
        var title: String? = null,
        var content: String? = null,
        var qqUrl: String? = null,
        var picUrl: String? = null,
        var wxUrl: String? = null,
        var apkUrl: String? = null
    )
}
