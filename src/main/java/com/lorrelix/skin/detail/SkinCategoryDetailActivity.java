/*
 * Shows one server category of skins in a two-column grid, asking for PAGE_SIZE skins per request
 * as the list scrolls. A skin is marked installed when its folder already holds info.json. A tap
 * does one of three things: it applies an installed skin at once, opens the subscription dialog
 * for a locked VIP skin, or hands the skin to SkinDownloadPresenter. The presenter then calls back
 * through the SkinDownloadView methods to open, advance and close the progress dialog and to
 * report success or failure. The page counter, adapter and dialog are shared by the load and
 * install callbacks, which all run on the main thread.
 */
package com.lorrelix.skin.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cafebazaar.util.Purchase;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.SkinListEntity;
import com.lorrelix.areatype.widget.AlertDialogBuilder;
import com.lorrelix.baseapp.EffectHelper;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.skin.download.SkinDownloadContract;
import com.lorrelix.skin.download.SkinDownloadPresenter;
import com.lorrelix.skin.home.SkinLoadMoreView;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.view.InputTestActivity;
import com.lorrelix.MainActivity;
import com.lorrelix.gifts.SubscriptionsDialogActivity;
import com.lorrelix.subscription.SubscriptionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * The skins of one server category, page by page. A tap applies an installed skin, downloads and
 * applies a free one, and keeps a VIP-only one locked (the subscription dialog) for a user who is
 * not premium.
 */
public class SkinCategoryDetailActivity extends BaseActivity implements SkinDownloadContract.SkinDownloadView {
    private static final String SKINS_URL = "https://ime-skin.example/api/skin/get_skins/";
    /**
     * Sent as the page size on each request; the server's total then decides when paging stops
     * (see onNext).
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Holds every page request so onDestroy can dispose any that are still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private SSAdapter adapter;
    private SkinDownloadPresenter presenter;
    /**
     * The open install dialog, or null; showInstalling keeps an open one, and both ways of closing
     * it reset this to null.
     */
    private AlertDialogBuilder progressDialog;
    private int categoryId;
    /**
     * The next page to ask for, counted from 1. It moves on only after a page loads, so a failed
     * page is asked for again on the next load-more.
     */
    private int page = 1;

    /**
     * Opens the category: its title, its id on the server and the name its events report.
     */
    public static void launch(Activity activity, String title, int id, String reportName) {
        // A null activity opens nothing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SkinCategoryDetailActivity.class);
        // onCreate reads back category_id (0 when absent) and category_name.
        intent.putExtra("category_id", id);
        intent.putExtra("category_name", title);
        intent.putExtra("remark", reportName);
        activity.startActivity(intent);
    }

    /** Keeps the subscription state of a purchase found by a billing query or flow (MainActivity.updatePurchase). */
    public static void updatePurchase(@Nullable Purchase purchase) {
        MainActivity.updatePurchase(purchase);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_category_detail);
        categoryId = getIntent().getIntExtra("category_id", 0);
        TextView title = findViewById(R.id.category_detail_title);
        title.setText(getIntent().getStringExtra("category_name"));
        presenter = new SkinDownloadPresenter(this);

        RecyclerView recyclerView = findViewById(R.id.category_detail_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new SSAdapter(R.layout.skin_list_item, new ArrayList<>());
        adapter.setLoadMoreView(new SkinLoadMoreView());
        // The lambda reads page when the adapter asks for more, so each scroll to the end requests
        // the page after the last one loaded.
        adapter.setOnLoadMoreListener(() -> loadPage(page), recyclerView);
        adapter.setOnItemClickListener((a, view, position) -> onSkinClick(adapter.getItem(position)));
        recyclerView.setAdapter(adapter);
        // Only the first page is loaded here; later pages come from the load-more listener.
        loadPage(page);
    }

    private void loadPage(int target) {
        disposables.add(ApiClient.getApi().getSkinList(SKINS_URL + "?category_id=" + categoryId, PAGE_SIZE, target,
                String.valueOf(ApiClient.getVersionCode()), EffectHelper.yearClass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SkinListEntity>() {
                    @Override
                    public void onNext(SkinListEntity entity) {
                        // A null body or a non-zero result code counts as a failed load, and page
                        // stays unchanged for the retry.
                        if (entity == null || entity.getResult() != 0) {
                            adapter.loadMoreFail();
                            return;
                        }
                        List<Skin> skins = new ArrayList<>();
                        for (Skin skin : entity.getData().getSkins()) {
                            // A skin counts as installed when info.json exists in its folder, the
                            // file SkinDownloadPresenter.download leaves there before it moves a
                            // skin into place.
                            skin.setInstalled(new File(SkinManager.getSkinDir(SkinCategoryDetailActivity.this, skin), "info.json").exists());
                            skins.add(skin);
                        }
                        adapter.addData(skins);
                        page = target + 1;
                        // Paging goes on while fewer skins are shown than the server's total and
                        // this page was not empty. Example with a total of 45: pages of 20 give 20
                        // and then 40 (continue), then 5 more make 45 and paging ends. An empty
                        // page also ends it even when the total is higher.
                        if (adapter.getData().size() < entity.getData().getTotal() && !skins.isEmpty()) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse errors mark the load failed so the adapter can retry
                        // the same page.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void onSkinClick(Skin skin) {
        if (skin == null) {
            return;
        }
        // The installed check comes before the VIP check, so an installed VIP skin is applied even
        // for a user who is not premium; only a skin still to be downloaded is held back.
        if (skin.isInstalled()) {
            onInstallSuccess(skin);
        } else if (skin.isVip_only() && !SubscriptionManager.getInstance().isPremium()) {
            // The skin is passed to the dialog as the intent extra named skin.
            startActivity(new Intent(this, SubscriptionsDialogActivity.class).putExtra("skin", skin));
        } else {
            // Selecting the skin first makes the presenter also call onSkinSelected once this skin
            // is installed.
            presenter.selectSkin(skin);
            presenter.installSkin(skin);
        }
    }

    @Override
    public void showInstalling(String title, String content) {
        // An open dialog is kept, so a second install start does not stack a second dialog.
        if (progressDialog != null) {
            return;
        }
        progressDialog = new AlertDialogBuilder(this)
                .builder()
                .setLayout(R.layout.dialog_progress)
                .setProgressView(getString(R.string.installing), R.id.tv_title, R.id.progress_bar, R.color.save_text_color)
                .setOnDismissListener(dialog -> {
                    presenter.cancelInstall();
                    progressDialog = null;
                });
        progressDialog.show();
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Progress only moves forward; a smaller value arriving later leaves the bar as it is.
        if (progressDialog != null && progressDialog.getProgress() < progress) {
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onInstallSuccess(Skin skin) {
        // Marks the item installed so the grid redraw below shows it that way, whether it came
        // from a tap on an installed skin or from a finished download.
        skin.setInstalled(true);
        SkinManager.applySkin(this, skin, true);
        // Stores the applied skin's name under current_skin_name.
        PreferenceUtils.putString(this, "current_skin_name", skin.getName());
        adapter.notifyDataSetChanged();
        // Then opens the input test screen, passing category_page.
        InputTestActivity.start(this, "category_page");
    }

    @Override
    public void onInstallFailed() {
        ToastUtil.showShort(this, R.string.skin_install_fail);
    }

    @Override
    public void onSkinSelected(Skin skin) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the page loads, and letting the presenter cancel its install and drop this
        // view, keeps callbacks from reaching the destroyed screen.
        disposables.clear();
        presenter.onDestroy();
    }
}
