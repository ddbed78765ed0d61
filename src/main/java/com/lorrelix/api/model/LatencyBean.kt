package com.lorrelix.api.model

/** The latency_speed common list: the probe settings per area. */
data class LatencyBean(var result: Int = -1, var data: CommonListData<Item> = CommonListData()) {
    data class Item(var area: String? = null, var url: String? = null, var interval: Int = 0)
}
