/*
 * Shows a two-column staggered grid of online images, paged in from NetImageModel, and lets the
 * user pick one to crop. The activity observes the model's LiveData: list replaces the adapter
 * data, loadMoreData appends to it, enableLoadMore switches paging on or off and loadState settles
 * each page request. Tapping an item marks it selected, shows a progress panel, downloads the
 * image on a background dispatcher and, if the item is still selected, opens CropActivity with
 * request code 23. The crop result's "image" extra is passed back to this screen's caller with
 * RESULT_OK, and the screen finishes. The optional "dir" extra goes from launch through onCreate
 * into the crop intent.
 */
package com.lorrelix.customskin.image

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewConfiguration
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrelix.baselibrary.base.BaseActivity
import com.lorrelix.baselibrary.base.ProgressPanel
import com.lorrelix.baselibrary.utils.toast.ToastUtil
import com.lorrelix.baselibrary.widgets.LorrelixToolbar
import com.lorrelix.common.util.ViewUtils
import com.lorrelix.customskin.CropActivity
import com.lorrelix.imagelibrary.ImageLoader
import com.lorrelix.pic.tenor.SpaceItemDecoration
import com.lorrelix.skin.home.SkinLoadMoreView
import com.lorrelix.softkeyboard.iran.R
import com.lorrelix.view.RatioImageView
import java.io.File
import kotlinx.android.synthetic.main.activity_net_iamge.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetImageActivity : BaseActivity() {
    /**
     * Time of the last accepted item tap in epoch milliseconds, compared against the double-tap
     * timeout to drop quick repeat taps.
     */
    private var clickTime: Double = 0.0
    private val viewMode: NetImageModel by viewModels()
    private var progressPanel: ProgressPanel? = null
    /**
     * Folder received as the "dir" extra; it is forwarded to CropActivity only when it is not
     * null.
     */
    private var mCustomSkinDir: String? = null
    private val mAdapter = Adapter()

    inner class Adapter : BaseQuickAdapter<NetImageBean, BaseViewHolder>(R.layout.image_net_item) {
        // The view's ratio is set from the bean before the URL load starts; a null bean returns
        // early and leaves the recycled view unchanged.
        override fun convert(helper: BaseViewHolder, bean: NetImageBean?) {
            val item = bean?: return
            val imageView = helper.getView<RatioImageView>(R.id.image)
            imageView.setRatio(item.ratio)
            ImageLoader.loadUrl(imageView.context, item.imageUrl, 0, imageView)
        }
    }

    /**
     * The author and dir extras are added only when present, so CropActivity gets no extra rather
     * than an empty one. Request code 23 must match the check in onActivityResult.
     */
    private fun launchCrop(file: File?, author: String?) {
        val intent = Intent(this, CropActivity::class.java)
        intent.putExtra("extra_photo", file)
        if (!author.isNullOrEmpty()) {
            intent.putExtra("author", author)
        }
        if (mCustomSkinDir != null) {
            intent.putExtra("dir", mCustomSkinDir)
        }
        startActivityForResult(intent, 23)
    }

    /**
     * Creates the panel on first use and reuses it after that, so a second call while it exists
     * only shows it again. Dismissing it drops the reference, so the next call builds a new panel.
     */
    private fun showProgressPanel() {
        progressPanel.let {
            if (it == null) {
                // 创建进度面板
                progressPanel = ProgressPanel(this)
                progressPanel!!.apply {
                    setOnDismissListener {
                        dismissProgressPanel()
                    }
                    setOnCancelListener {
                        clearSelectedEffects()
                    }
                    setCancelable(false)
                    show()
                }
            } else {
                // 展示进度面板
                it.show()
            }
        }
    }

    private fun dismissProgressPanel() {
        progressPanel?.let {
            it.dismiss()
            progressPanel = null
        }
    }

    /**
     * Resets isSelected on each bean in the model's current list. The tap coroutine reads this
     * flag after the download to decide whether to open the crop screen.
     */
    private fun clearSelectedEffects() {
        viewMode.list.value?.let { list ->
            for (i in list.indices) {
                list[i].let { item ->
                    if (item.isSelected) {
                        item.isSelected = false
                    }
                }
            }
        }
    }

    /**
     * Unlike dismissProgressPanel, this dismisses and drops the panel only while it is showing,
     * and it ignores any exception thrown while doing so.
     */
    fun dismissProgressIfShowing() {
        try {
            progressPanel?.let {
                if (it.isShowing()) {
                    it.dismiss()
                    progressPanel = null
                }
            }
        } catch (e: Exception) {
            //ignore
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no intent returns here, so this screen stays open. Only RESULT_OK for
        // request 23 forwards the image and closes it.
        if (data == null) return
        if (resultCode == Activity.RESULT_OK && requestCode == 23) {
            val image = data.getStringExtra("image")
            //裁剪后返回结果
            val intent = Intent()
            intent.putExtra("image", image)
            intent.putExtra("fromCamera", "unsplash")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_iamge)
        val toolbar = findViewById<LorrelixToolbar>(R.id.toolbar)!!
        toolbar.setTitle(R.string.online_keyboard_bkg)
        toolbar.setBackClickListener { onBackPressed() }
        ViewUtils.applyToolbarStyle(toolbar)
        val intent = intent
        if (intent != null) {
            mCustomSkinDir = intent.getStringExtra("dir")
        }
        mAdapter.setLoadMoreView(SkinLoadMoreView())
        // Each further page is requested with loadData(true). The first page is requested at the
        // end of onCreate with no argument.
        mAdapter.setOnLoadMoreListener({ viewMode.loadData(true) }, recycler_view)
        recycler_view.adapter = mAdapter
        recycler_view.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val spacing = resources.getDimension(R.dimen.d_4).toInt()
        recycler_view.addItemDecoration(SpaceItemDecoration(spacing, false))
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val currentTimeMillis = System.currentTimeMillis().toDouble()
            // With a 300 ms timeout, a tap 200 ms after the last accepted one is ignored and does
            // not move clickTime. A tap has to come at least the timeout after the last accepted
            // tap to count.
            if (currentTimeMillis - clickTime < ViewConfiguration.getDoubleTapTimeout()) {
                return@setOnItemClickListener
            }
            clickTime = currentTimeMillis

            // Ignores positions outside the adapter's current data, for example a position that no
            // longer exists after the list changed.
            if (position !in 0 until adapter.data.size) {
                return@setOnItemClickListener
            }
            val bean = mAdapter.data[position] ?: return@setOnItemClickListener
            lifecycleScope.launch {
                try {
                    // This is set before the download, so the check after the download can tell
                    // whether the selection was cleared in the meantime.
                    bean.isSelected = true
                    showProgressPanel()
                    val file = withContext(Dispatchers.Default) {
                        ImageLoader.downloadToFile(applicationContext, bean.url)
                    }
                    // The flag is cleared by the panel's cancel listener, so a cancel during
                    // the download skips opening the crop screen.
                    if (bean.isSelected) {
                        dismissProgressIfShowing()
                        launchCrop(file, bean.author)
                    }
                } catch (e: Exception) {
                    // A failure at any step, including the download, resets the flag, closes the
                    // panel and shows a failure toast.
                    bean.isSelected = false
                    dismissProgressIfShowing()
                    ToastUtil.showToast(applicationContext, getString(R.string.opera_fail))
                }
            }
        }
        viewMode.list.observe(this) { it: List<NetImageBean>? ->
            if (it != null) {
                mAdapter.setNewData(it)
            }
        }
        viewMode.loadMoreData.observe(this) { it: List<NetImageBean>? ->
            if (it != null) {
                mAdapter.addData(it)
            }
        }
        viewMode.enableLoadMore.observe(this) { it: Boolean? ->
            if (it != null) {
                mAdapter.setEnableLoadMore(it)
            }
        }
        viewMode.loadState.observe(this) {
            // 1 completes the current page so more can load, -1 marks the page as failed, and any
            // other value ends paging.
            when (it) {
                1 -> mAdapter.loadMoreComplete()
                -1 -> mAdapter.loadMoreFail()
                else -> mAdapter.loadMoreEnd()
            }
        }
        // Requests the first page only after all observers are attached.
        viewMode.loadData()
    }

    companion object {
        const val NI_RESULT_CODE = "RESULT_AAA"

        @JvmStatic
        fun launch(ctx: Activity, code: Int, dir: String?) {
            val intent = Intent(ctx, NetImageActivity::class.java)
            dir?.let {
                intent.putExtra("dir", dir)
            }
            ctx.startActivityForResult(intent, code)
        }
    }
}
