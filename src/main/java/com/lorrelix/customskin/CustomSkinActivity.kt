/*
 * The screen keeps one background path in a field that showBackground sets, first from the
 * launching intent and later from the web photo picker's result. save reads that field, wraps it
 * in a new CustomSkin and hands it, with the same file decoded as the preview, to CustomSkinVm.
 * The saveSkinSuccess observer then applies the skin, stores its name, reports RESULT_OK and moves
 * on to the saved skins page.
 */
package com.lorrelix.customskin

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.lorrelix.baselibrary.base.BaseActivity
import com.lorrelix.baselibrary.utils.FileUtils
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.customskin.image.NetImageActivity
import com.lorrelix.customskin.me.CustomSkinNavigator
import com.lorrelix.softkeyboard.iran.R
import com.lorrelix.softkeyboard.skin.CustomSkin
import com.lorrelix.softkeyboard.skin.Skin
import com.lorrelix.softkeyboard.skin.SkinManager
import java.io.File

/**
 * The custom skin screen, in its plainest form: it shows the keyboard background picked for the
 * skin (extra BKG_KEY, the cropped photo's path) and picks another from the web photos
 * (NetImageActivity, cropped into the custom skin folder). Saving makes the skin (CustomSkinVm), applies it
 * and opens "my custom skins".
 */
class CustomSkinActivity : BaseActivity() {
    /**
     * Stays null until a background has been shown, and save does nothing while it is null.
     */
    private var background: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_skin)
        findViewById<android.view.View>(R.id.custom_skin_net_image)!!.setOnClickListener {
            NetImageActivity.launch(this, REQUEST_NET_IMAGE, FileUtils.getCustomSkinDir(this))
        }
        showBackground(intent.getStringExtra(BKG_KEY))
        val vm = ViewModelProvider(this).get(CustomSkinVm::class.java)
        findViewById<android.view.View>(R.id.custom_skin_save)!!.setOnClickListener { save(vm) }
        // The observer is tied to this activity's lifecycle, so the success steps run only while
        // the screen is active.
        vm.saveSkinSuccess.observe(this) { skin ->
            SkinManager.applySkin(this, skin, true)
            PreferenceUtils.putString(this, "current_skin_name", skin.name)
            setResult(Activity.RESULT_OK)
            CustomSkinNavigator.openSavedSkinPage(this)
            finish()
        }
    }

    private fun save(vm: CustomSkinVm) {
        // There is no skin without a background, so a tap on save before one is picked is ignored.
        val path = background ?: return
        val customSkin = CustomSkin()
        customSkin.keyboardSkin.bkgPath = path
        // decodeFile returns null for a missing or unreadable file, and then save stops quietly
        // without calling the view model.
        val preview = BitmapFactory.decodeFile(path) ?: return
        vm.saveSkin(this, Skin(), customSkin, preview, File(cacheDir, "custom_skin_temp"))
    }

    private fun showBackground(path: String?) {
        // A null path returns before anything changes, so the earlier background and image stay in
        // place.
        background = path ?: return
        findViewById<ImageView>(R.id.custom_skin_bkg)!!.setImageBitmap(BitmapFactory.decodeFile(path))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling the picker or sending a result without data leaves the current background as
        // it is.
        if (requestCode == REQUEST_NET_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            showBackground(data.getStringExtra("image"))
        }
    }

    companion object {
        const val BKG_KEY = "BKG_KEY"
        private const val REQUEST_NET_IMAGE = 24
    }
}
