package com.lorrelix.imageeditor.bean

/** The image editor's common data: its name-to-value settings. */
data class CommonBean(var result: Int = -1, var data: Map<String, String> = emptyMap())
