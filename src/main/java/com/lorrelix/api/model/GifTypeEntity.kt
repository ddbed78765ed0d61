package com.lorrelix.api.model

import java.io.Serializable

/** The GIF series (api/gif_series_list); cached on disk by serialisation. */
data class GifTypeEntity(var result: Int = 0, var data: List<DataBean> = emptyList()) : Serializable {
    data class DataBean(
        var id: Int = 0,
        var name: String = "",
        var icon: String? = null,
        var count: Int = 0
    ) : Serializable
}
