package com.lorrelix.api.model

/** Reply to finishing a task. */
data class TaskFinishBean(var code: Int = -1, var msg: String? = null, var data: Data? = null) {
    data class Data(var task_id: Int = 0, var coins: Int = 0)
}
