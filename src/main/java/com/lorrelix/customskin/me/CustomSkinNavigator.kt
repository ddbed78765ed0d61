/*
 * Opens the custom-skin screens and reports a "customSkin" analytics event on each route.
 * openSkinPage checks the custom skin directory: if it exists and holds at least one file,
 * MyCustomSkinActivity opens, otherwise CustomSkinActivity opens. openSavedSkinPage always opens
 * MyCustomSkinActivity with a boolean extra, and getPullUpInputMethod returns that extra's key.
 */
package com.lorrelix.customskin.me

import android.content.Context
import android.content.Intent

import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.EventTracker
import com.lorrelix.baselibrary.utils.FileUtils
import com.lorrelix.customskin.CustomSkinActivity

import java.io.File

object CustomSkinNavigator {

    /**
     * This one constant is both the key written by openSavedSkinPage and the key returned by
     * getPullUpInputMethod, so the writer and reader of the extra stay in step.
     */
    private val PULL_UP_INPUT_METHOD = "sdfas"

    @JvmStatic
    fun getPullUpInputMethod(): String {
        return PULL_UP_INPUT_METHOD
    }

    @JvmStatic
    fun openSkinPage(context: Context?, from: String) {
        val skinDir = FileUtils.getCustomSkinDir(BaseApp.appContext)
        val skinDirFile = File(skinDir)
        var hasDir = false
        if (skinDirFile.exists()) {
            // listFiles returns null when the path is not a directory or cannot be read. Both null
            // and empty leave hasDir false.
            val files = skinDirFile.listFiles()
            if (files != null && files.isNotEmpty()) {
                hasDir = true
            }
        }
        // The event parameter name differs by branch: "list_from" when the saved list opens, and
        // "from" when CustomSkinActivity opens.
        if (hasDir) {
            EventTracker(context)
                    .setEvent("customSkin")
                    .addParam("list_from", from)
                    .report()
            // A null context skips startActivity here through the safe call.
            context?.startActivity(Intent(context, MyCustomSkinActivity::class.java))
        } else {
            EventTracker(context)
                    .setEvent("customSkin")
                    .addParam("from", from)
                    .report()
            context?.startActivity(Intent(context, CustomSkinActivity::class.java))
        }
    }

    @JvmStatic
    fun openSavedSkinPage(context: Context?) {
        EventTracker(context)
                .setEvent("customSkin")
                .addParam("list_from", "custom_save")
                .report()
        // The extra's value is true, stored under the PULL_UP_INPUT_METHOD key.
        context?.startActivity(Intent(context, MyCustomSkinActivity::class.java)
                .putExtra(PULL_UP_INPUT_METHOD, true))
    }
}
