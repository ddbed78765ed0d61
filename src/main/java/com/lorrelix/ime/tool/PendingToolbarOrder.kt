package com.lorrelix.ime.tool

import com.google.gson.reflect.TypeToken
import com.lorrelix.api.model.ToolbarInfo
import com.lorrelix.baselibrary.utils.JsonUtils
import com.lorrelix.baselibrary.utils.PreferenceUtils

/**
 * The toolbar order chosen on the toolbar screen, waiting for the keyboard's candidate bar: the
 * screen stores it and marks it pending; the bar takes it the next time it refreshes. After a
 * start the stored order is pending once, so the bar takes it again.
 */
object PendingToolbarOrder {
    /** How many toolbar buttons the bar has room for. */
    const val maxCount = 5

    var toolbarInfos: List<ToolbarInfo> = saved()
    var isPending = toolbarInfos.isNotEmpty()

    private fun saved(): List<ToolbarInfo> = try {
        JsonUtils.getGson().fromJson<List<ToolbarInfo>>(
            PreferenceUtils.getString(ToolBarViewModel.KEY_TOOLBAR_INFOS, ""),
            object : TypeToken<List<ToolbarInfo>>() {}.type
        ) ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }
}
