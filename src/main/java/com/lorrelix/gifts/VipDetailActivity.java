/*
 * Shows the cached coin balance and the last-loaded task list at once, then asks the task server
 * for both. Each success callback redraws only its own part, and a failure leaves the cached
 * values on screen. The callbacks arrive on the main thread, so they can touch the views directly.
 */
package com.lorrelix.gifts;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrelix.api.model.TaskListBean;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.iran.R;

import java.util.ArrayList;

/**
 * The coin page: the account's coin balance and the coin tasks, both read again from the task
 * server when the page opens.
 */
public class VipDetailActivity extends BaseActivity {
    private TextView coinsText;
    private ArrayAdapter<String> tasksAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail);
        coinsText = findViewById(R.id.vip_coins);
        // Starts empty; showTasks fills it from TaskAccountUtil's task list.
        tasksAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((android.widget.ListView) findViewById(R.id.vip_tasks)).setAdapter(tasksAdapter);
        // Cached values are drawn first so the page is not blank while the requests run.
        showCoins();
        showTasks();
        TaskAccountUtil.getInstance().fetchAccount(this, new TaskAccountUtil.TaskCallBack() {
            @Override
            public void onSuccess(@Nullable Object data) {
                showCoins();
            }

            @Override
            public void onFail() {
            }
        });
        TaskAccountUtil.getInstance().queryTaskStatus(this, new TaskAccountUtil.TaskCallBack() {
            @Override
            public void onSuccess(@Nullable Object data) {
                showTasks();
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void showCoins() {
        // A callback can arrive after the page is closing; the update is then skipped.
        if (!isFinishing()) {
            coinsText.setText(getString(R.string.vip_coins_balance, TaskAccountUtil.getInstance().getCoins()));
        }
    }

    private void showTasks() {
        if (isFinishing()) {
            return;
        }
        // Clearing first means each refresh replaces the rows instead of adding duplicates.
        tasksAdapter.clear();
        for (TaskListBean.DataBean.TasksBean task : TaskAccountUtil.getInstance().getTasks()) {
            // Each row is the task's name and coin reward, formatted into vip_task_item.
            tasksAdapter.add(getString(R.string.vip_task_item, task.getName(), task.getCoins()));
        }
    }
}
