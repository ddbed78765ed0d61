package com.lorrelix.gifts

import android.net.Uri
import com.lorrelix.api.ApiClient
import com.lorrelix.api.model.TaskListBean
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.common.util.info.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.security.MessageDigest

/**
 * The coin account: its balance, the skins unlocked with coins, and the coin tasks, kept in step
 * with the task server through ImeApiService's signed calls (token, then X-CLI-* headers).
 */
class TaskAccountUtil private constructor() {

    /** Answer of an account or task request; called on the main thread. */
    interface TaskCallBack {
        fun onSuccess(data: Any?)
        fun onFail()
    }

    private var etoken: String? = null
    var tasks: List<TaskListBean.DataBean.TasksBean> = emptyList()
        private set
    var taskConfig: Any? = null
        private set

    fun getCoins(): Int = PreferenceUtils.getInt(BaseApp.appContext, KEY_COINS, 0)

    fun hasUnlockedSkin(name: String?): Boolean =
        !name.isNullOrEmpty() && unlockedSkins().contains(name)

    private fun unlockedSkins(): Set<String> =
        PreferenceUtils.getString(BaseApp.appContext, KEY_UNLOCKED, "")!!.split(',').filter { it.isNotEmpty() }.toSet()

    /** The account's request body: the device and what the request is about. */
    private fun body(extra: Map<String, Any?> = emptyMap()): String {
        val json = JSONObject()
        json.put("device_id", DeviceInfo.getDeviceId(BaseApp.appContext))
        json.put("pkg", BaseApp.appContext.packageName)
        for ((k, v) in extra) json.put(k, v)
        return json.toString()
    }

    private fun sign(etoken: String, ts: Int, d: String): String {
        val digest = MessageDigest.getInstance("MD5").digest("$etoken$ts$d".toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    private suspend fun token(): String {
        etoken?.let { return it }
        val bean = ApiClient.api.getEToken(URL_ETOKEN, body())
        val token = bean?.data?.etoken
        if (bean?.code != 0 || token.isNullOrEmpty()) throw IllegalStateException("no etoken")
        etoken = token
        return token
    }

    /** Runs one server call off the main thread and answers [callback] on it. */
    private fun request(callback: TaskCallBack?, call: suspend () -> Any?) {
        GlobalScope.launch(Dispatchers.IO) {
            val result = try {
                Result.success(call())
            } catch (e: Exception) {
                Result.failure<Any?>(e)
            }
            withContext(Dispatchers.Main) {
                if (result.isSuccess) callback?.onSuccess(result.getOrNull()) else callback?.onFail()
            }
        }
    }

    private suspend fun loadAccount(): Any? {
        val etoken = token()
        val d = body()
        val ts = (System.currentTimeMillis() / 1000).toInt()
        val bean = ApiClient.api.getAccountInfo(URL_ACCOUNT, etoken, sign(etoken, ts, d), ts, d)
        val data = bean?.data
        if (bean?.code != 0 || data == null) throw IllegalStateException("account failed")
        PreferenceUtils.putInt(BaseApp.appContext, KEY_COINS, data.coins)
        return data
    }

    private suspend fun loadTasks(): Any? {
        val etoken = token()
        val d = body()
        val ts = (System.currentTimeMillis() / 1000).toInt()
        val bean = ApiClient.api.getTaskList(URL_TASKS, etoken, sign(etoken, ts, d), ts, d)
        if (bean?.code != 0) throw IllegalStateException("task list failed")
        tasks = bean.data.tasks
        return tasks
    }

    fun fetchAccount(tag: Any?, callback: TaskCallBack?) = request(callback) { loadAccount() }

    fun updateAccount(tag: Any?) = fetchAccount(tag, null)

    /** Syncs the balance before a channel report; failures are left for the next report. */
    fun syncAccount() = fetchAccount(null, null)

    /** A new token is asked for, then the account is read again. */
    fun refresh() {
        etoken = null
        updateAccount(null)
    }

    fun refreshTasks(tag: Any?) = request(null) { loadTasks() }

    fun queryTaskStatus(tag: Any?, callback: TaskCallBack?) = request(callback) { loadTasks() }

    fun checkTasks() = refreshTasks(null)

    fun updateTaskData() = refreshTasks(null)

    /** The task plan (rewards and limits) from the task config. */
    fun queryPlan(tag: Any?) = request(null) {
        val bean = ApiClient.api.getTaskConfig(URL_CONFIG)
        taskConfig = bean?.data
        taskConfig
    }

    /** Spends coins on [sku]; on success the reward (the skin's name) counts as unlocked and the new balance is kept. */
    fun exchangeCoins(sku: String, type: Int, callback: TaskCallBack?) = request(callback) {
        val etoken = token()
        val d = body(mapOf("sku" to sku, "type" to type))
        val ts = (System.currentTimeMillis() / 1000).toInt()
        val bean = ApiClient.api.exchangeCoin(URL_EXCHANGE, etoken, sign(etoken, ts, d), ts, d)
        val data = bean?.data
        if (bean?.code != 0 || data == null) throw IllegalStateException("exchange failed")
        PreferenceUtils.putInt(BaseApp.appContext, KEY_COINS, data.coins)
        PreferenceUtils.putString(BaseApp.appContext, KEY_UNLOCKED, (unlockedSkins() + (data.reward ?: sku)).joinToString(","))
        data
    }

    /**
     * Reports the task [name] as done; the server answers with the new balance, which is kept. The
     * callback gets the task, marked finished.
     */
    fun finishTask(name: String, callback: TaskCallBack?) = request(callback) {
        val etoken = token()
        val d = body(mapOf("task" to name))
        val ts = (System.currentTimeMillis() / 1000).toInt()
        val bean = ApiClient.api.finishTask(URL_FINISH, etoken, sign(etoken, ts, d), ts, d)
        val data = bean?.data
        if (bean?.code != 0 || data == null) throw IllegalStateException("finish failed")
        PreferenceUtils.putInt(BaseApp.appContext, KEY_COINS, data.coins)
        (tasks.firstOrNull { it.name == name }?.copy(finished = true)
            ?: TaskListBean.DataBean.TasksBean(id = data.task_id, name = name, finished = true))
    }

    /** The share link with this device as the inviter, so the share task can be credited. */
    fun buildShareLink(link: String): String =
        Uri.parse(link).buildUpon()
            .appendQueryParameter("inviter", DeviceInfo.getDeviceId(BaseApp.appContext))
            .build().toString()

    companion object {
        private const val KEY_COINS = "task_account_coins"
        private const val KEY_UNLOCKED = "task_unlocked_skins"
        private const val URL_ETOKEN = "task/etoken/"
        private const val URL_ACCOUNT = "task/account/"
        private const val URL_TASKS = "task/list/"
        private const val URL_CONFIG = "task/config/"
        private const val URL_EXCHANGE = "task/exchange/"
        private const val URL_FINISH = "task/finish/"

        private val INSTANCE by lazy { TaskAccountUtil() }

        @JvmStatic
        fun getInstance(): TaskAccountUtil = INSTANCE
    }
}
