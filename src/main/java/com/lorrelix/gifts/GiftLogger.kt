package com.lorrelix.gifts

import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.EventTracker

/** The events of the coin and gift pages, under the event "gifts". */
object GiftLogger {

    fun logSkinDownload(name: String?) = log("skinDownload", name)

    fun logEnterPage(page: String?) = log("enterPage", page)

    fun onCopyShareLink() = log("share", "copyLink")

    fun onShareChannel(channel: String?) = log("share", channel)

    private fun log(key: String, value: String?) {
        EventTracker(BaseApp.appContext).setEvent("gifts").addParam(key, value ?: "").send()
    }
}
