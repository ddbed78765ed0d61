/*
 * Runs the skin home screen: a banner of downloaded skins, a two-column grid of skin sections fed
 * page by page by a SkinHomeContract presenter, a toolbar with coin, search and my-skin entries,
 * and a photo-to-custom-skin flow. The presenter drives the view through callbacks: showPage puts
 * local items at the top, appendSkins adds network pages, onLoadFailed handles errors, and the
 * install callbacks report progress and results. Taps go back to the presenter's select and
 * install calls, or open subscription and coin-purchase dialogs. applyInstalledSkin marks the skin
 * installed in the grid and banner lists, applies it through SkinManager, saves its name and opens
 * the keyboard test screen. The adapter list, the page counter, hasMoreData and the pending
 * subscribe item are shared across these paths. setupViews must create the presenter and adapter
 * before any callback or EventBus event uses them.
 */
package com.lorrelix.skin.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.lorrelix.MainActivity;
import com.lorrelix.api.model.AccountInfoUpdateEvent;
import com.lorrelix.api.model.DeleteFromSpaceEvent;
import com.lorrelix.api.model.SkinMultipleItem;
import com.lorrelix.areatype.widget.AlertDialogBuilder;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.RtlGridLayoutManager;
import com.lorrelix.baselibrary.base.BaseFragment;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.LoadingDialogManager;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.baselibrary.widgets.AutoViewPager;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.customskin.CropActivity;
import com.lorrelix.customskin.CustomSkinActivity;
import com.lorrelix.customskin.SkinChangedEvent;
import com.lorrelix.customskin.me.CustomSkinNavigator;
import com.lorrelix.debug.FeatureToggle;
import com.lorrelix.fragment.skin.MySkinActivity;
import com.lorrelix.gifts.GiftLogger;
import com.lorrelix.gifts.SkinUnlockDialog;
import com.lorrelix.gifts.SubscriptionsDialogActivity;
import com.lorrelix.gifts.TaskAccountUtil;
import com.lorrelix.gifts.VipDetailActivity;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.skin.SkinHomeReporter;
import com.lorrelix.skin.adapter.SkinBannerPagerAdapter;
import com.lorrelix.skin.adapter.SkinMultipleItemAdapter;
import com.lorrelix.skin.category.SkinCategoryActivity;
import com.lorrelix.skin.detail.SkinCategoryDetailActivity;
import com.lorrelix.skin.search.SkinSearchActivity;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.view.InputTestActivity;
import com.lorrelix.subscription.SubscriptionDialog;
import com.lorrelix.subscription.SubscriptionLogger;
import com.lorrelix.subscription.SubscriptionManager;
import com.lorrelix.view.BannerSwipeRefreshLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import vipconfig.VipConfig;
import vipevent.VipStatusEvent;

/**
 * Acts as the presenter's list view, and also listens for pull-to-refresh and app bar offsets so
 * that refreshing is possible only while the bar is expanded.
 */
public class SkinHomeFragment extends BaseFragment implements SkinHomeContract.SkinListView, SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * Request codes checked in onActivityResult: a custom-skin result refreshes the grid and opens
     * the keyboard test, and a my-skin result reloads the list from page 1.
     */
    public static final int REQUEST_CUSTOM_SKIN = 13;
    public static final int REQUEST_MY_SKIN = 14;
    private SkinBannerPagerAdapter bannerAdapter;
    private BannerSwipeRefreshLayout swipeRefresh;
    /**
     * Banner data list handed to bannerAdapter; showDownloadedSkins refills it in place, and
     * applyInstalledSkin marks matching entries installed.
     */
    private List<Skin> skins;
    private AutoViewPager banner;
    private AppBarLayout appBar;
    private LorrelixToolbar toolbar;
    /**
     * Non-null only while the install progress dialog exists; showInstalling checks for null so a
     * second install never stacks another dialog, and the dismiss handlers reset it.
     */
    private AlertDialogBuilder progressDialog = null;
    /**
     * Last hasMorePage value from appendSkins; refreshFooter reuses it to choose between
     * load-more-complete and the load-end footer.
     */
    private boolean hasMoreData;

    private RecyclerView recyclerView;
    private TextView skinPicButton;
    private TextView customSkinText;
    private TextView categoryText;
    /**
     * Next page number sent to presenter.updateItemState; reloadSkins resets it to 1 and
     * appendSkins increments it after each page result.
     */
    private int page = 1;

    private SkinMultipleItemAdapter adapter;
    private SimpleDateFormat dateFormat;

    private ImageView vipEntryImage;
    private View vipEntryBlank;

    private SkinHomeContract.SkinListPresenter presenter;
    private ImageView fab;
    private View coinRedDot;
    private TextView coinText;
    /**
     * hasPendingItem and pendingItem hold a subscribe row requested before the adapter existed;
     * showPage inserts it later and clears the flag.
     */
    private boolean hasPendingItem, pendingLoad;
    private SkinMultipleItem pendingItem;
    /**
     * Timestamped folder path passed to CropActivity as the "dir" extra; initCustomSkinDir only
     * builds the File and does not create the folder.
     */
    private File customSkinDir;
    /**
     * The attached host context, cast in onAttach; receives the skin and sku picked in a
     * subscription dialog.
     */
    private SubscribeListener subscribeListener;
    private SkinUnlockDialog purchaseDialog;
    /**
     * Latest app bar offset: 0 when fully expanded and negative as it collapses; banner ad
     * impressions are reported only at 0 or above.
     */
    private int verticalOffset = 0;
    /**
     * Entry counter read from preferences in setupViews; showGuide does nothing until it is above
     * 3.
     */
    private int enterHomeTimes;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_skin;
    }

    @Override
    protected void initViews() {
        setupViews(rootView);
    }

    @Override
    public List<SkinMultipleItem> getSkinItems() {
        // Needs setupViews to have built the adapter; the presenter receives the same list the
        // grid shows.
        return adapter.getData();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onRefreshRequested() {
        // A base-class refresh request rebuilds the list from page 1, the same as a pull or a
        // retry.
        reloadSkins(false);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Saved so the banner page listener can skip ad impressions while the bar is collapsed.
        this.verticalOffset = verticalOffset;

        // Pull-to-refresh is allowed only with the app bar fully expanded. When it collapses, the
        // spinner is stopped and refresh disabled, unless swipeRefresh.isRefreshing() is true.
        if (verticalOffset >= 0) {
            swipeRefresh.setEnabled(true);
        } else if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(false);
        }

    }

    @Override
    public void dismissProgressDialog() {
        // Clearing the field after dismissing lets the next showInstalling build a fresh dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onInstallSuccess(Skin skin) {
        // Any exception while marking or applying the skin falls back to the install-failed toast.
        try {
            skin.setInstalled(true);
            applyInstalledSkin(skin);
        } catch (Exception e) {
            onInstallFailed();
        }
    }

    @Override
    public void onInstallFailed() {
        ToastUtil.showShort(BaseApp.appContext, R.string.skin_install_fail);
    }

    @Override
    public void setRefreshing(boolean isRefresh) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(isRefresh);
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Progress only moves forward: with the bar at 60, a late callback of 40 is ignored and 75
        // is applied.
        if (progressDialog != null) {
            if (progressDialog.getProgress() < progress) {
                progressDialog.setProgress(progress);
            }
        }
    }

    @Override
    public void onSkinSelected(Skin skin) {
        reportSkinSelected(skin);
    }

    @Override
    public void onLoadFailed(boolean isFirstPage, List<SkinMultipleItem> items) {
        // On a first-page failure the grid shows whatever fallback items the presenter supplies;
        // if none are supplied, a tappable failure view calls onRetry. Load-more is marked failed
        // either way, and the subscribe row is added if a slot exists.
        if (isFirstPage) {
            adapter.replaceData(items);
            if (items.size() == 0) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_fail_layout, (ViewGroup) recyclerView.getParent(), false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetry();
                    }
                });
                adapter.setEmptyView(view);
            }
        }
        adapter.loadMoreFail();
        ensureSubscribeItem();
    }

    /**
     * Selects the skin in the presenter and then starts its install; unlike banner taps, no
     * installing dialog is opened here.
     */
    public void downloadSkin(Skin skin) {
        presenter.selectSkin(skin);
        presenter.installSkin(skin);
    }

    /**
     * Reruns the presenter's filter over the current items and removes every footer before
     * re-adding, so the load-end footer appears at most once.
     */
    public void refreshFooter() {
        List<SkinMultipleItem> items = presenter.filterSkins(adapter.getData());
        adapter.removeAllFooterView();
        adapter.replaceData(items);
        if (hasMoreData) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
            adapter.addFooterView(createLoadEndView());
        }
    }

    @Override
    public void showDownloadedSkins(List<Skin> downloadedSkins) {
        // A null list leaves the banner showing its current skins.
        if (downloadedSkins == null) {
            return;
        }
        skins.clear();
        skins.addAll(downloadedSkins);
        bannerAdapter.setData(skins);
    }

    @Override
    public void showInstalling(String title, String content) {
        // Ignored while a progress dialog already exists.
        if (progressDialog == null) {
            showInstallingDialog(title, content);
        }
    }

    @Override
    public void showEmpty() {
        // Only marks load-more as failed; the items already shown stay.
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void appendSkins(boolean isFirstPage, List<SkinMultipleItem> items, boolean hasMorePage) {
        // Turns load-more back on, since reloadSkins disables it while the loading placeholder
        // shows.
        adapter.setEnableLoadMore(true);
        // Increments even when the page is empty; after a reload sets 1, the first result moves it
        // to 2, which the next load-more request then asks for.
        page++;
        int size = items == null ? 0 : items.size();
        if (isFirstPage) {
            // False asks whether TYPE_LOCAL_SKIN items are present, meaning showPage ran first.
            if (hasItemType(false)) {
                if (size > 0) {
                    adapter.addData(items);
                }
            } else {
                if (size > 0) {
                    adapter.replaceData(items);
                }
            }
        } else {
            if (size > 0) {
                adapter.addData(items);
            }
        }

        hasMoreData = hasMorePage;
        if (hasMoreData) {
            adapter.loadMoreComplete();
        } else {
            // No further pages: load-more stops and a footer with custom-skin and all-categories
            // shortcuts is added.
            adapter.loadMoreEnd();
            adapter.addFooterView(createLoadEndView());
        }

        ensureSubscribeItem();
    }

    @Override
    public void showPage(boolean isFirstPage, @NonNull List<SkinMultipleItem> items) {
        int size = items.size();
        if (isFirstPage) {
            if (hasItemType(true)) {
                adapter.addData(0, items);
                recyclerView.scrollToPosition(0);
            } else {
                adapter.replaceData(items);
            }
        } else {
            if (size > 0) {
                adapter.addData(0, items);
            }
        }
        // The flag is cleared even when the stored item is null, so a queued request is applied at
        // most once.
        if (hasPendingItem) {
            if (pendingItem != null) {
                addSubscribeItem(pendingItem);
            }
            hasPendingItem = false;
        }
    }

    @Override
    public void onRetry() {
        reloadSkins(false);
    }

    /**
     * Inserts the subscribe row after the local-skin block, or queues it while the adapter is
     * missing. The scan stops at an existing TYPE_SUBSCRIBE row, which is refreshed rather than
     * duplicated (the passed item is then not inserted). Otherwise it stops at the local skin
     * followed by a divider or at the end of the list. Example: [local, local, divider, skin]
     * stops at i=1 and inserts at 2, before the divider. An index of 0 leaves the list untouched.
     */
    public void addSubscribeItem(SkinMultipleItem item) {
        if (adapter == null) {
            pendingItem = item;
            hasPendingItem = true;
            return;
        }
        int index = 0;
        boolean contains = false;
        List<SkinMultipleItem> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            SkinMultipleItem d = data.get(i);
            if (d.getItemType() == SkinMultipleItemAdapter.TYPE_SUBSCRIBE) {
                contains = true;
                index = i;
                break;
            }
            if (d.getItemType() == SkinMultipleItemAdapter.TYPE_LOCAL_SKIN) {
                if (i + 1 < data.size() && data.get(i + 1).getItemType() == SkinMultipleItemAdapter.TYPE_DIVIDER) {
                    index = i + 1;
                    break;
                }
                if (i + 1 == data.size()) {
                    index = i + 1;
                    break;
                }
            }
        }
        if (index != 0) {
            if (contains) {
                adapter.notifyItemChanged(index);
            } else {
                adapter.getData().add(index, item);
                adapter.notifyItemInserted(index);
            }
        }
    }

    /**
     * Implemented by the host context, which onAttach casts to this type; called with the skin and
     * sku chosen in a subscription dialog.
     */
    public interface SubscribeListener {
        void onSubscribe(Skin skin, String sku);
    }

    /**
     * Empty arguments bundle; all state is built later in setupViews.
     */
    public static SkinHomeFragment newInstance() {
        Bundle args = new Bundle();
        SkinHomeFragment fragment = new SkinHomeFragment();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * The dismiss listener cancels the running install and clears the field, so closing the dialog
     * by any means stops the download.
     */
    private void showInstallingDialog(String title, String content) {
        progressDialog = new AlertDialogBuilder(getActivity())
                .builder()
                .setLayout(R.layout.dialog_progress)
                .setProgressView(BaseApp.appContext.getString(R.string.installing), R.id.tv_title, R.id.progress_bar, R.color.save_text_color)
                .create().setOnDismissListener(di -> {
                    onDialogDismissed(di);
                });
        progressDialog.show();
    }
    /**
     * Clears the field so showPurchaseDialog and the dialog callbacks can call this repeatedly.
     */
    private void dismissPurchaseDialog() {
        if (purchaseDialog != null) {
            purchaseDialog.dismiss();
            purchaseDialog = null;
        }
    }

    private void openAllCategories() {
        int id = KeyboardLayoutUtils.getDefaultKeyboardHeight();

        SkinCategoryDetailActivity.launch(getActivity(), getString(R.string.category_all), id, "footerAll");
    }

    /**
     * Builds the screen. The presenter is created first because the listeners below call it.
     * swipeRefresh is looked up before setupBanner because the banner is linked to it there. The
     * spinner is switched on at the end and stays on until the presenter calls
     * setRefreshing(false).
     */
    private void setupViews(View rootView) {
        SkinManager.setCustomSkinTitle(getString(R.string.skin_custom));
        presenter = new SkinListPresenter(this);
        presenter.onStop();
        toolbar = rootView.findViewById(R.id.toolbar);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        appBar = rootView.findViewById(R.id.appbar);
        fab = rootView.findViewById(R.id.fab);

        setupBanner(rootView);

        setupTopButtons(rootView);

        // With VIP enabled, the toolbar title becomes a coin menu showing the balance and a
        // once-a-day red dot; otherwise a plain title uses the keyboard font.
        if (VipConfig.getInstance().isVipEnabled()) {
            View parent = LayoutInflater.from(getContext()).inflate(R.layout.coin_menu, null);
            coinText = parent.findViewById(R.id.vip_menu_coin_text);
            coinRedDot = parent.findViewById(R.id.menu_coin_red);
            updateCoinRedDot(false);
            parent.setOnClickListener(this::onCoinMenuClick);
            coinText.setTypeface(FontManager.getInstance().getTypeface());
            toolbar.setTitleView(parent);
            coinText.setText("" + TaskAccountUtil.getInstance().getCoins());
        } else {
            toolbar.setTitleTypeface(FontManager.getInstance().getTypeface());
            toolbar.setTitle(R.string.activity_skin_title);
        }

        View themeMenu = LayoutInflater.from(getContext()).inflate(R.layout.skin_menu, null);
        themeMenu.findViewById(R.id.my_skin).setOnClickListener(this::onMySkinClick);
        themeMenu.findViewById(R.id.skin_search).setOnClickListener(this::onSearchClick);
        toolbar.addMenuView(themeMenu);

        fab.setOnClickListener(this::onKeyboardTestClick);
        swipeRefresh.setOnRefreshListener(this);
        appBar.addOnOffsetChangedListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getColor(com.lorrelix.emojicon.R.color.keyboard_primary_color));
        recyclerView = rootView.findViewById(R.id.recycler_view);

        // Two-column grid with right-to-left layout on; each item's getSpanSize decides its width,
        // so 2 fills a row and 1 takes half.
        RtlGridLayoutManager layoutManager2 = new RtlGridLayoutManager(getActivity(), 2);
        layoutManager2.setRtl(true);
        recyclerView.setLayoutManager(layoutManager2);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration());
        adapter = new SkinMultipleItemAdapter(new ArrayList<>());
        adapter.openLoadAnimation(1);
        adapter.setSpanSizeLookup(this::getItemSpanSize);
        adapter.setLoadMoreView(new SkinLoadMoreView());

        // Scrolling to the end requests the current page with silent set to true; appendSkins then
        // moves page forward.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.updateItemState(page, true);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions past the data list, such as load-more or footer rows, are ignored.
                if (SkinHomeFragment.this.adapter == null || SkinHomeFragment.this.adapter.getData() == null) {
                    return;
                }
                if (position >= SkinHomeFragment.this.adapter.getData().size()) {
                    return;
                }
                int id = SkinHomeFragment.this.adapter.getItem(position).getId();
                String title = SkinHomeFragment.this.adapter.getItem(position).getContent();
                String reportName = SkinHomeFragment.this.adapter.getItem(position).getRemark();
                // The more-click report is sent for every valid position, even when the tapped
                // child is neither more button.
                SkinHomeReporter.reportMoreClick(BaseApp.appContext, reportName);
                // Both "more" buttons open the same category detail screen, using the item's id,
                // content as the title and remark as the report name.
                if (view.getId() == R.id.big_category_more) {
                    SkinCategoryDetailActivity.launch(getActivity(), title, id, reportName);
                } else if (view.getId() == R.id.more) {
                    SkinCategoryDetailActivity.launch(getActivity(), title, id, reportName);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        swipeRefresh.setRefreshing(true);

        // The counter defaults to 1 and is saved incremented while it is at most 3: visits give 2,
        // 3, then 4, after which it stays at 4. On the third visit the value reaches 4, so
        // showGuide may run from then on.
        enterHomeTimes = PreferenceUtils.getInt(BaseApp.appContext, "ENTER_SKIN_HOME_TIME", 1);
        if (enterHomeTimes <= 3) {
            enterHomeTimes++;
            PreferenceUtils.putInt(BaseApp.appContext, "ENTER_SKIN_HOME_TIME", enterHomeTimes);
        }
    }

    /**
     * With true it looks for network TYPE_SKIN items, and with false for TYPE_LOCAL_SKIN items.
     * showPage and appendSkins use this to decide whether to merge or replace, depending on which
     * half arrived first. Returns false before the adapter exists.
     */
    private boolean hasItemType(boolean hasDownloadedSkins) {
        if (adapter == null) {
            return false;
        }
        if (adapter.getData().size() < 0) {
            return false;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            int itemType = adapter.getData().get(i).getItemType();
            if (hasDownloadedSkins ? itemType == SkinMultipleItemAdapter.TYPE_SKIN : itemType == SkinMultipleItemAdapter.TYPE_LOCAL_SKIN) {
                return true;
            }
        }
        return false;
    }

    /**
     * A skin counts as locked only when VIP is enabled, the skin is VIP-only, it has not been
     * unlocked with coins, and the user is not VIP; any of these failing makes it free to install.
     */
    private boolean checkSkinLocked(Skin skin) {
        FeatureToggle.isEnabled();
        return VipConfig.getInstance().isVipEnabled()
                && skin.isVip_only() && !TaskAccountUtil.getInstance().hasUnlockedSkin(skin.getName())
                && !VipConfig.getInstance().isVip();
    }

    private void setupTopButtons(View rootView) {
        skinPicButton = rootView.findViewById(R.id.skin_pic);
        customSkinText = rootView.findViewById(R.id.skin_custom);
        categoryText = rootView.findViewById(R.id.skin_category);

        vipEntryImage = rootView.findViewById(R.id.vip_entry_image);
        vipEntryBlank = rootView.findViewById(R.id.vip_entry_blank);
        updateVipEntry();
        vipEntryImage.setOnClickListener(this::onVipEntryClick);

        // The picked image comes back as request 22, which onActivityResult forwards to the crop
        // screen. If starting the picker throws, for example when no app handles ACTION_PICK, a
        // failure toast is shown.
        skinPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 22);
                    new EventTracker(getActivity())
                            .setEvent("guideBar").addParam("home", "首页引导栏：相册").send();
                    new EventTracker(getActivity())
                            .setEvent("CustomSkin").addParam("home", "首页进入相册").send();
                } catch (Exception e) {
                    ToastUtil.show(getContext(), com.lorrelix.emojicon.R.string.opera_fail);
                }
            }
        });
        customSkinText.setOnClickListener(this::onGuideBarCustomClick);
        categoryText.setOnClickListener(this::onGuideBarCategoryClick);
        // Builds the crop output folder now so it is ready when the picked image returns.
        initCustomSkinDir();
    }

    private void setupBanner(View rootView) {
        // Cycling is off and auto-scroll is on; auto-scroll is stopped and restarted in onPause
        // and onResume.
        skins = new ArrayList<>();
        banner = rootView.findViewById(R.id.banner);
        banner.setCycleEnabled(false);
        banner.setAutoScrollEnabled(true);
        banner.setSwipeRefreshLayout(swipeRefresh);

        // The adapter is created only once per fragment instance, and auto-scroll starts together
        // with it.
        if (bannerAdapter == null) {
            bannerAdapter = new SkinBannerPagerAdapter(BaseApp.appContext, skins, 1);
            banner.setAdapter(bannerAdapter);
            banner.startAutoScroll();
        }

        banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Logs an ad impression only when the host is on tab 0, the fragment is visible, the
            // app bar is expanded and the selected banner item is an ad. The host activity is cast
            // to MainActivity.
            @Override
            public void onPageSelected(int position) {
                if (getActivity() == null) {
                    return;
                }
                if (!((MainActivity) getActivity()).isCurrentTab(0)) {
                    return;
                }
                if (bannerAdapter != null) {
                    Skin item = bannerAdapter.getItem(position);
                    if (item != null && item.isAd() && !isHidden() && verticalOffset >= 0) {
                        new EventTracker(BaseApp.appContext)
                                .setEvent("ad_promotion")
                                .addParam("showDetail", "skinBanner_" + item.getReportName())
                                .send();

                    }
                }
            }
        });

        bannerAdapter.setOnSkinClickListener(new SkinBannerPagerAdapter.OnSkinClickListener() {
            @Override
            public void onSkinClick(Skin skin) {
                // Ad banners open an external target. Info "apk" builds a market link from the
                // package in url, "url" opens the url directly, and any other value opens nothing
                // but is still logged. resolveActivity skips the launch when no app can handle it,
                // and any exception is swallowed.
                if (skin.isAd()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String type = skin.getInfo();
                        if ("apk".equals(type)) {
                            String pkg = skin.getUrl();
                            intent.setData(Uri.parse("market://details?id=" + pkg));
                        } else if ("url".equals(type)) {
                            intent.setData(Uri.parse(skin.getUrl()));
                        } else {
                            intent = null;
                        }
                        if (intent != null && intent.resolveActivity(BaseApp.appContext.getPackageManager()) != null) {
                            startActivity(intent);
                        }
                        new EventTracker(BaseApp.appContext)
                                .setEvent("ad_promotion")
                                .addParam("click", "skinBanner")
                                .addParam("ad_id", skin.getReportName())
                                .addParam("type", type)
                                .send();
                    } catch (Exception ignore) {

                    }
                } else {
                    new EventTracker(BaseApp.appContext)
                            .setEvent("SkinBannerClick")
                            .addParam("click", skin.getReportName())
                            .send();
                    // Non-ad banners are handled in this order. Installed skins are applied at
                    // once. VIP-only skins install for premium users and show the subscription
                    // dialog for others. Remaining skins show the coin purchase dialog when
                    // checkSkinLocked holds, and otherwise install with a progress dialog.
                    if (skin.isInstalled()) {
                        presenter.applySkin(skin);
                        applyInstalledSkin(skin);
                    } else if (skin.isVip_only()) {
                        if (SubscriptionManager.getInstance().isPremium()) {
                            showInstalling(getString(R.string.skin_install), getString(R.string.skin_installing));
                            presenter.selectSkin(skin);
                            presenter.installSkin(skin);
                        } else {
                            SubscriptionLogger.logFrom("banner");
                            SubscriptionDialog dialog = new SubscriptionDialog(requireActivity())
                                    .setSkin(skin);
                            dialog.setListener(this::subscribe);
                            dialog.show();
                        }
                    } else {
                        if (checkSkinLocked(skin)) {
                            showPurchaseDialog(skin);
                        } else {
                            showInstalling(getString(R.string.skin_install), getString(R.string.skin_installing));
                            GiftLogger.INSTANCE.logSkinDownload(skin.getName());
                            presenter.selectSkin(skin);
                            presenter.installSkin(skin);
                        }
                    }
                }
            }

            // Forwards a subscription choice from the banner dialog to the host context.
            private void subscribe(Skin skin, String sku) {
                subscribeListener.onSubscribe(skin, sku);
            }
        });
    }

    /**
     * Runs for any dismissal of the install dialog, including a user cancel, so the presenter's
     * install is cancelled as well.
     */
    private void onDialogDismissed(DialogInterface di) {
        presenter.cancelInstall();
        progressDialog = null;
    }

    /**
     * Footer shortcut; reports the click and then opens the custom skin page.
     */
    private void onCustomSkinClick(View view) {
        SkinHomeReporter.reportFooterClick("customSkin");
        CustomSkinNavigator.openSkinPage(getActivity(), "home_foot");
    }

    private void onAllCategoryClick(View view) {
        SkinHomeReporter.reportFooterClick("allCategory");
        openAllCategories();
    }

    private void onVipEntryClick(View view) {
        startActivity(new Intent(getActivity(), SubscriptionsDialogActivity.class));
    }

    private void onGuideBarCustomClick(View view) {
        new EventTracker(getActivity())
                .setEvent("guideBar").addParam("home", "首页引导栏：进入自定义皮肤界面").send();
        CustomSkinNavigator.openSkinPage(getActivity(), "home_guideBar");
    }

    private void onGuideBarCategoryClick(View view) {
        new EventTracker(getActivity())
                .setEvent("guideBar").addParam("home", "首页引导栏：进入分类").send();
        startActivity(new Intent(getActivity(), SkinCategoryActivity.class));
    }

    /**
     * Opening the coin page hides the red dot and stores today, so the dot stays hidden until the
     * date changes.
     */
    private void onCoinMenuClick(View view) {
        GiftLogger.INSTANCE.logEnterPage("Coins_page");
        updateCoinRedDot(true);
        startActivity(new Intent(getActivity(), VipDetailActivity.class));
    }

    /**
     * Returns as REQUEST_MY_SKIN, and an OK result reloads the list.
     */
    private void onMySkinClick(View view) {
        startActivityForResult(new Intent(getActivity(), MySkinActivity.class), REQUEST_MY_SKIN);
        new EventTracker(getActivity())
                .setEvent("CustomSkin").addParam("home", "首页进入设置").send();
    }

    private void onSearchClick(View view) {
        SkinSearchActivity.start(getContext());
    }

    private void onKeyboardTestClick(View view) {
        InputTestActivity.start(getActivity(), "skin_page");
    }

    /**
     * Span lookup for the grid. Falls back to 1 when the adapter or data is missing or the
     * position is past the data list, such as the load-more row.
     */
    private int getItemSpanSize(GridLayoutManager layoutManager, int position) {
        if (adapter == null) {
            return 1;
        }
        if (adapter.getData() == null) {
            return 1;
        }
        if (position >= adapter.getData().size()) {
            return 1;
        }
        return adapter.getItem(position).getSpanSize();
    }

    private void onSubscribeSkinSelected(Skin skin, String sku) {
        subscribeListener.onSubscribe(skin, sku);
    }

    private void onSubscribeItemSelected(Skin skin, String sku) {
        subscribeListener.onSubscribe(skin, sku);
    }

    /**
     * Handles grid taps by item type: network skins, local skins, the subscribe row and ad rows.
     * Out-of-range positions are ignored and every valid tap is reported with the item's remark.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position < 0 || position >= this.adapter.getData().size()) {
            return;
        }

        SkinMultipleItem skinMultipleItem = this.adapter.getItem(position);
        int itemType = skinMultipleItem.getItemType();
        String reportName = skinMultipleItem.getRemark();
        SkinHomeReporter.reportItemClick(BaseApp.appContext, reportName);
        Skin skin = skinMultipleItem.getSkin();

        // Network skins follow the same order as banner taps: apply if installed, subscription
        // gate if VIP-only, otherwise the coin lock check. No progress dialog is opened from here.
        if (itemType == SkinMultipleItemAdapter.TYPE_SKIN) {
            if (skin.isInstalled()) {
                presenter.applySkin(skin);
                applyInstalledSkin(skin);
                reportSkinSelected(skin);
            } else if (skin.isVip_only()) {
                SubscriptionLogger.logClickVipUser();
                if (SubscriptionManager.getInstance().isPremium()) {
                    presenter.selectSkin(skinMultipleItem.getSkin());
                    presenter.installSkin(skinMultipleItem.getSkin());
                } else {
                    SubscriptionLogger.logFrom("skin");
                    SubscriptionDialog dialog = new SubscriptionDialog(requireActivity())
                            .setSkin(skinMultipleItem.getSkin());
                    dialog.setListener(this::onSubscribeSkinSelected);
                    dialog.show();
                }
            } else {
                // The skin is selected in the presenter before the lock check, so this happens for
                // locked skins too.
                presenter.selectSkin(skinMultipleItem.getSkin());
                if (checkSkinLocked(skin)) {
                    showPurchaseDialog(skin);
                } else {
                    GiftLogger.INSTANCE.logSkinDownload(skinMultipleItem.getSkin().getName());
                    presenter.installSkin(skinMultipleItem.getSkin());
                }
            }
        } else if (itemType == SkinMultipleItemAdapter.TYPE_LOCAL_SKIN) {
            // Built-in skins are matched by identity against SkinManager's instances. Default
            // applies a null skin, which is stored and reported as "default". The two picture
            // skins first copy their asset background into the pic1 or pic2 folder along with
            // keyboard images, then apply.
            if (skin == SkinManager.defaultSkin) {
                applyInstalledSkin(null);
                presenter.selectSkin(null);
                reportSkinSelected(null);
            } else if (skin == SkinManager.picSkin1) {
                presenter.copySkinAsset("skin_11.png", "pic1", "bkg_keyboard.png");
                presenter.copyKeyboardImages("pic1");
                applyInstalledSkin(SkinManager.picSkin1);
                presenter.selectSkin(SkinManager.picSkin1);
                reportSkinSelected(SkinManager.picSkin1);
            } else if (skin == SkinManager.picSkin2) {
                presenter.copySkinAsset("skin_12.png", "pic2", "bkg_keyboard.png");
                presenter.copyKeyboardImages("pic2");
                applyInstalledSkin(SkinManager.picSkin2);
                presenter.selectSkin(SkinManager.picSkin2);
                reportSkinSelected(SkinManager.picSkin2);
            } else {
                applyInstalledSkin(skin);
                presenter.selectSkin(skin);
                reportSkinSelected(skin);
            }
        } else if (itemType == SkinMultipleItemAdapter.TYPE_SUBSCRIBE) {
            // Premium users tapping the subscribe row get no response.
            if (!SubscriptionManager.getInstance().isPremium()) {
                SubscriptionLogger.logFrom("item");
                SubscriptionDialog dialog = new SubscriptionDialog(requireActivity());
                dialog.setListener(this::onSubscribeItemSelected);
                dialog.show();
            }
        } else if (itemType == SkinMultipleItemAdapter.TYPE_AD) {
            // Same target rules as banner ads ("apk" to a market link, "url" direct, otherwise
            // nothing), but without the new-task flag and without a try block.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = skin.getInfo();
            if ("apk".equals(type)) {
                String pkg = skin.getUrl();
                intent.setData(Uri.parse("market://details?id=" + pkg));
            } else if ("url".equals(type)) {
                intent.setData(Uri.parse(skin.getUrl()));
            } else {
                intent = null;
            }
            if (intent != null && intent.resolveActivity(BaseApp.appContext.getPackageManager()) != null) {
                startActivity(intent);
            }
            new EventTracker(BaseApp.appContext)
                    .setEvent("ad_promotion")
                    .addParam("click", "skinList")
                    .addParam("ad_id", skin.getReportName())
                    .addParam("type", type)
                    .send();
        }
    }

    /**
     * Closes the purchase dialog before leaving for the VIP detail screen.
     */
    private void onVipDetailClick() {
        dismissPurchaseDialog();
        startActivity(new Intent(getActivity(), VipDetailActivity.class));
    }

    /**
     * Coin redemption from the purchase dialog. A skin already unlocked installs at once. A price
     * above the balance opens the coin page instead, for example a price of 300 with 200 coins.
     * Otherwise coins are exchanged, and the skin installs on success or a network toast appears
     * on failure. The loading dialog is dismissed on every path.
     */
    private void onTaskRedeem(Skin skin, String sku) {
        dismissPurchaseDialog();

        if (TaskAccountUtil.getInstance().hasUnlockedSkin(skin.getName())) {
            LoadingDialogManager.getInstance().dismiss();
            showInstalling(getString(R.string.skin_install), getString(R.string.skin_installing));
            presenter.installSkin(skin);
            return;
        }

        if (skin.getPrice() > TaskAccountUtil.getInstance().getCoins()) {
            startActivity(new Intent(getActivity(), VipDetailActivity.class));
            return;
        }

        LoadingDialogManager.getInstance().show(getActivity());
        TaskAccountUtil.getInstance().exchangeCoins(sku, 3,
                new TaskAccountUtil.TaskCallBack() {
                    @Override
                    public void onSuccess(@Nullable Object object) {
                        LoadingDialogManager.getInstance().dismiss();
                        showInstalling(getString(R.string.skin_install), getString(R.string.skin_installing));
                        presenter.installSkin(skin);
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.show(BaseApp.appContext, R.string.try_after_connect_network);
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Subscribe choice from the purchase dialog: closes it and opens the subscriptions screen.
     */
    private void onSubscriptionDialogOk(String sku) {
        dismissPurchaseDialog();
        startActivity(new Intent(getActivity(), SubscriptionsDialogActivity.class));
    }

    /**
     * Inflated against the list's parent without attaching, so its layout params resolve; the
     * footer's buttons lead to custom skins and all categories.
     */
    private View createLoadEndView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.skin_load_end_layout, (ViewGroup) recyclerView.getParent(), false);
        view.findViewById(R.id.custom_skin).setOnClickListener(this::onCustomSkinClick);
        view.findViewById(R.id.all_category).setOnClickListener(this::onAllCategoryClick);
        return view;
    }

    /**
     * A null skin is reported as "default". Reporting errors are swallowed so they cannot disturb
     * applying a skin.
     */
    private void reportSkinSelected(Skin skin) {
        String skinName = skin == null ? "default" : skin.getReportName();
        try {
            SkinHomeReporter.reportSkinApplied(BaseApp.appContext, skinName);
            new EventTracker(BaseApp.appContext)
                    .setEvent("onSelectSkinSuccess")
                    .addParam("skin", skinName)
                    .send();
        } catch (Exception ignore) {
        }
    }

    /**
     * Restarts the list from page 1. It clears the items, disables load-more, shows the shimmer
     * placeholder as the empty view and removes the footers, then asks the presenter for page 1.
     * Returns early before setupViews, for example when a sticky event arrives during registration
     * in onCreate.
     */
    private void reloadSkins(boolean silent) {
        if (adapter == null) {
            return;
        }
        adapter.replaceData(new ArrayList<>());
        page = 1;
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.shimmer_skin_loading, (ViewGroup) recyclerView.getParent());
        adapter.removeAllFooterView();
        presenter.updateItemState(page, silent);
    }

    /**
     * Marks the first skin with a matching name, compared case-insensitively, as installed in both
     * the grid and banner lists. Errors while marking are swallowed. It then applies the skin
     * globally, stores its name ("default" for null), redraws the grid and opens the keyboard test
     * screen. With null, nothing is marked and the default skin is applied.
     */
    private void applyInstalledSkin(Skin appliedSkin) {
        try {
            for (int i = 0; i < adapter.getData().size(); i++) {
                Skin skin = adapter.getItem(i).getSkin();
                if (appliedSkin != null && skin != null && skin.getName().equalsIgnoreCase(appliedSkin.getName())) {
                    skin.setInstalled(true);
                    break;
                }
            }
        } catch (Exception ignore) {
        }
        try {
            for (int i = 0; i < skins.size(); i++) {
                Skin skin = skins.get(i);
                if (appliedSkin != null && skin != null && skin.getName().equalsIgnoreCase(appliedSkin.getName())) {
                    skin.setInstalled(true);
                    break;
                }
            }
        } catch (Exception ignore) {
        }
        SkinManager.applySkin(BaseApp.appContext, appliedSkin, true);
        PreferenceUtils.putString(getActivity(), "current_skin_name", appliedSkin == null ? "default" : appliedSkin.getName());
        adapter.notifyDataSetChanged();
        InputTestActivity.start(getActivity(), "skin_page");

    }

    /**
     * Any earlier purchase dialog is closed first so only one is open; the exchange, subscribe and
     * VIP-detail callbacks route back into this fragment.
     */
    private void showPurchaseDialog(Skin skin) {
        if (getActivity() == null) {
            return;
        }
        dismissPurchaseDialog();
        purchaseDialog = new SkinUnlockDialog(getActivity(), skin.getPreview_url(), skin.getTitle(), skin.getName(), skin.getPrice(), R.style.DialogStyle, skin.getVipBkg(), skin.getVipDetails(), skin.getVip_vd_bkg());
        purchaseDialog.show();
        purchaseDialog.setOnExchangeListener((sku) -> this.onTaskRedeem(skin, sku));
        purchaseDialog.setOnSubscribeListener((sku) -> this.onSubscriptionDialogOk(sku));
        purchaseDialog.setOnVipDetailListener(this::onVipDetailClick);
    }

    /**
     * The red dot is tracked per day with an English-locale yyyy-MM-dd string. A click stores
     * today and hides the dot. On later calls it stays hidden while the stored day equals today
     * and reappears once the date changes. An empty stored value makes it visible.
     */
    private void updateCoinRedDot(boolean setClicked) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        }
        String today = dateFormat.format(System.currentTimeMillis());
        if (setClicked) {
            coinRedDot.setVisibility(View.GONE);
            PreferenceUtils.putString(BaseApp.appContext, "KEY_TASK_RED_DAY", today);
        } else {
            String clickDay = PreferenceUtils.getString(BaseApp.appContext, "KEY_TASK_RED_DAY", "");
            if (today.equals(clickDay)) {
                coinRedDot.setVisibility(View.GONE);
            } else {
                coinRedDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same slot search as addSubscribeItem. If no subscribe row exists and a slot after the local
     * skins is found, a new full-width subscribe item is inserted there. An empty list, or one
     * without local skins, gets nothing.
     */
    private void ensureSubscribeItem() {
        if (adapter == null) {
            return;
        }
        boolean contains = false;
        int index = 0;
        List<SkinMultipleItem> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            SkinMultipleItem item = data.get(i);
            if (item.getItemType() == SkinMultipleItemAdapter.TYPE_SUBSCRIBE) {
                contains = true;
                break;
            }
            if (item.getItemType() == SkinMultipleItemAdapter.TYPE_LOCAL_SKIN) {
                if (i + 1 < data.size() && data.get(i + 1).getItemType() == SkinMultipleItemAdapter.TYPE_DIVIDER) {
                    index = i + 1;
                    break;
                }
                if (i + 1 == data.size()) {
                    index = i + 1;
                    break;
                }
            }
        }
        if (!contains && index != 0) {
            // Span size 2 makes the row fill the whole two-column grid.
            SkinMultipleItem item = new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_SUBSCRIBE, 2);
            adapter.getData().add(index, item);
            adapter.notifyItemInserted(index);
        }
    }

    /**
     * Hides the VIP banner and its spacer when VIP is disabled; otherwise picks the member or
     * non-member image. Called again on each VipStatusEvent.
     */
    private void updateVipEntry() {
        if (!VipConfig.getInstance().isVipEnabled()) {
            vipEntryImage.setVisibility(View.GONE);
            vipEntryBlank.setVisibility(View.GONE);
        } else {
            if (VipConfig.getInstance().isVip()) {
                vipEntryImage.setImageResource(R.drawable.vip_user_banner);
            } else {
                vipEntryImage.setImageResource(R.drawable.vip_entry_banner);
            }
        }
    }

    /**
     * Builds a new timestamped path under the external pictures folder, inside
     * customSkin/.nomedia. If that throws, for example because getExternalFilesDir returned null,
     * it uses the internal files folder instead. Each call gives a different path.
     */
    public void initCustomSkinDir() {
        String path;
        try {
            path = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + "/customSkin/.nomedia/" + System.currentTimeMillis();
        } catch (Exception e) {
            path = getActivity().getFilesDir().getAbsolutePath() + "/customSkin/.nomedia/" + System.currentTimeMillis();
        }
        if (!TextUtils.isEmpty(path)) {
            customSkinDir = new File(path);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the host does not implement SubscribeListener.
        subscribeListener = (SubscribeListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below are
        // delivered for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any install dialog before the fragment goes away.
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released with the view, while EventBus registration lasts until
        // onDestroy.
        presenter.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner scrolls on its own only while the fragment is resumed.
        banner.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.stopAutoScroll();
    }

    /**
     * Shows a one-time tap-target hint on the toolbar icon. It needs the entry counter above 3,
     * the flag still set, tab 0 current and the root view present. Dismissing the hint clears the
     * flag so it is not shown again, and any error while showing it is swallowed.
     */
    public void showGuide() {
        if (enterHomeTimes <= 3) {
            return;
        }
        boolean showGuide = PreferenceUtils.getBoolean(BaseApp.appContext, "ENTER_SKIN_HOME_TIME_GUIDE_SHOW", true);
        if (showGuide) {
            if (getActivity() == null) {
                return;
            }
            if (!((MainActivity) getActivity()).isCurrentTab(0)) {
                return;
            }
            if (rootView == null) {
                return;
            }
            try {
                View view = rootView.findViewById(com.lorrelix.sound.R.id.toolbar_icon);
                TapTargetView.showFor(getActivity(), TapTarget.forView(view, getString(R.string.download_skin_guide), "").outerCircleColor(R.color.black).targetRadius(20).targetCircleColor(com.lorrelix.emojicon.R.color.keyboard_primary_color)
                                .transparentTarget(true).cancelable(true).textColor(com.lorrelix.areatype.R.color.white),
                        new TapTargetView.Listener() {
                            @Override
                            public void onTargetDismissed(TapTargetView view, boolean fromUser) {
                                super.onTargetDismissed(view, fromUser);
                                PreferenceUtils.putBoolean(BaseApp.appContext, "ENTER_SKIN_HOME_TIME_GUIDE_SHOW", false);
                            }
                        });
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Keeps the toolbar coin count in line with the account; skipped when VIP is off and the coin
     * view was never created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountInfoChange(AccountInfoUpdateEvent event) {
        if (coinText != null) {
            coinText.setText("" + TaskAccountUtil.getInstance().getCoins());
        }
    }

    /**
     * Sticky, so a deletion posted before registration is still delivered and triggers a reload
     * once the adapter exists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDeleteSkinFromSpaceManager(DeleteFromSpaceEvent event) {
        reloadSkins(false);
    }

    /**
     * Saves the current skin's name before reloading, so the rebuilt list reflects the new skin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinChangedEvent event) {
        Skin skin = SkinManager.getCurrentSkin();
        if (skin != null) {
            PreferenceUtils.putString(getActivity(), "current_skin_name", skin.getName());
        }
        reloadSkins(false);
    }

    /**
     * Continues the multi-step flows; any result other than OK is ignored. Request 22 carries the
     * picked image to CropActivity along with customSkinDir. Request 23 opens the custom skin
     * editor with the cropped image path and logs the source. Any other code stores the current
     * skin name, then reloads for REQUEST_MY_SKIN or redraws and opens the keyboard test for
     * REQUEST_CUSTOM_SKIN.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 22) {
            // A missing picked-image Uri ends the flow without starting the crop step.
            if (data == null || data.getData() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), CropActivity.class);
            intent.setData(data.getData());
            if (customSkinDir != null) {
                intent.putExtra("dir", customSkinDir.getAbsolutePath());
            }
            startActivityForResult(intent, 23);
        } else if (requestCode == 23) {
            String image = data.getStringExtra("image");
            if (!TextUtils.isEmpty(image)) {
                Intent intent = new Intent(getActivity(), CustomSkinActivity.class);
                intent.putExtra("BKG_KEY", image);
                intent.putExtra("ujnnfea", true);
                startActivityForResult(intent, REQUEST_CUSTOM_SKIN);
            }
            // The source is logged even when no image path came back.
            String fromCamera = data.getStringExtra("fromCamera");
            new EventTracker(getContext())
                    .setEvent("customSkin")
                    .addParam("from", fromCamera)
                    .send();
        } else {
            try {
                Skin skin = SkinManager.getCurrentSkin();
                if (skin != null) {
                    PreferenceUtils.putString(getActivity(), "current_skin_name", skin.getName());
                }
                if (requestCode == REQUEST_MY_SKIN) {
                    reloadSkins(false);
                }
                if (requestCode == REQUEST_CUSTOM_SKIN) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    InputTestActivity.start(getActivity(), "skin_page");
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Updates the VIP banner image when membership status changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStatusUpdate(VipStatusEvent event) {
        updateVipEntry();
    }
}
