package com.lorrelix.imageeditor.bean

/** The quote categories of the image editor. */
data class QuoteCategoryBean(var result: Int = -1, var data: List<Category> = emptyList()) {
    data class Category(var id: Int = 0, var name: String = "", var url: String? = null)
}
