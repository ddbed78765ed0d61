/*
 * Wraps a result code and a page of named groups, each with an optional icon.
 */
package com.lorrelix.api.model

/** One page of GIF groups. */
data class GifGroupResponse(var result: Int = 0, var data: DataBean = DataBean()) {
    data class DataBean(var total: Int = 0, var groups: List<Group> = emptyList())

    /**
     * name is declared non-null; icon may be null.
     */
    data class Group(var name: String = "", var icon: String? = null)
}
