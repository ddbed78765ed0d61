package com.lorrelix.api.model

/** Posted on the EventBus when a coin task (a share) was done. */
class FinishTaskEvent(val task: TaskListBean.DataBean.TasksBean)
