package com.lorrelix.api

import com.google.gson.Gson
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.common.util.info.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Network latency check: takes this region's probe list (getLatencyConfig), times one request to
 * each probe URL (-1 when it fails) and reports the times, again every interval seconds until
 * stop (once when the interval is 0).
 */
class LatencyUtils private constructor() {
    private var job: Job? = null

    @Synchronized
    fun start() {
        if (job?.isActive == true) {
            return
        }
        job = GlobalScope.launch(Dispatchers.IO) {
            try {
                val probes = ApiClient.api.getLatencyConfig()?.data?.items.orEmpty().filter { !it.url.isNullOrEmpty() }
                val interval = probes.maxOfOrNull { it.interval } ?: 0
                do {
                    val times = probes.map { probe ->
                        val begin = System.currentTimeMillis()
                        val time = try {
                            ApiClient.api.requestLatency(probe.url!!)
                            System.currentTimeMillis() - begin
                        } catch (e: Exception) {
                            -1L
                        }
                        mapOf("url" to probe.url, "time" to time)
                    }
                    if (times.isNotEmpty()) {
                        try {
                            ApiClient.api.reportLatencyData(datas = Gson().toJson(times), zpid = DeviceInfo.getWorkerId(BaseApp.appContext))
                        } catch (e: Exception) {
                            // a report not sent is dropped; the next round sends its own
                        }
                    }
                    if (interval > 0) {
                        delay(interval * 1000L)
                    }
                } while (interval > 0 && isActive)
            } catch (e: Exception) {
                // no network or no config: checked again at the next start
            }
        }
    }

    @Synchronized
    fun stop() {
        job?.cancel()
        job = null
    }

    companion object {
        @JvmStatic
        val instance: LatencyUtils by lazy { LatencyUtils() }
    }
}
