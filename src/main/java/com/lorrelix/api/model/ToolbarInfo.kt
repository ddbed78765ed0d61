package com.lorrelix.api.model

import com.lorrelix.baseapp.BaseApp

/**
 * One button of the candidate toolbar: its name and icon, whether shown, whether fixed in place.
 * The icon is kept by its drawable's name, so a stored toolbar outlives a rebuild of the resources.
 */
data class ToolbarInfo(
    var name: String = "",
    var iconName: String = "",
    var enable: Boolean = false,
    var fix: Boolean = false
) {
    /** The icon's drawable resource, 0 when there is none of that name. */
    val icon: Int
        get() = BaseApp.appContext.resources.getIdentifier(iconName, "drawable", BaseApp.appContext.packageName)
}
