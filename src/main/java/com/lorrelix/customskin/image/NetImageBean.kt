package com.lorrelix.customskin.image

/**
 * One web photo of the background list: ratio is height / width (the cell's shape), imageUrl the
 * small picture the list shows, url the one downloaded for the crop, author the photographer.
 */
data class NetImageBean(
    val ratio: Float,
    val imageUrl: String,
    val url: String,
    val author: String?,
    var isSelected: Boolean = false
)
