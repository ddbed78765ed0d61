package com.lorrelix.api.model

/** Settings of the mini (floating) keyboard. */
data class MiniSettingBean(var result: Int = -1, var data: Map<String, String> = emptyMap())
