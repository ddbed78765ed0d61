package com.lorrelix.api.model

/** Where the task requests go. */
data class TaskHostBean(var host: String? = null)
