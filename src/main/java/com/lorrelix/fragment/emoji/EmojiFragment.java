/*
 * Lists emoji packs in a pull-to-refresh list and lets the user pick one, acting as the view side
 * of EmojiContract while EmojiPresenter loads, downloads and updates packs. A list load starts
 * from a pull, a tap on the empty failure view or a ChooseRefreshEvent, and the fragment draws
 * whatever it is handed through showEmojiList or showLoadError. Tapping a row's button opens the
 * input test for the pack in use, asks the presenter to update or download another pack, or
 * applies a local pack at once. The presenter reports back through the progress, dialog and
 * applyEmoji callbacks. EventBus registration in onCreate is paired with unregistering in
 * onDestroy, which also closes both dialogs and the presenter.
 */
package com.lorrelix.fragment.emoji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.emojicon.bean.EmojiInfo;
import android.view.emojicon.EmojiManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.api.model.ChooseRefreshEvent;
import com.lorrelix.areatype.widget.AlertDialogBuilder;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseFragment;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.widgets.LoadFailView;
import com.lorrelix.baselibrary.widgets.RtlLinearLayout;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.view.InputTestActivity;

import mode.KeyboardMode;
import events.EmojiRefreshEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiFragment extends BaseFragment implements EmojiContract.View2,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument key under which the requested emoji type is kept in the fragment's arguments
     * bundle.
     */
    private static final String ARG_EMOJI_TYPE = "emojiType";

    /**
     * The emoji tab of the home screen; emojiType is the type the home screen was opened with.
     */
    public static EmojiFragment newInstance(int emojiType) {
        EmojiFragment fragment = new EmojiFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_EMOJI_TYPE, emojiType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the type a later start of the home screen asked for.
     */
    public void setEmojiType(int emojiType) {
        // Only fragments that have an arguments bundle, such as those made by newInstance, keep
        // the value; otherwise it is silently dropped.
        if (getArguments() != null) {
            getArguments().putInt(ARG_EMOJI_TYPE, emojiType);
        }
    }


    private RecyclerView recyclerView;
    private EBAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Spinner dialog from showDownloadDialog; null means none is showing, and dismissDialog resets
     * it to null.
     */
    private ProgressDialog progressDialog = null;
    private LoadFailView loadFailView;
    /**
     * Built at field initialisation with this fragment as its view, so the presenter already
     * exists before onCreate and initViews run.
     */
    private EmojiContract.Presenter presenter = new EmojiPresenter(this);
    /**
     * Progress-bar dialog for downloads; it is set to null once dismissed, which makes
     * updateProgress ignore late progress reports.
     */
    private AlertDialogBuilder progressDialogBuilder;

    @Override
    protected void onPreLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emoji;
    }

    @Override
    protected void initViews() {
        // The layout's root view must itself be the SwipeRefreshLayout, or this cast throws.
        refreshLayout = (SwipeRefreshLayout) rootView;
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.keyboard_primary_color));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = refreshLayout.findViewById(R.id.emoji_recycler);
        adapter = new EBAdapter(R.layout.emoji_item, new ArrayList<>());
        String headStr = getResources().getString(R.string.emoji_item_head);
        // The header row is added only when the string resource is non-empty; with an empty string
        // the list starts directly with packs.
        if (!TextUtils.isEmpty(headStr)) {
            View headView = LayoutInflater.from(getContext()).inflate(R.layout.emoji_choose_head,
                    refreshLayout, false);
            TextView tv = headView.findViewById(R.id.emoji_choose_head_tv);
            tv.setText(headStr);
            adapter.addHeaderView(headView);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // Time of the last accepted tap, kept per listener instance and starting at 0, so the
            // very first tap always passes.
            private long lastClickTime;

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps closer together than the double-tap timeout are dropped: with a 300 ms
                // timeout, taps at 1000 ms and 1200 ms leave only the first one acted on. A
                // dropped tap does not move lastClickTime.
                if (System.currentTimeMillis() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Guards against stale positions, for example a tap that arrives after the list
                // was cleared by showLoadError.
                if (adapter == null || adapter.getData() == null || position < 0 || position >= adapter.getData().size()) {
                    return;
                }
                EmojiInfo info = (EmojiInfo) adapter.getData().get(position);
                try {
                    // Tapping the pack already in use goes straight to the test screen instead of
                    // applying it again.
                    if (EmojiManager.getCurrentEmoji().equals(info.getName())) {
                        //当前皮肤 跳转测试入口
                        launchInputTest();
                    } else {
                        // An empty download URL means the pack is already on the device, because
                        // applyEmoji clears the URL. isNeedUpdate is checked before this, so a
                        // pack flagged for update is updated even when it has no download URL.
                        boolean isDefault = TextUtils.isEmpty(info.getDownloadUrl());
                        //选择
                        if (info.isNeedUpdate()) {
                            //进行下载
                            presenter.updateEmoji(info);
                        } else {
                            if (!isDefault) {
                                presenter.downloadEmoji(info);
                            } else {
                                applyEmoji(info, false);
                            }
                        }
                        // Reported only for packs other than the current one, and only after the
                        // presenter call returns without throwing.
                        new EventTracker(BaseApp.appContext)
                                .setEvent("Emoji")
                                .addParam("choose", info.getName())
                                .report();
                    }
                } catch (Exception e) {
                    // Any exception from EmojiManager or the presenter is printed and the tap is
                    // otherwise ignored.
                    e.printStackTrace();
                }

            }
        });

        loadFailView = new LoadFailView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loadFailView.setLayoutParams(layoutParams);
        // Retry: tapping the failure view shows the refresh spinner and reloads the list.
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setRefreshing(true);
                presenter.loadEmojiList();
            }
        });
        // The failure view appears whenever the adapter's data list is empty, which is what
        // showLoadError produces by clearing it.
        adapter.setEmptyView(loadFailView);
    }

    /**
     * Runs on every dismissal, including hideProgressDialog and onDestroy, so closing the dialog
     * always cancels the running download.
     */
    private void onProgressDismissed(DialogInterface dialogInterface) {
        presenter.cancelDownload();
        progressDialogBuilder = null;
    }

    @Override
    public void showProgressDialog(String title) {
        // A new builder replaces any earlier one; the dismiss listener ties its lifetime to
        // onProgressDismissed.
        progressDialogBuilder = new AlertDialogBuilder(getActivity())
                .builder()
                .setLayout(R.layout.dialog_progress)
                .setProgressView(title, R.id.tv_title, R.id.progress_bar, R.color.save_text_color)
                .create()
                .setOnDismissListener(dialogInterface -> onProgressDismissed(dialogInterface));
        progressDialogBuilder.show();
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void updateProgress(int progress) {
        // Progress only moves forward: with the bar at 40, a report of 35 is ignored and a report
        // of 60 is applied.
        if (progressDialogBuilder != null && progressDialogBuilder.getProgress() < progress) {
            progressDialogBuilder.setProgress(progress);
        }
    }

    // 转圈
    @Override
    public void showDownloadDialog(String title) {
        Context context = getContext();
        // getContext returns the hosting activity, so this is null once the fragment is detached;
        // in that case no dialog is shown.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // Only one spinner is shown at a time; a further call is ignored until dismissDialog
        // clears the field.
        if (progressDialog != null) {
            return;
        }
        if (!activity.isFinishing()) {
            progressDialog = ProgressDialog.show(activity, "",
                    TextUtils.isEmpty(title) ? getString(R.string.downloading) : title);
            progressDialog.setCancelable(true);
        }
    }


    @Override
    public void showEmojiList(List<EmojiInfo> dataList) {
        // The contents of the adapter's own list are replaced in place rather than handing the
        // adapter a new list.
        adapter.getData().clear();
        adapter.getData().addAll(dataList);
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        // 当前使用的emoji包需要更新时,直接更新
        for (EmojiInfo info : dataList) {
            // Auto-update: the first pack that is in use, is not "default" and needs an update is
            // updated right away. The break means at most one update is started per load; if the
            // current pack is "default", nothing is started.
            String curName = info.getName();
            boolean isCurrent = !"default".equals(curName)
                    && EmojiManager.getCurrentEmoji().equals(curName)
                    && info.isNeedUpdate();
            if (isCurrent) {
                presenter.updateEmoji(info);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseRefreshEvent(ChooseRefreshEvent event) {
        reloadEmojis();
    }

    /**
     * 重新下载数据
     */
    @Override
    public void reloadEmojis() {
        presenter.loadEmojiList();
    }

    @Override
    protected void onRefreshRequested() {
        presenter.loadEmojiList();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void applyEmoji(EmojiInfo emoji, boolean apply) {
        // Clearing the URL makes both the adapter and the click handler treat the pack as local
        // from now on: its preview is read from the files directory, and the next tap applies it
        // without downloading.
        emoji.setDownloadUrl(null);
        // The apply flag is passed to EmojiManager unchanged; the click path for local packs
        // passes false.
        EmojiManager.setCurrentEmoji(emoji.getName(), apply);
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
        launchInputTest();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the progress dialog triggers onProgressDismissed, so any download is
        // cancelled before the presenter is torn down.
        dismissDialog();
        hideProgressDialog();
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoadError(String msg) {
        refreshLayout.setRefreshing(false);
        // The error text always comes from the load_fail string resource.
        loadFailView.setErrorText(R.string.load_fail);
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialogBuilder != null && progressDialogBuilder.isShowing()) {
            progressDialogBuilder.dismiss();
        }
    }

    @Override
    public void dismissDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void launchInputTest() {
        // Posts an EmojiRefreshEvent and then starts the test screen from the application context,
        // so it works even when the fragment is detached.
        EventBus.getDefault().post(new EmojiRefreshEvent(3));
        InputTestActivity.start(BaseApp.appContext);
    }


    public class EBAdapter extends BaseQuickAdapter<EmojiInfo, BaseViewHolder> {

        /**
         * A value of 0 means the button width has not been measured yet; it is measured once and
         * reused for every row.
         */
        private int buttonWidth;
        private Typeface buttonTypeface;
        private Typeface titleTypeface;

        public EBAdapter(int layoutResId, @Nullable List<EmojiInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final EmojiInfo item) {
            boolean isDefault = TextUtils.isEmpty(item.getDownloadUrl());
            TextView testButton = helper.getView(R.id.emoji_test_btn);
            ImageView emojiIv = helper.getView(R.id.emoji_iv);
            if (buttonWidth == 0) {
                // Captured from the first bound row before any setTypeface call below, so later
                // rows can return to the layout's original typefaces after having used
                // Typeface.DEFAULT.
                buttonTypeface = testButton.getTypeface();
                titleTypeface = ((TextView) helper.getView(R.id.emoji_item_title)).getTypeface();
                float contentLength = Math.max(
                        testButton.getPaint().measureText(getResources().getString(R.string.already_set_skin)),
                        testButton.getPaint().measureText(getResources().getString(R.string.emoji_item_not_using))
                );
                float density = getResources().getDisplayMetrics().density;
                // The width is the wider of the two possible labels plus 20 dp of padding: labels
                // of 80 px and 120 px at density 2 give 120 + 40 = 160 px, so the button never
                // changes size between states.
                buttonWidth = (int) (contentLength + density * 20f);
            }
            ViewGroup.LayoutParams layoutParams = testButton.getLayoutParams();
            layoutParams.width = buttonWidth;
            testButton.setLayoutParams(layoutParams);
            helper.addOnClickListener(R.id.emoji_test_btn);
            // Preview source: "default" uses a bundled drawable, a pack with no download URL loads
            // from local storage, and any other pack loads from its preview URL.
            if ("default".equals(item.getName())) {
                emojiIv.setImageResource(R.drawable.emoji_emoji_preview);
            } else if (isDefault) {
                // For example, a pack named "cats" reads <filesDir>/emoji/cats/preview.png.
                File dir = new File(getContext().getFilesDir().getAbsolutePath()
                        + "/emoji/" +
                        item.getName());
                File file = new File(dir, "preview.png");
                EmojiManager.getImageLoader().onFile(getContext(), file, emojiIv);
            } else {
                EmojiManager.getImageLoader().onUrl(getContext(), item.getPreviewUrl(), emojiIv);
            }

            // The pack in use gets a selected button with the already-set label; every other pack
            // shows the not-in-use label.
            if (EmojiManager.getCurrentEmoji().equals(item.getName())) {
                testButton.setSelected(true);
                testButton.setText(R.string.already_set_skin);
            } else {
                testButton.setText(R.string.emoji_item_not_using);
                testButton.setSelected(false);
            }
            helper.setText(R.id.emoji_item_title,
                    TextUtils.isEmpty(item.getTitle()) ?
                            getContext().getResources().getString(R.string.emoji_item_default_title) :
                            item.getTitle()
            );

            // The mode is read again on every bind, so a mode change shows up the next time rows
            // are bound.
            int keyboardMode = KeyboardMode.getMode();
            RtlLinearLayout rtlLayout = helper.getView(R.id.rtl_layout);
            // Modes 9, 6 and 3 lay the row out right to left.
            rtlLayout.setRtl(keyboardMode == 9
                    || keyboardMode == 6
                    || keyboardMode == 3);

            // Modes 9 and 3 also switch to the default typeface; every other mode restores the
            // typefaces cached from the layout.
            if (keyboardMode == 9 || keyboardMode == 3) {
                testButton.setTypeface(Typeface.DEFAULT);
                helper.setTypeface(R.id.emoji_item_title, Typeface.DEFAULT);
            } else {
                testButton.setTypeface(buttonTypeface);
                helper.setTypeface(R.id.emoji_item_title, titleTypeface);
            }
        }
    }
}
