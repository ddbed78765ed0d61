package com.lorrelix.gifts

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.common.util.info.DeviceInfo

/**
 * The coin account: its balance and the skins unlocked with coins, as last kept on this device.
 * The task server's calls (ImeApiService's token, account, task and exchange endpoints through
 * ApiClient) are not in the build yet (see shared/notes/r3d-TaskAccountUtil-server.md): until they
 * are, the requests that need the server answer onFail and the kept balance stays as it is.
 */
class TaskAccountUtil private constructor() {

    /** Answer of an account or task request; called on the main thread. */
    interface TaskCallBack {
        fun onSuccess(data: Any?)
        fun onFail()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun getCoins(): Int = PreferenceUtils.getInt(KEY_COINS, 0)

    fun hasUnlockedSkin(name: String?): Boolean =
        !name.isNullOrEmpty() && PreferenceUtils.getString(KEY_UNLOCKED, "")!!.split(',').contains(name)

    /** No task server in the build: every server request fails. */
    private fun serverUnavailable(callback: TaskCallBack?) {
        if (callback != null) mainHandler.post { callback.onFail() }
    }

    fun fetchAccount(tag: Any?, callback: TaskCallBack?) = serverUnavailable(callback)

    fun updateAccount(tag: Any?) = fetchAccount(tag, null)

    fun syncAccount() = fetchAccount(null, null)

    fun refresh() = fetchAccount(null, null)

    fun refreshTasks(tag: Any?) = serverUnavailable(null)

    fun queryTaskStatus(tag: Any?, callback: TaskCallBack?) = serverUnavailable(callback)

    fun checkTasks() = refreshTasks(null)

    fun updateTaskData() = refreshTasks(null)

    fun queryPlan(tag: Any?) = serverUnavailable(null)

    /** Spending coins is done by the server only: without it the exchange fails and nothing is unlocked. */
    fun exchangeCoins(sku: String, type: Int, callback: TaskCallBack?) = serverUnavailable(callback)

    /** The share link with this device as the inviter, so the share task can be credited. */
    fun buildShareLink(link: String): String =
        Uri.parse(link).buildUpon()
            .appendQueryParameter("inviter", DeviceInfo.getDeviceId(PreferenceUtils.getContext()))
            .build().toString()

    companion object {
        private const val KEY_COINS = "task_account_coins"
        private const val KEY_UNLOCKED = "task_unlocked_skins"

        private val INSTANCE by lazy { TaskAccountUtil() }

        @JvmStatic
        fun getInstance(): TaskAccountUtil = INSTANCE
    }
}
