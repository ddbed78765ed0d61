/*
 * Reads the install referrer and reports its utm_source and utm_campaign values as an
 * "Install_share" tracking event. checkReferrer stores a new client in the referrerClient field
 * and then, on the IO dispatcher, starts a connection whose listener reads the referrer through
 * that field. Both branches of the setup result end the connection.
 */
package com.lorrelix.setting

import android.content.Context
import android.os.RemoteException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.AppCoroutineScope
import com.lorrelix.baselibrary.utils.EventTracker
import com.lorrelix.util.LogUtil
import com.lorrelix.baselibrary.utils.PreferenceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InstallReferrerTools {
    /**
     * Reassigned on each checkReferrer call and read by the listener when setup finishes.
     */
    private lateinit var referrerClient: InstallReferrerClient

    fun checkReferrer(context: Context) {
        referrerClient = InstallReferrerClient.newBuilder(context).build()
        AppCoroutineScope.launch(Dispatchers.IO) {
            val responseCallback: InstallReferrerStateListener = object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            try {
                                val referrerUrl = referrerClient.installReferrer.installReferrer
                                if (!referrerUrl.isNullOrEmpty()) {
                                    // Each pattern captures the text after the key up to the next
                                    // '&' or the end, without URL decoding; for example,
                                    // "utm_source=share&utm_campaign=x" gives "share" and "x".
                                    val utmSourcePattern = Regex("utm_source=([^&]+)")
                                    val utmCampaignPattern = Regex("utm_campaign=([^&]+)")

                                    val utmSourceMatch = utmSourcePattern.find(referrerUrl)
                                    val utmCampaignMatch = utmCampaignPattern.find(referrerUrl)

                                    val utmSource = utmSourceMatch?.groupValues?.get(1)
                                    val utmCampaign = utmCampaignMatch?.groupValues?.get(1)

                                    LogUtil.log("InstallReferrerTools", "$referrerUrl,$utmSource,$utmCampaign")
                                    val tracker = EventTracker(BaseApp.appContext).setEvent("Install_share")
                                    // Missing or empty parameters are left out, so the event is
                                    // still sent with no arguments when neither is present.
                                    if (!utmSource.isNullOrEmpty()) {
                                        tracker.addArgument("utm_source", utmSource)
                                    }
                                    if (!utmCampaign.isNullOrEmpty()) {
                                        tracker.addArgument("utm_campaign", utmCampaign)
                                    }
                                    tracker.send()
                                }
                                // Set after any OK read, even when the referrer string is empty,
                                // but skipped if a RemoteException is thrown first.
                                PreferenceUtils.putBoolean(BaseApp.appContext, "checkedInstallReferrer", true)
                            } catch (e: RemoteException) {
                                e.printStackTrace()
                            } finally {
                                referrerClient.endConnection()
                            }
                        }
                        else -> referrerClient.endConnection()
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {
                }
            }
            // Exceptions from starting the connection are swallowed, so the referrer then goes
            // unchecked with no report.
            try {
                referrerClient.startConnection(responseCallback)
            } catch (e: Exception) {
            }
        }
    }
}
