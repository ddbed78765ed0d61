package com.lorrelix.api.model

/** Reply of getTaskConfig. */
data class TaskConfigBean(var code: Int = -1, var msg: String? = null, var data: TaskConfig? = null)
