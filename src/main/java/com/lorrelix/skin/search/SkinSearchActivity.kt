/*
 * Runs the skin search screen: a search field, three tag lists (hot words, recent searches,
 * colors) and a paged two-column skin grid, all of which feed a keyword and page number into
 * viewModel.search. The view model's LiveData streams drive the UI. A loading flag toggles the
 * progress bar, a null skinData returns to the recommendation panel, and non-null skinData appends
 * a page of results. Tapping a skin either applies an installed one, asks mPresenter to install
 * it, or opens a subscription dialog whose purchase runs through the Bazaar IabHelper set up in
 * onCreate. keywords and mNextRequestPage are shared by every search path: each new search resets
 * the page to 1, and appendSkins advances it after each page.
 */
package com.lorrelix.skin.search

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.cafebazaar.util.IabHelper
import com.cafebazaar.util.IabResult
import com.cafebazaar.util.Inventory
import com.cafebazaar.util.Purchase
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lorrelix.api.model.ColorItem
import com.lorrelix.api.model.SkinSingleResp
import com.lorrelix.areatype.widget.AlertDialogBuilder
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.RtlGridLayoutManager
import com.lorrelix.baselibrary.base.BaseActivity
import com.lorrelix.baselibrary.utils.AppInstallUtils
import com.lorrelix.baselibrary.utils.EventTracker
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.baselibrary.utils.toast.ToastUtil
import com.lorrelix.customskin.SkinChangedEvent
import com.lorrelix.customskin.me.CustomSkinNavigator
import com.lorrelix.ime.area.KeyboardLayoutUtils
import com.lorrelix.skin.SkinHomeReporter
import com.lorrelix.skin.category.SkinItemDecoration
import com.lorrelix.skin.detail.SSAdapter
import com.lorrelix.skin.detail.SkinCategoryDetailActivity
import com.lorrelix.skin.download.SkinDownloadContract
import com.lorrelix.skin.download.SkinDownloadPresenter
import com.lorrelix.skin.home.SkinLoadMoreView
import com.lorrelix.softkeyboard.iran.R
import com.lorrelix.softkeyboard.skin.Skin
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.softkeyboard.view.InputTestActivity
import com.lorrelix.subscription.CafeBazaarFailDialog
import com.lorrelix.subscription.SubscriptionDialog
import com.lorrelix.subscription.SubscriptionManager
import com.lorrelix.subscription.SubscriptionLogger
import com.lorrelix.util.LayoutUtils
import com.lorrelix.util.LogUtil
import com.lorrelix.view.ColorLabel

import kotlinx.android.synthetic.main.activity_skin_search.*
import kotlinx.android.synthetic.main.skin_load_end_layout.view.*
import kotlinx.android.synthetic.main.skin_search_empty.view.*

import org.greenrobot.eventbus.EventBus

class SkinSearchActivity : BaseActivity(), SkinDownloadContract.SkinDownloadView {

    /**
     * Inflated once in initViews and attached to mSsAdapter only when a result arrives; it is
     * lateinit, so initViews must run before the skinData observer can fire.
     */
    private lateinit var emptyView: View

    /**
     * Holds hot words; recentAdapter uses the same class for recent searches, whose list also ends
     * with the DELETE_MARK entry.
     */
    private val labelAdapter = LabelAdapter()
    private val recentAdapter = LabelAdapter()
    private val colorAdapter = ColorAdapter()
    /**
     * Starts with no data; the skinData observer fills it page by page through appendSkins.
     */
    private val mSsAdapter = SSAdapter(R.layout.skin_list_item, null)
    private val viewModel: SkinSearchModel by viewModels()
    /**
     * Receives this activity as its view and reports back through the SkinDownloadView callbacks
     * below, such as showInstalling, onDownloadProgress and onInstallSuccess.
     */
    private val mPresenter = SkinDownloadPresenter(this)

    companion object {
        /**
         * 我们使用一些特殊字符串表示删除，这些字符串不太可能出现在热词中
         */
        const val DELETE_MARK = "删除图标￥%#！*"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SkinSearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Null until initBilling runs and again after onDestroy; purchaseSku returns without doing
     * anything while it is null.
     */
    private var mHelper: IabHelper? = null
    /**
     * resetSkinList sets this back to 1 and appendSkins increments it, so after a page arrives it
     * already points at the page onLoadMore will ask for.
     */
    private var mNextRequestPage = 1//下一次请求页码
    /**
     * The last submitted search term; onLoadMore reuses it and does nothing while it is empty.
     */
    private var keywords = ""
    /**
     * The install progress dialog; while it is non-null, showInstalling will not open a second
     * one.
     */
    private var mDialog: AlertDialogBuilder? = null

    /**
     * Uses the synthetic view references, so it must run after setContentView. The empty view is
     * inflated against search_bar only for layout parameters and is not attached there.
     */
    private fun initViews() {
        emptyView = LayoutInflater.from(this).inflate(R.layout.skin_search_empty, search_bar, false)
        emptyView.custom.setOnClickListener { onCustomSkinEmptyClick(it) }
        emptyView.all.setOnClickListener { onAllCategoryEmptyClick(it) }
        search_back.setOnClickListener { onBackPressed() }
        search_clear.setOnClickListener { clearSearchInput() }
        search_et.requestFocus()
        // When the trimmed text becomes empty, skinData is set to null, which the observer turns
        // into clearing the grid and showing the recommendations again.
        search_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val input = search_et.text.toString().trim()
                search_clear.visibility = if (input.isEmpty()) View.INVISIBLE else View.VISIBLE
                if (input.isEmpty()) {
                    viewModel.skinData().value = null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        search_et.setOnEditorActionListener { v, actionId, event -> onEditorSearch(v, actionId, event) }

        val labelLayoutManager = FlexboxLayoutManager(this)
        label_recycler.layoutManager = labelLayoutManager
        label_recycler.adapter = labelAdapter
        labelAdapter.setOnItemClickListener { adapter, view, position -> onLabelItemClick(adapter, view, position) }

        val recentLayoutManager = FlexboxLayoutManager(this)
        recent_recycler.layoutManager = recentLayoutManager
        recent_recycler.adapter = recentAdapter
        recentAdapter.setOnItemClickListener { adapter, view, position -> onRecentItemClick(adapter, view, position) }

        // Horizontal color row; the third argument reverses the layout in RTL locales.
        val colorLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, LayoutUtils.isRtl())
        color_recycler.layoutManager = colorLayoutManager
        color_recycler.adapter = colorAdapter
        colorAdapter.setOnItemClickListener { adapter, view, position -> onColorItemClick(adapter, view, position) }

        val skinRecyclerLayoutManager = RtlGridLayoutManager(this, 2)
        skin_recycler.layoutManager = skinRecyclerLayoutManager
        skin_recycler.addItemDecoration(SkinItemDecoration())
        skin_recycler.adapter = mSsAdapter
        mSsAdapter.setLoadMoreView(SkinLoadMoreView())
        // The adapter calls onLoadMore when skin_recycler scrolls to the end while load-more is
        // enabled.
        mSsAdapter.setOnLoadMoreListener({ onLoadMore() }, skin_recycler)
        mSsAdapter.setOnItemClickListener { adapter, view, position -> onSkinItemClick(adapter, view, position) }
        search_search.setOnClickListener { onSearchClick(it) }
        // The default false shows the recommendation panel and hides the grid until a result
        // arrives.
        showResult()
        // In RTL the back arrow is turned around, the grid is mirrored and both flexbox tag lists
        // lay out right to left.
        if (LayoutUtils.isRtl()) {
            search_back.rotation = 180f
            skinRecyclerLayoutManager.setRtl(true)
            (labelLayoutManager as FlexboxLayoutManager).flexDirection = FlexDirection.ROW_REVERSE
            (recentLayoutManager as FlexboxLayoutManager).flexDirection = FlexDirection.ROW_REVERSE
        }
    }

    /**
     * setText("") already makes the watcher null skinData; the explicit reset and showKeyboard
     * follow so the user can type again at once.
     */
    private fun clearSearchInput() {
        if (!isClickAllowed()) {
            return
        }
        search_et.setText("")
        viewModel.skinData().value = null
        showKeyboard()
    }

    private var lastClickTime = 0L

    /**
     * Throttles taps with one shared timestamp: a tap at 1000 ms passes, one at 1200 ms fails (200
     * is not over 250), one at 1300 ms passes. Because every handler shares lastClickTime, a tap
     * on one list also blocks a tap on another within the window.
     */
    private fun isClickAllowed(): Boolean {
        val now = System.currentTimeMillis()
        //防止点击事件多次触发
        val interval = 250L
        if (now - lastClickTime > interval) {
            lastClickTime = now
            return true
        }
        return false
    }


    /**
     * Treats the IME search action or an Enter key as a submit. event can be null for IME actions,
     * hence the safe call. It returns true whenever it handles the action, even when it only shows
     * the empty-word toast or skips because a search is already loading.
     */
    private fun onEditorSearch(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
            keywords = search_et.text.toString().trim()
            if (keywords.isEmpty()) {
                ToastUtil.showLong(this@SkinSearchActivity, R.string.skin_search_empty_word)
            } else if (!viewModel.isLoading()) {
                mNextRequestPage = 1
                viewModel.search(keywords, mNextRequestPage)
            }
            return true
        }
        return false
    }


    /**
     * Runs a hot-word search. The position bounds checks guard against stale positions after the
     * list changes; the keyword is put in the field with the cursor at its end.
     */
    private fun onLabelItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!isClickAllowed()) {
            return
        }
        if (viewModel.isLoading()) {
            return
        }
        if (position >= labelAdapter.data.size) {
            return
        }
        if (position < 0) {
            return
        }
        keywords = labelAdapter.getItem(position) ?: return
        search_et.setText(keywords)
        search_et.setSelection(keywords.length)
        mNextRequestPage = 1
        viewModel.search(keywords, mNextRequestPage)
        EventTracker(applicationContext)
                .event("SkinSearch")
                .put("tag", keywords)
                .put("click", "recommend")
                .send()
    }

    /**
     * A tap on the trailing DELETE_MARK entry asks for confirmation to clear all recent searches,
     * and no loading check applies to it. Any other entry starts a new first-page search only when
     * no search is loading.
     */
    private fun onRecentItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!isClickAllowed()) {
            return
        }
        if (position >= recentAdapter.data.size) {
            return
        }
        if (position < 0) {
            return
        }
        val word = recentAdapter.getItem(position) ?: return
        if (DELETE_MARK == word) {
            AlertDialogBuilder(this)
                    .builder()
                    .setMessage(getString(R.string.skin_search_delete_all))
                    .setNegativeButton(getString(R.string.skin_search_cancel), null)
                    .setPositiveButton(getString(R.string.skin_search_delete)) { dialog, view -> onDeleteAllConfirm(dialog, view); false }
                    .show()
            return
        }
        if (!viewModel.isLoading()) {
            keywords = word
            search_et.setText(keywords)
            search_et.setSelection(keywords.length)
            mNextRequestPage = 1
            viewModel.search(keywords, mNextRequestPage)
            EventTracker(applicationContext)
                    .event("SkinSearch")
                    .put("click", "history")
                    .send()
            return
        }
    }

    /**
     * Only clears recent searches in the view model; the recentData observer then redraws or hides
     * the recent group.
     */
    private fun onDeleteAllConfirm(dialog: AlertDialogBuilder?, view: View?): Boolean {
        viewModel.clearRecent()
        return false
    }

    /**
     * Searches by the color's name while reporting its enName to analytics, so the query and the
     * tracked tag can differ.
     */
    private fun onColorItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!isClickAllowed()) {
            return
        }
        if (viewModel.isLoading()) {
            return
        }
        if (position >= colorAdapter.data.size) {
            return
        }
        if (position < 0) {
            return
        }
        val colorItem = colorAdapter.getItem(position) ?: return
        keywords = colorItem.name
        search_et.setText(keywords)
        search_et.setSelection(keywords.length)
        mNextRequestPage = 1
        viewModel.search(keywords, mNextRequestPage)
        EventTracker(applicationContext)
                .event("SkinSearch")
                .put("tag", colorItem.enName)
                .put("click", "color")
                .send()

    }

    /**
     * Requests the page that appendSkins has already advanced mNextRequestPage to; it does nothing
     * once keywords has been cleared.
     */
    private fun onLoadMore() {
        if (keywords.isEmpty()) {
            return
        }
        viewModel.search(keywords, mNextRequestPage)
    }

    /**
     * Installed skins are selected, applied and reported at once. VIP-only skins install directly
     * for premium users; for everyone else they open SubscriptionDialog, whose purchase goes to
     * purchaseSku. Free skins are selected and installed, and onInstallSuccess then applies them.
     */
    private fun onSkinItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!isClickAllowed()) {
            return
        }
        if (position >= mSsAdapter.data.size) {
            return
        }
        if (position < 0) {
            return
        }
        val item = mSsAdapter.getItem(position) ?: return
        if (item.isInstalled) {
            mPresenter.selectSkin(item)
            applySkin(item)
            reportSkinSelected(item)
        } else if (item.isVip_only) {
            SubscriptionLogger.logClickVipUser()
            if (SubscriptionManager.getInstance().isPremium) {
                mPresenter.selectSkin(item)
                mPresenter.installSkin(item)
            } else {//设置监听器
                SubscriptionLogger.logFrom("detail")
                SubscriptionDialog(this)
                        .setSkin(item)
                        .also { dialog -> dialog.setListener { skin, sku -> onSkinSkuPurchase(skin, sku) } }
                        .show()
            }
        } else {
            mPresenter.selectSkin(item)
            mPresenter.installSkin(item)
        }
    }

    private fun onSkinSkuPurchase(skin: Skin?, sku: String) {
        purchaseSku(skin, sku)
    }

    /**
     * Unlike onEditorSearch, this returns before reading the field when a search is loading, so
     * keywords is left unchanged.
     */
    private fun onSearchClick(view: View) {
        if (viewModel.isLoading()) {
            return
        }
        keywords = search_et.text.toString().trim()
        if (keywords.isEmpty()) {
            ToastUtil.showText(this@SkinSearchActivity, "没有关键字")
            return
        }
        mNextRequestPage = 1
        viewModel.search(keywords, mNextRequestPage)
    }

    /**
     * Any failure from the input method service is swallowed, because showing the keyboard is not
     * essential.
     */
    private fun showKeyboard() {
        try {
            val service = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            service.showSoftInput(search_et, 0)
            search_et.requestFocus()
        } catch (ignored: Throwable) {
        }

    }

    /**
     * The grid and the recommendation group are mutually exclusive; calling it with no argument
     * shows the recommendations.
     */
    private fun showResult(show: Boolean = false) {
        skin_recycler.visibility = if (show) View.VISIBLE else View.GONE
        recommend_group.visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun onCustomSkinEmptyClick(view: View) {
        if (!isClickAllowed()) {
            return
        }
        SkinHomeReporter.reportFooterClick("customSkin")
        CustomSkinNavigator.openSkinPage(this, "home_foot")
    }

    private fun onAllCategoryEmptyClick(view: View) {
        if (!isClickAllowed()) {
            return
        }
        SkinHomeReporter.reportFooterClick("allCategory")
        openCategoryDetail("search_empty")
    }


    /**
     * Registers every LiveData observer against this activity's lifecycle, so updates stop when it
     * is destroyed.
     */
    private fun observeData() {
        viewModel.loadingData().observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            progress_bar.visibility = if (it) View.VISIBLE else View.GONE
            // The panels are hidden only while the first page loads, so a load-more request keeps
            // the existing grid visible.
            if (it && mNextRequestPage == 1) {
                //只是显示第一页才隐藏其他两个view
                recommend_group.visibility = View.GONE
                skin_recycler.visibility = View.GONE

            }
        })
        viewModel.colorData().observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            colorAdapter.setNewData(it)
        })
        viewModel.hotWordData().observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            labelAdapter.setNewData(it)
        })
        // Moves DELETE_MARK to the end of a non-empty list by editing the observed list in place:
        // [a, MARK, b] becomes [a, b, MARK]. An empty or null list hides the whole recent group.
        viewModel.recentData().observe(this, Observer {
            if (it == null) {
                recent_group.visibility = View.GONE
                return@Observer
            }
            recent_group.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            if (it.isNotEmpty()) {
                if (it.contains(DELETE_MARK)) {
                    it.remove(DELETE_MARK)
                }
                it.add(DELETE_MARK)
            }
            recent_recycler.removeAllViews()
            recentAdapter.setNewData(it)
        })
        // Null means the results were cleared: the empty view's children are removed, the list is
        // reset and the recommendations return. Otherwise the empty view is attached, so it shows
        // only when a search returns no skins, and the page is appended.
        viewModel.skinData().observe(this, Observer {
            if (it == null) {
                mSsAdapter.emptyView?.let { container ->
                    (container as ViewGroup).removeAllViews()
                }
                //清除掉已经加载了的数据
                resetSkinList()
                showResult()
                return@Observer
            }
            mSsAdapter.setEmptyView(emptyView)
            appendSkins(it)
            showResult(true)
        })
    }

    /**
     * 初始化bazaar 需要用来检查skin是否购买了
     */
    private fun initBilling() {
        // Setup is asynchronous; onBillingSetupFinished receives the result, and the inventory
        // query starts only after that.
        mHelper = IabHelper(this, "YOUR_BAZAAR_RSA_PUBLIC_KEY")
        mHelper!!.startSetup { result -> onBillingSetupFinished(result) }
    }

    /**
     * On failure, the raw result text is shown when the Bazaar app is installed, and a not-found
     * message when it is not; no inventory query follows.
     */
    private fun onBillingSetupFinished(result: IabResult) {
        if (!result.isSuccess) {
            if (AppInstallUtils.isAppInstalled(BaseApp.appContext, "com.farsitel.bazaar")) {
                ToastUtil.showText(BaseApp.appContext, "" + result.toString())
            } else {
                ToastUtil.showShort(BaseApp.appContext, R.string.not_found_cafebazaar)
            }
            return
        }

        mHelper!!.queryInventoryAsync { result, inventory -> onInventoryQueried(result, inventory) }
    }

    /**
     * Checks VIP1Y, VIP1Y_2, VIP1M and VIP1M_2 in that order and passes the first owned purchase
     * to SkinCategoryDetailActivity.updatePurchase. A failed query, a null inventory or no match
     * passes null. Exceptions are recorded to Crashlytics instead of being thrown.
     */
    private fun onInventoryQueried(result: IabResult, inventory: Inventory?) {
        try {
            LogUtil.log("", "Query inventory finished.")
            if (result.isFailure || inventory == null) {
                LogUtil.log("skinCategoryDetail", "Failed to query inventory: $result")
                SkinCategoryDetailActivity.updatePurchase(null)
                return
            }
            LogUtil.log("skinCategoryDetail", "Query inventory was successful.")
            if (inventory.hasPurchase("VIP1Y")) {
                SkinCategoryDetailActivity.updatePurchase(inventory.getPurchase("VIP1Y"))
            } else if (inventory.hasPurchase("VIP1Y_2")) {
                SkinCategoryDetailActivity.updatePurchase(inventory.getPurchase("VIP1Y_2"))
            } else if (inventory.hasPurchase("VIP1M")) {
                SkinCategoryDetailActivity.updatePurchase(inventory.getPurchase("VIP1M"))
            } else if (inventory.hasPurchase("VIP1M_2")) {
                SkinCategoryDetailActivity.updatePurchase(inventory.getPurchase("VIP1M_2"))
            } else
                SkinCategoryDetailActivity.updatePurchase(null)
            LogUtil.log("skinCategoryDetail", "Initial inventory query finished; enabling main UI.")
        } catch (ignore: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(ignore)
        }
    }

    /**
     * Shows CafeBazaarFailDialog when subscriptions are not supported or the launch throws.
     * flagEndAsync is called first so that an earlier async operation still marked as running does
     * not block the launch; 1234 is the request code.
     */
    private fun purchaseSku(skin: Skin?, sku: String) {
        try {
            val helper1 = mHelper
            if (helper1 == null) {
                return
            } else if (!helper1.subscriptionsSupported()) {
                CafeBazaarFailDialog(this).show()
                return
            }
            helper1.flagEndAsync()
            helper1.launchPurchaseFlow(this, sku, 1234) { result, info -> onPurchaseFinished(skin, result, info) }
        } catch (ignore: Throwable) {
            CafeBazaarFailDialog(this).show()
        }
    }

    /**
     * Only a purchase whose sku is VIP1Y or VIP1M updates the stored purchase and installs the
     * chosen skin; any other sku is only logged, and a failure is logged and ignored.
     */
    private fun onPurchaseFinished(skin: Skin?, result: IabResult, info: Purchase) {
        if (result.isFailure) {
            LogUtil.log("skinCategoryDetail", "Error purchasing: $result")
            return
        }
        if ("VIP1Y" != info.sku && "VIP1M" != info.sku) {
            LogUtil.log("skinCategoryDetail", "other :$result")
        } else {
            ToastUtil.showShort(BaseApp.appContext, R.string.purchase_success)
            SkinCategoryDetailActivity.updatePurchase(info)
            mPresenter.selectSkin(skin)
            mPresenter.installSkin(skin)
        }
    }

    /**
     * Only raises the shown progress, so a lower value arriving late is ignored; does nothing when
     * no dialog is open.
     */
    override fun onDownloadProgress(progress: Int) {
        mDialog?.let {
            if (it.getProgress() < progress) {
                it.setProgress(progress)
            }
        }
    }

    /**
     * mDialog is cleared only when the dialog was showing; if it exists but is hidden, it stays
     * set and showInstalling will not open a new one.
     */
    override fun dismissProgressDialog() {
        mDialog?.let {
            if (it.isShowing()) {
                it.dismiss()
                mDialog = null
            }
        }
    }

    /**
     * Marking the skin installed makes later taps on it take the installed branch of
     * onSkinItemClick.
     */
    override fun onInstallSuccess(skin: Skin) {
        skin.isInstalled = true
        applySkin(skin)
    }

    override fun onInstallFailed() {
        ToastUtil.showShort(this, R.string.skin_install_fail)
    }

    override fun onSkinSelected(skin: Skin) {
        reportSkinSelected(skin)
    }

    /**
     * Opens the progress dialog only when none is held, so repeated calls during one install do
     * not stack dialogs.
     */
    override fun showInstalling(title: String, content: String) {
        if (mDialog == null) {
            showInstallProgress(title, content)
        }
    }

    /**
     * The dialog shows the fixed installing string; mDialog is set before show so that progress
     * callbacks can reach it.
     */
    private fun showInstallProgress(title: String, content: String) {
        val dialog = AlertDialogBuilder(this)
                .builder()
                .setLayout(R.layout.dialog_progress)
                .setProgressView(getString(R.string.installing), R.id.tv_title, R.id.progress_bar, R.color.save_text_color)
                .create()
                .setOnDismissListener { dialog -> onProgressDialogDismissed(dialog) }
        mDialog = dialog
        mDialog?.show()
    }

    /**
     * Every dismissal ends here, including the one from dismissProgressDialog after an install, so
     * mPresenter.cancelInstall() runs then too. Clearing mDialog lets showInstalling open a new dialog
     * later.
     */
    private fun onProgressDialogDismissed(dialog: DialogInterface?) {
        mPresenter.cancelInstall()
        mDialog = null
    }


    /**
     * Applies the skin globally and stores its name under current_skin_name, with "default" for a
     * null skin. The grid is refreshed so installed states redraw, then InputTestActivity opens to
     * try the skin and SkinChangedEvent tells other subscribers.
     */
    private fun applySkin(skin: Skin?) {
        SkinManager.applySkin(BaseApp.appContext, skin, true)
        PreferenceUtils.putString(application, "current_skin_name", skin?.name ?: "default")
        mSsAdapter.notifyDataSetChanged()
        search_et.clearFocus()
        InputTestActivity.start(this)
        EventBus.getDefault().post(SkinChangedEvent())
    }


    /**
     * A null skin is reported as "default".
     */
    private fun reportSkinSelected(skin: Skin?) {
        EventTracker(application)
                .event("onSelectSkinSuccess")
                .put("skin", skin?.reportName ?: "default")
                .send()
    }

    /**
     * Opens the all-categories detail page at the default keyboard height; remark tells apart the
     * empty-view and footer entry points.
     */
    private fun openCategoryDetail(remark: String) {
        val keyboardHeight = KeyboardLayoutUtils.getDefaultKeyboardHeight()
        SkinCategoryDetailActivity.launch(this, getString(R.string.category_all), keyboardHeight, remark)
    }


    /**
     * Back works in stages. First it cancels a loading search, and if pages were already shown it
     * ends load-more and adds the load-end footer. Next it leaves the results for the
     * recommendations. Only then does it close the activity.
     */
    override fun onBackPressed() {
        if (viewModel.isLoading()) {
            viewModel.cancelSearch()
            if (mNextRequestPage > 1) {
                mSsAdapter.loadMoreEnd()
                mSsAdapter.removeAllFooterView()
                mSsAdapter.addFooterView(createLoadEndView())
            }
            return
        }
        if (skin_recycler.visibility == View.VISIBLE) {
            showResult()
            return
        }
        super.onBackPressed()
    }

    /**
     * The order matters: the layout must exist before initViews, and initViews must inflate
     * emptyView before observeData can deliver skin data; billing setup comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skin_search)
        initViews()
        observeData()
        initBilling()
    }

    /**
     * Disposal errors from the billing helper are recorded instead of thrown. The presenter is
     * destroyed before the dialog is dismissed, and that dismissal still runs
     * onProgressDialogDismissed.
     */
    override fun onDestroy() {
        try {
            mHelper?.dispose()
            mHelper = null
        } catch (throwable: Throwable) {
            //try catch bazaar
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }
        mPresenter.onDestroy()
        dismissProgressDialog()
        super.onDestroy()
    }


    /**
     * Empties the grid and puts load-more into its failed state, and resets the page to 1 so the
     * next result replaces the list.
     */
    fun resetSkinList() {
        mSsAdapter.data.clear()
        mSsAdapter.notifyDataSetChanged()
        mSsAdapter.loadMoreFail()
        mNextRequestPage = 1
    }

    /**
     * 新增 append到数据中
     */
    fun appendSkins(skinList: SkinSingleResp.DataBean) {
        // Reads a page size of 20 from the check below. With total 45: page 1 gives 20 < 45, so
        // more; page 2 gives 40 < 45, so more; page 3 gives 60 ≥ 45, so load-more ends and the
        // load-end footer is added. mNextRequestPage is then 4.
        val skins = skinList.skins
        // A first page is a new search: it replaces the list, later pages add to it.
        if (mNextRequestPage == 1) mSsAdapter.setNewData(skins) else mSsAdapter.addData(skins)
        if (mNextRequestPage * 20 < skinList.total) {
            mSsAdapter.loadMoreComplete()
            mSsAdapter.setEnableLoadMore(true)
            mSsAdapter.removeAllFooterView()
        } else {
            mSsAdapter.loadMoreEnd()
            mSsAdapter.removeAllFooterView()
            mSsAdapter.addFooterView(createLoadEndView())
        }
        mNextRequestPage++
    }


    /**
     * Inflates a new footer on each call, using skin_recycler only for layout parameters; callers
     * remove old footers before adding it.
     */
    private fun createLoadEndView(): View {
        val loadEndView =
                LayoutInflater
                        .from(this)
                        .inflate(R.layout.skin_load_end_layout, skin_recycler, false)
        loadEndView.custom_skin.setOnClickListener { onCustomSkinClick() }
        loadEndView.all_category.setOnClickListener { onAllCategoryClick() }
        return loadEndView
    }

    /**
     * Unlike onCustomSkinEmptyClick, the footer handlers do not go through isClickAllowed.
     */
    private fun onCustomSkinClick() {
        SkinHomeReporter.reportFooterClick("customSkin")
        CustomSkinNavigator.openSkinPage(this, "home_foot")
    }

    /**
     * Reports the same footer event as the empty view but opens the detail page with remark
     * "search_foot".
     */
    private fun onAllCategoryClick() {
        SkinHomeReporter.reportFooterClick("allCategory")
        openCategoryDetail("search_foot")
    }

    /**
     * 标签的adapter
     */
    inner class LabelAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.search_label_item) {
        /**
         * The DELETE_MARK entry draws only the delete image and removes the text view from layout;
         * every other word draws only its text.
         */
        override fun convert(helper: BaseViewHolder, item: String?) {
            if (item == null) {
                return
            }
            if (DELETE_MARK == item) {
                helper.setText(R.id.tv, "")
                helper.setGone(R.id.tv, false)
                helper.setVisible(R.id.image, true)
            } else {
                helper.setText(R.id.tv, item)
                helper.setVisible(R.id.tv, true)
                helper.setGone(R.id.image, false)
            }
        }
    }

    /**
     * 颜色的adapter
     */
    inner class ColorAdapter : BaseQuickAdapter<ColorItem, BaseViewHolder>(R.layout.search_color_item) {
        /**
         * Only the swatch color is drawn; the color's name appears only in the search field after
         * a tap.
         */
        override fun convert(helper: BaseViewHolder, item: ColorItem?) {
            if (item == null) {
                return
            }
            helper.getView<ColorLabel>(R.id.color).setColor(item.color)
        }

    }
}
