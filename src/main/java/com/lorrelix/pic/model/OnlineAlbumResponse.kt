package com.lorrelix.pic.model

/** One page of the online GIF albums. */
data class OnlineAlbumResponse(var result: Int = -1, var data: DataBean = DataBean()) {
    data class DataBean(var total: Int = 0, var albums: List<Album> = emptyList())

    data class Album(var name: String = "", var icon: String? = null, var url: String? = null, var version: Int = 0)
}
