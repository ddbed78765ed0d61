/*
 * Asks a remote version endpoint whether a newer build exists and, when it does, opens the update
 * screen with that version's details. The request runs on the IO scheduler and its reply is
 * handled on the main thread, where the activity is started.
 */
package com.lorrelix.update

import com.lorrelix.api.ApiClient
import com.lorrelix.api.model.UpdateRsp
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.base.BaseObserver
import com.lorrelix.baselibrary.utils.ChannelUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object UpdateChecker {

    @JvmStatic
    fun checkUpdate() {
        ApiClient.api
                .checkAppUpdate("https://ver.vendor.example/api/app/get_version/", "com.example.softkeyboard.iran", ChannelUtils.getChannel(BaseApp.appContext), 701)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : BaseObserver<UpdateRsp>() {
                    override fun onNext(t: UpdateRsp) {
                        super.onNext(t)
                        // Only result 0 counts as success; any other result, or a reply whose
                        // has_new is false, leaves the update screen closed.
                        if (t.result == 0) {
                            if (t.data.has_new) {
                                val info = t.data.ver_info
                                LorrelixUpdateActivity.start(BaseApp.appContext, info.new_vername,
                                        info.pkg_size, info.down_url, info.change_log)
                            }
                        }
                    }
                })
    }
}
