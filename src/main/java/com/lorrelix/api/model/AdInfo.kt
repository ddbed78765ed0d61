package com.lorrelix.api.model

/** One ad of the ad list. */
data class AdInfo(var id: Int = 0, var title: String? = null, var image: String? = null, var url: String? = null)
