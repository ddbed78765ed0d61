package com.lorrelix.api.model

/** One key effect of the effect list. */
data class EffectBean(var id: Int = 0, var name: String? = null, var url: String? = null)
