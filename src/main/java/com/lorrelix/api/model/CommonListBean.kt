package com.lorrelix.api.model

/**
 * The common-list envelope (api/list/get/?topic=...): result 0 on success, the topic's items in
 * data.items. Java callers read the fields directly.
 */
data class CommonListBean<T>(
    @JvmField var result: Int = 0,
    @JvmField var data: CommonListData<T> = CommonListData()
)

data class CommonListData<T>(
    @JvmField var total: Int = 0,
    @JvmField var items: List<T> = emptyList()
)
