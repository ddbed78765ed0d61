/*
 * Carries a code, a message and the task list; unlike the nullable data of the account replies,
 * data defaults to an empty DataBean.
 */
package com.lorrelix.api.model

/** The coin tasks. */
data class TaskListBean(var code: Int = -1, var msg: String? = null, var data: DataBean = DataBean()) {
    data class DataBean(var tasks: List<TasksBean> = emptyList()) {
        /**
         * One task with its id, type, name and coin count, and whether it is finished;
         * FinishTaskEvent carries one of these.
         */
        data class TasksBean(
            var id: Int = 0,
            var type: String? = null,
            var name: String? = null,
            var coins: Int = 0,
            var finished: Boolean = false
        )
    }
}
