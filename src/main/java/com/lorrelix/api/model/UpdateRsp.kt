/*
 * Holds a result code, plus data saying whether a newer version exists and giving that version's
 * details.
 */
package com.lorrelix.api.model

/** Reply of the app update check (api/app/get_version/). */
data class UpdateRsp(var result: Int = -1, var data: DataBean = DataBean()) {
    /**
     * ver_info defaults to an empty VerInfo, so it is non-null even when has_new is false.
     */
    data class DataBean(var has_new: Boolean = false, var ver_info: VerInfo = VerInfo())

    /**
     * Version code and name, package size, download link and change log; the strings default to
     * empty.
     */
    data class VerInfo(
        var new_vercode: Int = 0,
        var new_vername: String = "",
        var pkg_size: Long = 0,
        var down_url: String = "",
        var change_log: String = ""
    )
}
