/*
 * Holds the custom-skin editor's state and writes the finished skin to storage. loadEffectFromSkin
 * fills effectPath from an existing skin's effect folder. saveSkin reads effectPath, keyAnimator
 * and customSkinParticleState, so they should be set before it is called. It builds the skin with
 * a maker on the IO dispatcher, copies animated assets and effect files into the new skin folder,
 * then posts saveSkinSuccess or saveSkinFailed on the main thread. The loading dialog shown at the
 * start is dismissed in both outcomes.
 */
package com.lorrelix.customskin

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorrelix.common.util.ColorUtils
import com.lorrelix.baselibrary.utils.FileUtils
import com.lorrelix.baselibrary.utils.LoadingDialogManager
import com.lorrelix.baselibrary.utils.SingleLiveEvent
import com.lorrelix.gleffect.GlEffect
import com.lorrelix.gleffect.key.KeyParticleEmitter
import com.lorrelix.keyboard.led.LedPlayer
import com.lorrelix.softkeyboard.skin.CustomSkin
import com.lorrelix.softkeyboard.skin.KeyAnimator
import com.lorrelix.softkeyboard.skin.Skin
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import volstate.VolState

class CustomSkinVm : ViewModel() {

    /**
     * Set to true only after a save completes without throwing.
     */
    var finishBySave = false
    var isEffectChanged = false
    var ledPlayer = LedPlayer()

    /**
     * An empty path means saveSkin copies no effect files and writes no marker.
     */
    val effectPath = MutableLiveData<EffectResult>()
    var effectName = ""

    val saveSkinFailed = SingleLiveEvent<String>()
    val saveSkinSuccess = SingleLiveEvent<Skin>()
    // 声明进入 判断状态
    val beforeEnterCustomSkinParticleState = GlEffect.isEnabled()
    // 是否显示粒子效果
    var customSkinParticleState = MutableLiveData<Boolean>(beforeEnterCustomSkinParticleState)
    // 进入自定义皮肤 环境光设置
    val beforeEnterCustomSkinVolState = VolState()
    // 是否开启环境光
    val customSKinVolSetting = VolState()
    /**
     * Copied onto the skin at save time, and recoloured unless the key skin is colorful.
     */
    val keyAnimator = MutableLiveData<KeyAnimator>()
    /**
     * 按键特效（全部key特效）
     */
    val keyEffectMap = mutableMapOf<String, KeyParticleEmitter>()

    /**
     * Looks only in the "md5" subfolder. If several ".effect" files exist, the last one listed
     * wins. If the folder has none, the name stays empty but a result is still posted. For
     * example, "fire.effect" gives the name "fire".
     */
    fun loadEffectFromSkin(skin: Skin) {
        val effectDir = File(skin.customSkinPath)
        val keyEffectDir = File(skin.customSkinPath, "md5")
        if (keyEffectDir.exists()) {
            var effectName = ""
            keyEffectDir.listFiles().forEach {
                if(it.name.endsWith(".effect")) {
                    effectName = it.name.replace(".effect", "")
                }
            }
            effectPath.value = EffectResult(effectDir.absolutePath, effectName, true)
        }
    }

    fun saveSkin(context: Context, skin: Skin, customSkin: CustomSkin, preview: Bitmap, tempDir: File) {
        LoadingDialogManager.getInstance().show(context)
        viewModelScope.launch {
            try {
                val skinConfig = customSkin.keyboardSkin
                // Runs the file work off the main thread and returns newSkin as the result.
                val resultSkin = withContext(Dispatchers.IO) {
                    skin.keyAnimator = keyAnimator.value
                    skin.svga = skinConfig.svgaConfig

                    // 保存原始保存路径
                    val dir = skinConfig.gifDir
                    // The maker runs with an empty gifDir, while the original value kept in dir is
                    // used for the asset copy below.
                    skinConfig.gifDir = ""

                    val maker = if (customSkin.keySkin.isColorful) {
                        ColorfulSkinMaker()
                    } else {
                        skin.keyAnimator?.let {
                            // A transparent background gives the animator colour 0; otherwise the
                            // key colour is converted with toArgb.
                            val color = if (customSkin.keySkin.isTransparentBkg) 0 else customSkin.keySkin.color
                            it.initColor = ColorUtils.toArgb(color)
                            it.clearData()
                        }
                        DefaultSkinMaker()
                    }
                    val newSkin = maker.make(context, skin, customSkin, preview)
                    val skinDir = File(FileUtils.getCustomSkinDir(context) + newSkin.name)

                    try {
                        // A failed delete of the temporary folder is ignored so the save
                        // continues.
                        FileUtils.delete(tempDir)
                    } catch (e: Exception) {
                    }
                    // The animator folder takes priority over the SVGA file. The SVGA file is
                    // looked for under dir/svga first, then directly in dir.
                    if (skinConfig.type == 3 && skinConfig.isGif) {
                        // 有使用动图皮肤时
                        val path = File("${dir}${File.separator}animator")
                        if (path.exists()) {
                            // 如果有animator目录，拷贝到皮肤内的animator目录
                            val destPath = File(skinDir, "animator")
                            FileUtils.copyDir(destPath, path, false)
                        } else if (skin.svga != null){
                            // 拷贝Svga资源
                            val srcFile = File("${dir}${File.separator}svga${File.separator}${skin.svga!!.fileName}")
                            val dstFile = File(skinDir, skin.svga!!.fileName)
                            val sourceFile = if (srcFile.exists()) {
                                srcFile
                            } else {
                                File("${dir}${File.separator}${skin.svga!!.fileName}")
                            }
                            FileUtils.copyFile(sourceFile, dstFile)
                        }
                        // The fixed-name image is copied only when it exists in the source folder.
                        val previewPic = File(dir, "372d8723316a3bc2d99e974c826790cd.png")
                        if (previewPic.exists()) {
                            val previewDest = File(skinDir, "372d8723316a3bc2d99e974c826790cd.png")
                            FileUtils.copyFile(previewPic, previewDest)
                        }
                    }

                    // Any failure while copying the effect is swallowed, so the save still reports
                    // success.
                    try {
                        // 处理有效的按键特效
                        val effectResult = effectPath.value
                        if (effectResult != null && effectResult.path.isNotEmpty()) {
                            // 效果是从别处拷贝过来的，直接拷贝到effect目录
                            FileUtils.copyDir(File(skinDir, "effect"), File(effectResult.path, "effect"), false)
                            if (effectResult.name.isNotEmpty()) {
                                // 如果名称不是空的，说明这个效果是有效的，创建md5标记文件
                                val md5Dir = File(skinDir, "md5")
                                if (!md5Dir.exists()) {
                                    md5Dir.mkdir()
                                }
                                // The marker is an empty file named "<name>.effect", which is the
                                // form loadEffectFromSkin reads back.
                                File(md5Dir, "${effectResult.name}.effect").createNewFile()
                            }
                            val particleState = customSkinParticleState.value
                            // The global particle setting is changed only when the user's choice
                            // differs from its value on entry. This happens only when an effect
                            // path was set.
                            if (particleState != null && beforeEnterCustomSkinParticleState != particleState) {
                                GlEffect.setEnabled(particleState)
                            }
                        }
                    } catch (ex: Exception) {

                    }

                    newSkin
                }
                // Back on the main thread: the dialog is closed before the success event is
                // posted.
                LoadingDialogManager.getInstance().dismiss()
                finishBySave = true
                saveSkinSuccess.value = resultSkin
            } catch (e: Exception) {
                LoadingDialogManager.getInstance().dismiss()
                saveSkinFailed.value = e.message
            }
        }
    }
}
