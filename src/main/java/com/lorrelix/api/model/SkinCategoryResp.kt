/*
 * Holds a result code, -1 by default, and the list of skin categories.
 */
package com.lorrelix.api.model

/** The skin categories. */
data class SkinCategoryResp(var result: Int = -1, var data: List<Category> = emptyList()) {
    /**
     * Only id has a non-null default; the text fields may be null.
     */
    data class Category(
        var id: Int = 0,
        var name: String? = null,
        var remark: String? = null,
        var icon: String? = null
    )
}
