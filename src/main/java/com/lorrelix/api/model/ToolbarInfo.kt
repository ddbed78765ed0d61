package com.lorrelix.api.model

/** One button of the candidate toolbar: its name and icon, whether shown, whether fixed in place. */
data class ToolbarInfo(
    var name: String = "",
    var icon: Int = 0,
    var enable: Boolean = false,
    var fix: Boolean = false
)
