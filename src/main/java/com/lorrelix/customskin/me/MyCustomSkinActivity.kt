/*
 * The presenter is built with this activity as its view, getLocalSkin runs once in onCreate, and
 * the list comes back through showSkins, which replaces the adapter's data. Position 0 is treated
 * as the blank "add" entry both when a row is tapped and when it is bound, whatever skin that
 * position holds. A tap on any other position applies that skin and rebinds every row so the
 * selected mark moves. onDestroy hands teardown to the presenter before the activity is destroyed.
 */
package com.lorrelix.customskin.me

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrelix.baselibrary.base.BaseActivity
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.baselibrary.utils.toast.ToastUtil
import com.lorrelix.customskin.CustomSkinActivity
import com.lorrelix.softkeyboard.iran.R
import com.lorrelix.softkeyboard.skin.Skin
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.softkeyboard.view.InputTestActivity
import java.io.File

/**
 * My custom skins: the skins the user made (MyCustomSkinPresenter), newest first, after a blank
 * entry that opens the custom skin screen. A tap on a saved skin applies it. Opened with
 * CustomSkinNavigator.getPullUpInputMethod() set (after a save), the typing test opens too.
 */
class MyCustomSkinActivity : BaseActivity(), MyCustomSkinContract.View2 {
    /**
     * This is created when the field is set up, before onCreate, and it holds this activity as its
     * view.
     */
    private val presenter = MyCustomSkinPresenter(this)
    private val adapter = Adapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_custom_skin)
        val recycler = findViewById<RecyclerView>(R.id.my_custom_skin_recycler)!!
        recycler.layoutManager = GridLayoutManager(this, 2)
        recycler.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> onSkinClick(position) }
        presenter.getLocalSkin()
        // The key comes from CustomSkinNavigator, and a missing extra counts as false, so a plain
        // launch never opens the typing test.
        if (intent.getBooleanExtra(CustomSkinNavigator.getPullUpInputMethod(), false)) {
            InputTestActivity.start(this)
        }
    }

    private fun onSkinClick(position: Int) {
        // This check ignores a position outside the current data, for example a click that arrives
        // after the list has shrunk.
        if (position !in 0 until adapter.data.size) return
        if (position == 0) {
            startActivity(Intent(this, CustomSkinActivity::class.java))
            return
        }
        // getItem can return null, and a tap on such a row applies nothing.
        val skin = adapter.getItem(position) ?: return
        SkinManager.applySkin(this, skin, true)
        PreferenceUtils.putString(this, "current_skin_name", skin.name)
        // Rebinding every row makes convert read the current skin again, so the mark leaves the
        // old row and moves to the tapped one.
        adapter.notifyDataSetChanged()
    }

    override fun showSkins(skins: List<Skin>) {
        // The copy gives the adapter its own mutable list, separate from the list the presenter
        // passed in.
        adapter.setNewData(skins.toMutableList())
    }

    override fun showError(message: String) {
        ToastUtil.showText(this, message)
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    private inner class Adapter : BaseQuickAdapter<Skin, BaseViewHolder>(R.layout.skin_list_item) {
        override fun convert(helper: BaseViewHolder, item: Skin?) {
            val skin = item ?: return
            val preview = helper.getView<ImageView>(R.id.skin_preview)
            // Whether a row is the blank entry depends on its adapter position and not on the
            // item, so the first skin in the data is always shown as "add".
            val blank = helper.adapterPosition == 0
            helper.setText(R.id.skin_title, if (blank) getString(R.string.my_custom_skin_add)
                    else if (TextUtils.isEmpty(skin.title)) skin.name else skin.title)
            // This is preview.png in the skin's own folder. The blank entry, a skin with no folder
            // path and a folder without that file all show the placeholder.
            val file = if (blank || skin.customSkinPath == null) null else File(skin.customSkinPath, "preview.png")
            if (file != null && file.exists()) {
                Glide.with(preview).load(file).into(preview)
            } else {
                preview.setImageResource(R.drawable.skin_preview_placeholder)
            }
            val current = SkinManager.getCurrentSkin()
            // The current skin is matched by name, so a different Skin object with the same name
            // still gets the mark, and the blank entry never does.
            helper.setGone(R.id.skin_selected, !blank && current != null && skin.name == current.name)
            helper.setGone(R.id.skin_vip, false)
            helper.setGone(R.id.skin_lock, false)
        }
    }
}
