package com.lorrelix.gifts;

import com.lorrelix.api.model.TaskListBean;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.softkeyboard.iran.R;

/**
 * Reports the share task to the task server. The share itself goes on at once; the page hears of
 * the credited task, or gets the failure as a message.
 */
public class SharePresenter {
    private final ShareContract.ShareView view;

    public SharePresenter(ShareContract.ShareView view) {
        this.view = view;
    }

    public void finishTask(String taskName) {
        TaskAccountUtil.getInstance().finishTask(taskName, new TaskAccountUtil.TaskCallBack() {
            @Override
            public void onSuccess(Object data) {
                view.onTaskFinish((TaskListBean.DataBean.TasksBean) data);
            }

            @Override
            public void onFail() {
                view.showToast(BaseApp.appContext.getString(R.string.vip_share_task_failed));
            }
        });
    }
}
