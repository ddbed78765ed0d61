/*
 * Assembles and uploads an automatic feedback report on the keyboard's current settings and the
 * device. uploadFeedback first hands control to FeedUploadUtils.collect, and only when that
 * callback delivers a log string does it build the request. The request combines the channel name
 * plus a settings block from buildDebugInfo, a model/OS/locale string and device identifiers, and
 * is submitted through ApiClient on the IO scheduler. FeedbackObserver receives the result and
 * does nothing with it, so the upload is fire-and-forget.
 */
package com.lorrelix.setting

import android.content.Context
import android.media.AudioManager
import android.os.Build
import com.lantarex.ime.PredictionController
import com.lorrelix.api.ApiClient
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.ChannelUtils
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.common.util.info.DeviceInfo
import com.lorrelix.gifts.DynamicLinkHelper
import com.lorrelix.ime.cursor.CursorController
import com.lorrelix.keyboard.config.KeyboardApp
import com.lorrelix.softkeyboard.skin.SkinManager
import ringtone.ImeRingtoneManager
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import java.util.Locale
import okhttp3.ResponseBody

object FeedbackReporter {

    /**
     * Returns the ringer stream volume as a decimal string, or "unknown" if the service lookup or
     * the cast throws.
     */
    private fun getSystemRingVolume(): String {
        var result = "unknown"
        try {
            val audioManager = BaseApp.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            result = "" + audioManager.getStreamVolume(AudioManager.STREAM_RING)
        } catch (e: Exception) {
            //ignore
        }
        return result
    }

    /**
     * Builds a block of settings separated by newlines and semicolons, read from preferences and
     * keyboard singletons. One try wraps every step, so an exception part-way returns only the
     * text appended up to that point; for example, if SkinManager throws, the result ends after
     * the NumberRow line.
     */
    private fun buildDebugInfo(): String {
        var info = ""
        try {
            info = "${info}\n-------------\n"
            info += "com.lorrelix.softkeyboard.iran\n"
            // Each preference read defaults to false, so an option that was never set reports
            // false.
            val showQuickToolPanel = PreferenceUtils.getBoolean(BaseApp.appContext, "IS_QUICK_TOOL_OPEN_V1", false)
            info += "QuickTool:${showQuickToolPanel}\n"
            info += "UnderlineSuggest:${CursorController.getInstance().isEnabled()}\n"
            info += "GlobalPredict:${PredictionController.globalPredictOpen};"
            info += "EnPredict:${PredictionController.enPredictOpen};PersianPredict:${PredictionController.persianPredictOpen}\n"
            val autoCorrectGlobal = PreferenceUtils.getBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL", false)
            val autoCorrectPersian = PreferenceUtils.getBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_AR", false)
            val autoCorrectEn = PreferenceUtils.getBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_EN", false)
            info += "correctGlobal:${autoCorrectGlobal};correctPersian:${autoCorrectPersian};correctEn:${autoCorrectEn}\n"
            val autoCaps = PreferenceUtils.getBoolean(BaseApp.appContext, "IS_KZ_AUTO_CAPS", false)
            info += "AutoCaps:${autoCaps}\n"
            val isShowNumberRow = PreferenceUtils.getBoolean(BaseApp.appContext, "IS_NUMBER_ROW", false)
            info += "NumberRow:${isShowNumberRow}\n"
            info += "KeyPreview:${KeyboardApp.instance.isKeyPreviewEnabled()}\n"
            // A null current skin reports "default" rather than throwing on reportName.
            val skinName = if (SkinManager.getCurrentSkin() == null) "default" else SkinManager.getCurrentSkin().reportName
            info += "SkinName:${skinName}\n"
            info += "SystemRing:${getSystemRingVolume()}"
            info += if (ImeRingtoneManager.getInstance(BaseApp.appContext).isEnabled()) {
                ";imeRing:${ImeRingtoneManager.getInstance(BaseApp.appContext).getVolume()}"
            } else {";imeRing:disable"}
            info += ";androidId:${DeviceInfo.getAndroidId(BaseApp.appContext)}"
            info += ";adId:${DynamicLinkHelper.getAdId()}"
        } catch (e:Exception){
            //ignore
        }
        return info
    }

    @JvmStatic
    fun uploadFeedback() {
        // Nothing is sent until the collector invokes onInfoReady, and log, which may be null, is
        // passed through unchanged.
        FeedUploadUtils.collect(object: FeedUploadUtils.FeedInfoCallBack{
            override fun onInfoReady(log: String?) {
                val versionScript = "/Android${Build.VERSION.RELEASE}"
                val apiLevel = "/ApiLevel${Build.VERSION.SDK_INT}"
                // Stays empty if reading the default locale throws, so the model string then
                // simply lacks the /Lang segment.
                var localeScript = ""
                try {
                    val locale = Locale.getDefault()
                    localeScript = "/Lang:${locale.language}-${locale.country}"
                } catch (e: Exception) {
                    //ignore
                }
                // apps holds one element, so subList(0, apps.size - 1) is subList(0, 0), and an
                // empty list is sent in that argument.
                val apps = LinkedList<String>()
                apps.add("add")
                // The safe calls mean a null Observable from submitLog skips the upload without
                // error; otherwise the request runs on an IO thread.
                ApiClient.api.submitLog(
                    "https://api.example/api/user_feedback",
                    "2.1.6",
                    DeviceInfo.getDeviceId(BaseApp.appContext),
                    "${ChannelUtils.getChannel(BaseApp.appContext)}${buildDebugInfo()}",
                    "${DeviceInfo.getDeviceModel()}${versionScript}${apiLevel}${localeScript}/com.lorrelix.softkeyboard.iran",
                    DeviceInfo.getNetworkType(BaseApp.appContext),
                    DeviceInfo.getCarrier(BaseApp.appContext),
                    "autoFeed",
                    DeviceInfo.getManufacturer(),
                    "autoFeed",
                    apps.subList(0, apps.size - 1),
                    log
                )?.subscribeOn(Schedulers.io())?.subscribe(FeedbackObserver())
            }
        })
    }

    /**
     * Every callback is empty, so both responses and errors from the upload are discarded.
     */
    class FeedbackObserver : DisposableObserver<ResponseBody?>() {

        override fun onNext(t: ResponseBody) {
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }
}
