/*
 * Refreshes the floating keyboard's game package list from a remote list at most once per week,
 * tracked only in memory. The timestamp is set before the request runs, so a failed fetch waits a
 * full interval.
 */
package com.lorrelix.util

import com.lorrelix.api.ApiClient
import com.lorrelix.keyboard.floating.FloatingKeyboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.await

object GameModelUtil {

    private var lastTimeFeatch = 0L

    fun setGamePkg() {
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, one week; the stamp starts at 0, so the first
        // call always fetches.
        if (System.currentTimeMillis() - lastTimeFeatch > 7 * 24 * 60 * 60 * 1000L) {
            lastTimeFeatch = System.currentTimeMillis()
            val topic = "gamepkg_iran"
            val url = "https://commonlist.vendor.example/api/list/get/?topic=${topic}&limit=200&offset=0"
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val bean = ApiClient.api.getGamePkgList(url).await()
                    FloatingKeyboard.setGamePackages(bean.data.items.map { it.pkg })
                } catch (e: Exception) {
                    // failures are ignored until the next fetch interval
                }
            }
        }
    }

}
