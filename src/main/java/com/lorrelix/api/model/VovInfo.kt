package com.lorrelix.api.model

/** One item of the vov common list. */
data class VovInfo(var name: String = "", var url: String? = null)
