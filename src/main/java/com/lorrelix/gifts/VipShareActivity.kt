/*
 * Builds the share panel: up to six share cells whose order and channels come from a
 * comma-separated preference (default list otherwise), plus a link box that shows a cached short
 * link or fetches a new one. Tapping a cell first asks SharePresenter to finish the share task,
 * then resolves the text for that channel and sends a plain-text SEND intent either to a specific
 * package or to any handler. Most sharing paths close the activity afterwards. SharePresenter
 * reports back through the ShareView callbacks at the bottom, which reuse the same loading-dialog
 * singleton as the link fetch and post a FinishTaskEvent on EventBus when the task completes.
 */
package com.lorrelix.gifts

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import com.lorrelix.api.model.FinishTaskEvent
import com.lorrelix.api.model.TaskConfig
import com.lorrelix.api.model.TaskListBean
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.AppInstallUtils
import com.lorrelix.baselibrary.utils.LoadingDialogManager
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.baselibrary.utils.ShareUtils
import com.lorrelix.baselibrary.utils.toast.ToastUtil
import com.lorrelix.ime.font.FontManager
import com.lorrelix.softkeyboard.kazakhstan.R
import org.greenrobot.eventbus.EventBus

/**
 * VIP 分享页面。
 *
 * 功能：展示 VIP 分享面板，用户可通过 WhatsApp、Facebook、TikTok、Instagram、
 *      Snapchat、Messenger、Telegram 或系统分享渠道分享链接。
 */
class VipShareActivity : AppCompatActivity(), View.OnClickListener, ShareContract.ShareView {

    /**
     * Intent extra keys a caller uses to pass the task name, the coin amount shown as "x<coin>"
     * and a remaining-time value.
     */
    companion object {
        const val EXTRA_TASK_NAME = "extra_share_task_name"
        const val EXTRA_SHARE_COIN = "extra_share_vip_coin"
        const val EXTRA_SHARE_LEFT_TIME = "extra_share_left_time"
    }

    private lateinit var shareItem: List<TextView>
    /**
     * Defaults that apply only until setupViews overwrites them from the launching intent.
     */
    private var shareCoin: Int = 300
    private var shareTaskName: String = "share"
    private var shareLeftTime: Int = 0

    /**
     * Created with this activity as its view, so presenter results arrive through showLoading,
     * hideLoading, showToast and onTaskFinish.
     */
    private val mPresenter = SharePresenter(this)

    /**
     * Probed in list order by shareToFirstInstalled; the first installed package receives the
     * share, so earlier entries take priority.
     */
    private val whatsappList = listOf(
        "com.whatsapp",
        "com.obwhatsapp",
        "com.whatsapp.w4b",
        "com.WhatsApp2Plus",
        "com.ob3whatsapp",
        "com.ob2whatsapp",
        "com.ob4whatsapp",
        "com.gbwhatsapp",
        "com.mbwhatsapp"
    )

    private val facebookList = listOf(
        "com.facebook.katana",
        "com.facebook.lite"
    )

    private val tiktokList = listOf(
        "com.zhiliaoapp.musically",
        "com.zhiliaoapp.musically.go"
    )

    /**
     * Default channel order, one entry per cell index; setupViews replaces it from preferences,
     * and onShareItemClicked reads the same index to choose the channel, so labels and actions
     * stay aligned.
     */
    private val shareList = mutableListOf(
        "whatsapp",
        "snapchat",
        "messenger",
        "instagram",
        "facebook",
        "system"
    )

    /**
     * Marker values compared with the per-channel config strings in getShareTextFor.
     */
    val SHARE_LINK = "share_link"
    val PLAY_LINK = "play_link"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.lorrelix.softkeyboard.iran.R.layout.activity_vip_share)

        // setupViews must run first: it fixes shareList and shareItem, and loadCachedShareLink
        // writes into the link view it prepares.
        setupViews()
        loadCachedShareLink()
    }

    private fun setupViews() {
        // A non-empty value such as "whatsapp,telegram,system" replaces the whole default list; an
        // empty or missing value keeps the defaults. Names outside the when branches below get
        // neither a label nor an icon.
        val shareListCfg = PreferenceUtils.getString(BaseApp.appContext, "task_config_share_list", "")
        if (!shareListCfg.isNullOrEmpty()) {
            val configList = shareListCfg.split(",")
            shareList.clear()
            shareList.addAll(configList)
        }

        // Cell order here sets the index used by both the label loop and onClick, so share_item1
        // is index 0.
        shareItem = listOf(
            findViewById<TextView>(R.id.share_item1)!!,
            findViewById<TextView>(R.id.share_item2)!!,
            findViewById<TextView>(R.id.share_item3)!!,
            findViewById<TextView>(R.id.share_item4)!!,
            findViewById<TextView>(R.id.share_item5)!!,
            findViewById<TextView>(R.id.share_item6)!!
        )

        shareCoin = intent.getIntExtra(EXTRA_SHARE_COIN, 300)
        shareLeftTime = intent.getIntExtra(EXTRA_SHARE_LEFT_TIME, 300)
        shareTaskName = intent.getStringExtra(EXTRA_TASK_NAME) ?: "share"

        findViewById<TextView>(R.id.vip_share_title)!!.typeface = FontManager.getInstance().typeface
        findViewById<TextView>(R.id.vip_share_detail)!!.typeface = FontManager.getInstance().typeface
        findViewById<TextView>(R.id.vip_share_link_title)!!.typeface = FontManager.getInstance().typeface
        findViewById<TextView>(R.id.vip_share_link_button)!!.typeface = FontManager.getInstance().typeface
        findViewById<TextView>(R.id.vip_share_link_text)!!.typeface = FontManager.getInstance().typeface
        findViewById<TextView>(R.id.vip_share_detail_coin_text)!!.text = "x$shareCoin"

        findViewById<ImageView>(R.id.vip_share_close)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.vip_share_link_button)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.vip_share_link_text)!!.setOnClickListener(this)
        // Listeners are attached before the unused-cell loop below, because setting a click
        // listener makes a view clickable; turning clickability off has to happen after this.
        findViewById<TextView>(R.id.share_item1)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.share_item2)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.share_item3)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.share_item4)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.share_item5)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.share_item6)!!.setOnClickListener(this)

        // Only as many cells as both lists allow are filled; with eight configured channels, just
        // the first six are shown.
        for (i in 0 until minOf(shareList.size, shareItem.size)) {
            val item: String = shareList[i]
            when (item) {
                "whatsapp" -> {
                    shareItem[i].text = getString(com.lorrelix.softkeyboard.iran.R.string.vip_share_whatsapp)
                    shareItem[i].setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        AppCompatResources.getDrawable(this, com.lorrelix.softkeyboard.iran.R.drawable.vip_share_whatsapp),
                        null,
                        null
                    )
                }
                "facebook" -> {
                    shareItem[i].text = getString(com.lorrelix.softkeyboard.iran.R.string.vip_share_facebook)
                    shareItem[i].setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        AppCompatResources.getDrawable(this, com.lorrelix.softkeyboard.iran.R.drawable.vip_share_facebook),
                        null,
                        null
                    )
                }
                "snapchat" -> {
                    shareItem[i].text = getString(com.lorrelix.softkeyboard.iran.R.string.vip_share_snapchat)
                    shareItem[i].setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        AppCompatResources.getDrawable(this, com.lorrelix.softkeyboard.iran.R.drawable.vip_share_snapchat),
                        null,
                        null
                    )
                }
                "instagram" -> {
                    shareItem[i].text = getString(com.lorrelix.softkeyboard.iran.R.string.vip_share_instagram)
                    shareItem[i].setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        AppCompatResources.getDrawable(this, com.lorrelix.softkeyboard.iran.R.drawable.vip_share_instagram),
                        null,
                        null
                    )
                }
                "tiktok" -> {
                    shareItem[i].text = getString(com.lorrelix.softkeyboard.iran.R.string.vip_share_tiktok)
                    shareItem[i].setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        AppCompatResources.getDrawable(this, com.lorrelix.softkeyboard.iran.R.drawable.vip_share_tiktok),
                        null,
                        null
                    )
                }
                "system" -> {
                    // The system channel shows only its icon, with no label.
                    shareItem[i].text = ""
                    shareItem[i].setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        AppCompatResources.getDrawable(this, com.lorrelix.softkeyboard.iran.R.drawable.vip_share_system),
                        null,
                        null
                    )
                }
                "telegram" -> {
                    shareItem[i].text = getString(com.lorrelix.softkeyboard.iran.R.string.vip_share_telegram)
                    shareItem[i].setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        AppCompatResources.getDrawable(this, com.lorrelix.softkeyboard.iran.R.drawable.vip_share_telegram),
                        null,
                        null
                    )
                }
                "messenger" -> {
                    shareItem[i].text = getString(com.lorrelix.softkeyboard.iran.R.string.vip_share_messenger)
                    shareItem[i].setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        AppCompatResources.getDrawable(this, com.lorrelix.softkeyboard.iran.R.drawable.vip_share_messenger),
                        null,
                        null
                    )
                }
            }
        }

        // 未使用的格子：前三个保留占位，其余隐藏
        if (shareList.size <= 5) {
            // Walks from the last cell down to the first unused index. With 4 channels, i = 5 and
            // 4 are hidden; with 2 channels, i = 5, 4, 3 are hidden and cell 2 keeps its place
            // with a transparent icon. With 6 or more channels this block is skipped.
            for (i in 5 downTo shareList.size) {
                if (i > 2) {
                    shareItem[i].visibility = View.GONE
                } else {
                    shareItem[i].text = ""
                    shareItem[i].setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        AppCompatResources.getDrawable(this, com.lorrelix.softkeyboard.iran.R.drawable.vip_share_transparent),
                        null,
                        null
                    )
                }
                // Applied to hidden and placeholder cells alike, so an unused index is not clicked
                // into an onShareItemClicked lookup.
                shareItem[i].isClickable = false
            }
        }
    }

    /**
     * Reuses the stored link while it is younger than the configured interval and non-empty;
     * otherwise it fetches a new one.
     */
    private fun loadCachedShareLink() {
        // Interval is in seconds; the default 60*60*24*2 = 172800 is two days.
        val interval =
            PreferenceUtils.getInt(
                BaseApp.appContext,
                "task_config_share_interval",
                60 * 60 * 24 * 2
            )
        val lastRequestTime =
            PreferenceUtils.getLong(BaseApp.appContext, "task_share_last_request", 0)
        val oldLink =
            PreferenceUtils.getString(BaseApp.appContext, "task_share_link_url", "")

        // Elapsed milliseconds are divided by 1000 to compare in seconds. With no stored request
        // time (0), the elapsed value is the whole current epoch, so the first open always
        // fetches. Example: a link stored 3600 s ago with the default interval is reused.
        if (((System.currentTimeMillis() - lastRequestTime) / 1000) > interval) {
            loadShareLink()
        } else {
            if (oldLink.isNullOrEmpty()) {
                loadShareLink()
            } else {
                findViewById<TextView>(R.id.vip_share_link_text)!!.text = oldLink
            }
        }
    }

    /**
     * Shows the loading dialog until the short-link callback returns; the callback then dismisses
     * it on either outcome.
     */
    private fun loadShareLink() {
        LoadingDialogManager.getInstance().show(this)
        DynamicLinkHelper.getInstance().getShortLink(object : DynamicLinkHelper.OnShortLinkListener {
            override fun onShortLink(link: String?) {
                LoadingDialogManager.getInstance().dismiss()
                // With no link returned, the Play Store URL is shown but neither it nor a
                // timestamp is stored, so the next open fetches again.
                if (link.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.vip_share_link_text)!!.text =
                        "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.iran"
                } else {
                    // Only a successfully built link is cached, together with the time that the
                    // expiry check in loadCachedShareLink measures from.
                    val newLink = TaskAccountUtil.getInstance().buildShareLink(link)
                    findViewById<TextView>(R.id.vip_share_link_text)!!.text = newLink
                    PreferenceUtils.putString(BaseApp.appContext, "task_share_link_url", newLink)
                    PreferenceUtils.putLong(
                        BaseApp.appContext,
                        "task_share_last_request",
                        System.currentTimeMillis()
                    )
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.lorrelix.softkeyboard.iran.R.id.vip_share_close -> {
                finish()
            }
            com.lorrelix.softkeyboard.iran.R.id.vip_share_link_button,
            com.lorrelix.softkeyboard.iran.R.id.vip_share_link_text -> {
                // The copy button and the link text both copy whatever the link view currently
                // shows, whether cached, fetched or the fallback.
                GiftLogger.onCopyShareLink()
                ShareUtils.copyToClipboard(
                    BaseApp.appContext,
                    "",
                    findViewById<TextView>(R.id.vip_share_link_text)!!.text.toString()
                )
            }
            // Each share cell id maps to its position in shareItem, which is also its index into
            // shareList.
            com.lorrelix.softkeyboard.iran.R.id.share_item1 -> {
                onShareItemClicked(0)
            }
            com.lorrelix.softkeyboard.iran.R.id.share_item2 -> {
                onShareItemClicked(1)
            }
            com.lorrelix.softkeyboard.iran.R.id.share_item3 -> {
                onShareItemClicked(2)
            }
            com.lorrelix.softkeyboard.iran.R.id.share_item4 -> {
                onShareItemClicked(3)
            }
            com.lorrelix.softkeyboard.iran.R.id.share_item5 -> {
                onShareItemClicked(4)
            }
            com.lorrelix.softkeyboard.iran.R.id.share_item6 -> {
                onShareItemClicked(5)
            }
        }
    }

    private fun onShareItemClicked(which: Int) {
        // The task is reported as finished before the share intent is launched, whether or not the
        // user completes the share.
        mPresenter.finishTask(shareTaskName)
        GiftLogger.onShareChannel(shareList[which])

        when (shareList[which]) {
            "messenger" -> {
                val shareText = getShareTextFor("messenger")
                shareToApp(shareText, "com.facebook.orca")
            }
            "whatsapp" -> {
                val shareText = getShareTextFor("whatsapp")
                shareToFirstInstalled(shareText, whatsappList, "com.whatsapp")
            }
            "facebook" -> {
                val shareText = getShareTextFor("facebook")
                shareToFirstInstalled(shareText, facebookList, "com.facebook.katana")
            }
            "instagram" -> {
                val shareText = getShareTextFor("instagram")
                shareToApp(shareText, "com.instagram.android")
            }
            "tiktok" -> {
                val shareText = getShareTextFor("tiktok")
                shareToFirstInstalled(shareText, tiktokList, "com.zhiliaoapp.musically")
            }
            "snapchat" -> {
                val shareText = getShareTextFor("snapchat")
                shareToApp(shareText, "com.snapchat.android")
            }
            "system" -> {
                val shareText = getShareTextFor("system")
                shareTextBySystem(shareText)
                // The system branch closes the activity here because shareTextBySystem does not;
                // the other branches close it inside shareToApp.
                finish()
            }
            "telegram" -> {
                val shareText = getShareTextFor("telegram")
                shareToApp(shareText, "org.telegram.messenger")
            }
        }
    }

    /**
     * Looks up the per-channel config stored under "task_config_share_detail"; with no stored
     * config the link currently in the link view is used.
     */
    private fun getShareTextFor(which: String): String {
        val shareDetailBean =
            PreferenceUtils.getObject("task_config_share_detail", TaskConfig.ShareDetailBean::class.java)
                ?: return findViewById<TextView>(R.id.vip_share_link_text)!!.text.toString()

        // An unrecognised channel name yields an empty string, which takes the link-view branch
        // below.
        val shareText = when (which) {
            "messenger" -> shareDetailBean.messenger
            "telegram" -> shareDetailBean.telegram
            "snapchat" -> shareDetailBean.snapchat
            "instagram" -> shareDetailBean.instagram
            "facebook" -> shareDetailBean.facebook
            "whatsapp" -> shareDetailBean.whatsapp
            "tiktok" -> shareDetailBean.tiktok
            "system" -> shareDetailBean.system
            else -> ""
        }

        return when {
            shareText.isNullOrEmpty() -> findViewById<TextView>(R.id.vip_share_link_text)!!.text.toString()
            shareText == SHARE_LINK -> findViewById<TextView>(R.id.vip_share_link_text)!!.text.toString()
            // Only the PLAY_LINK marker changes the result, giving the Play Store URL; every other
            // value, including SHARE_LINK and any free text, returns the link view's text.
            shareText == PLAY_LINK -> "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.iran"
            else -> findViewById<TextView>(R.id.vip_share_link_text)!!.text.toString()
        }
    }

    /**
     * The message is a prefix plus a newline plus content; the stored "SUBS_SHARE_CONTENT" wins
     * over the built-in invite_share_title string when it is non-empty.
     */
    private fun shareToApp(content: String, packageName: String) {
        val shareIntent = Intent("android.intent.action.SEND")
        shareIntent.type = "text/plain"
        val text = PreferenceUtils.getString(BaseApp.appContext, "SUBS_SHARE_CONTENT", "")
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            if (text.isNullOrEmpty()) {
                this.resources.getString(com.lorrelix.softkeyboard.iran.R.string.invite_share_title) + "\n" + content
            } else {
                text + "\n" + content
            }
        )
        // Restricting to one package makes resolveActivity return null when that app is missing or
        // cannot receive text, which leads to the unrestricted send below.
        shareIntent.setPackage(packageName)
        if (shareIntent.resolveActivity(packageManager) != null) {
            startActivity(shareIntent)
        } else {
            // Passes the raw content, not the built message; shareTextBySystem adds the same
            // prefix again itself.
            shareTextBySystem(content)
        }
        // Closes the activity on both paths, after the share intent has been started.
        finish()
    }

    /**
     * If none of the listed packages is installed, defaultPkg is still tried, and shareToApp then
     * falls back to system sharing when it cannot be resolved.
     */
    private fun shareToFirstInstalled(content: String, lists: List<String>, defaultPkg: String) {
        var targetPkgName = defaultPkg
        for (packageName in lists) {
            if (AppInstallUtils.isAppInstalled(BaseApp.appContext, packageName)) {
                targetPkgName = packageName
                break
            }
        }
        shareToApp(content, targetPkgName)
    }

    /**
     * Same message format as shareToApp but with no target package, so the platform picks the
     * receiving app; it leaves closing the activity to its caller.
     */
    private fun shareTextBySystem(content: String) {
        val shareIntent = Intent("android.intent.action.SEND")
        shareIntent.type = "text/plain"
        val text = PreferenceUtils.getString(BaseApp.appContext, "SUBS_SHARE_CONTENT", "")
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            if (text.isNullOrEmpty()) {
                this.resources.getString(com.lorrelix.softkeyboard.iran.R.string.invite_share_title) + "\n" + content
            } else {
                text + "\n" + content
            }
        )
        startActivity(shareIntent)
    }

    /**
     * Uses the same LoadingDialogManager singleton as loadShareLink, so a dismiss from either side
     * closes whichever dialog is showing.
     */
    override fun showLoading() {
        LoadingDialogManager.getInstance().show(this)
    }

    override fun hideLoading() {
        LoadingDialogManager.getInstance().dismiss()
    }

    override fun showToast(message: String) {
        ToastUtil.show(BaseApp.appContext, message)
    }

    /**
     * Posts the finished task on the default EventBus so subscribers elsewhere can react to the
     * completed share task.
     */
    override fun onTaskFinish(shareTask: TaskListBean.DataBean.TasksBean) {
        EventBus.getDefault().post(FinishTaskEvent(shareTask))
    }
}
