package com.lorrelix.gifts;

import com.lorrelix.api.model.TaskListBean;

/**
 * The share-to-earn page and its presenter: the page shows progress and messages, and hears when
 * the share task has been credited.
 */
public interface ShareContract {

    interface ShareView {
        void showLoading();

        void hideLoading();

        void showToast(String message);

        void onTaskFinish(TaskListBean.DataBean.TasksBean shareTask);
    }
}
