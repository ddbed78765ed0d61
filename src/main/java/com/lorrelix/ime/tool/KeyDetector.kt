package com.lorrelix.ime.tool

import com.lorrelix.api.model.ToolbarInfo

/**
 * The toolbar order chosen on the toolbar screen, waiting for the keyboard's candidate bar: the
 * screen stores it and marks it pending; the bar takes it the next time it refreshes.
 */
object KeyDetector {
    /** How many toolbar buttons the bar has room for. */
    const val maxCount = 5

    var isPending = false
    var toolbarInfos: List<ToolbarInfo> = emptyList()
}
