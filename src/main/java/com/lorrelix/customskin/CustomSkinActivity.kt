package com.lorrelix.customskin

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import com.lorrelix.baselibrary.base.BaseActivity
import com.lorrelix.baselibrary.utils.FileUtils2
import com.lorrelix.customskin.image.NetImageActivity
import com.lorrelix.softkeyboard.iran.R

/**
 * The custom skin screen, in its plainest form: it shows the keyboard background picked for the
 * skin (extra BKG_KEY, the cropped photo's path) and picks another from the web photos
 * (NetImageActivity, cropped into the custom skin folder).
 */
class CustomSkinActivity : BaseActivity() {
    private var background: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_skin)
        findViewById<android.view.View>(R.id.custom_skin_net_image)!!.setOnClickListener {
            NetImageActivity.launch(this, REQUEST_NET_IMAGE, FileUtils2.getCustomSkinDir(this))
        }
        showBackground(intent.getStringExtra(BKG_KEY))
    }

    private fun showBackground(path: String?) {
        background = path ?: return
        findViewById<ImageView>(R.id.custom_skin_bkg)!!.setImageBitmap(BitmapFactory.decodeFile(path))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_NET_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            showBackground(data.getStringExtra("image"))
        }
    }

    companion object {
        const val BKG_KEY = "BKG_KEY"
        private const val REQUEST_NET_IMAGE = 24
    }
}
