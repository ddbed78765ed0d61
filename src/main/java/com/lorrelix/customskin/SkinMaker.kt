package com.lorrelix.customskin

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.google.gson.JsonObject
import com.lorrelix.baselibrary.utils.FileUtils
import com.lorrelix.baselibrary.utils.JsonUtils
import com.lorrelix.softkeyboard.skin.CustomSkin
import com.lorrelix.softkeyboard.skin.Skin
import com.lorrelix.softkeyboard.skin.SkinManager
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter

/**
 * Writes a custom skin as a folder of the user's skins (FileUtils.getCustomSkinDir + name, the
 * folder "my custom skins" lists): the keyboard background (bkg_keyboard.png), the preview
 * (preview.png) and info.json, and returns the skin read back from it, pointing at that folder.
 */
abstract class SkinMaker {

    /** Extra info.json entries of this kind of skin. */
    protected open fun addInfo(info: JsonObject, customSkin: CustomSkin) {
    }

    @Throws(Exception::class)
    fun make(context: Context, skin: Skin, customSkin: CustomSkin, preview: Bitmap): Skin {
        val time = System.currentTimeMillis()
        val name = "custom_$time"
        val dir = File(FileUtils.getCustomSkinDir(context), name)
        if (!dir.exists() && !dir.mkdirs()) {
            throw IllegalStateException("cannot create $dir")
        }
        val bkgPath = customSkin.keyboardSkin.bkgPath
        if (!TextUtils.isEmpty(bkgPath) && File(bkgPath).isFile) {
            FileUtils.copyFile(File(bkgPath), File(dir, "bkg_keyboard.png"))
        }
        FileOutputStream(File(dir, "preview.png")).use {
            preview.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val gson = JsonUtils.getGson()
        val info = gson.toJsonTree(skin).asJsonObject
        info.addProperty("name", name)
        if (TextUtils.isEmpty(skin.title)) {
            info.addProperty("title", SkinManager.customSkin.title ?: name)
        }
        info.addProperty("publish_time", time)
        info.add("keySkin", gson.toJsonTree(customSkin.keySkin))
        addInfo(info, customSkin)
        val infoFile = File(dir, "info.json")
        FileWriter(infoFile).use { gson.toJson(info, it) }
        val result = SkinManager.readSkinInfo(context, infoFile)
                ?: throw IllegalStateException("cannot read $infoFile")
        result.isInstalled = true
        result.customSkinPath = dir.absolutePath
        return result
    }
}

/** One colour for every key (customSkin.keySkin.color); the text keeps the skin colours. */
class DefaultSkinMaker : SkinMaker()

/** Colourful keys: the key text keeps the named skin colours (colorSkin.colorFul). */
class ColorfulSkinMaker : SkinMaker() {
    override fun addInfo(info: JsonObject, customSkin: CustomSkin) {
        val colorSkin = JsonObject()
        colorSkin.addProperty("colorFul", true)
        info.add("colorSkin", colorSkin)
    }
}
