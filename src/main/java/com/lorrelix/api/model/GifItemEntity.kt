package com.lorrelix.api.model

/** One page of the GIFs of a series (api/gif_list). */
data class GifItemEntity(var result: Int = 0, var data: DataBean = DataBean()) {
    data class DataBean(var total: Int = 0, var items: List<Item> = emptyList())

    data class Item(var id: Int = 0, var name: String = "", var url: String = "")
}
