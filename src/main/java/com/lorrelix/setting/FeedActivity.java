/*
 * A feedback screen where the user types a message and an optional contact, attaches up to six
 * gallery images, and sends everything with a report of device and keyboard settings. Images are
 * uploaded one at a time. feedItems is shared by the grid adapter, the pick/upload path and
 * submission: it holds image URLs followed by the ADD_TAG placeholder, which is dropped only while
 * six images are present. onCreate must build the recycler before the header, because initHeader
 * adds the header to feedAdapter; it then snapshots settings into debugInfo once. Sending goes
 * submitContent, then FeedUploadUtils.collect, then submitFeedback, whose observer resets the form
 * on success. A toolbar badge marks unread replies, set from a preference or from
 * FeedbackReplyEvent.
 */
package com.lorrelix.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarex.ime.PredictionController;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.readystatesoftware.viewbadger.BadgeView;
import com.lorrelix.LorrelixHelpActivity;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.ImeApiService;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.GridSpacingDecoration;
import com.lorrelix.baselibrary.RtlGridLayoutManager;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.ChannelUtils;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.LoadingDialogManager;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.baselibrary.utils.TouchDispatcher;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.gifts.DynamicLinkHelper;
import com.lorrelix.ime.SoftKeyboard;
import com.lorrelix.ime.cursor.CursorController;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.ime.statistics.StatisticsReporter;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.KeyboardView;
import com.lorrelix.keyboard.TextSizeCalculator;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.sound.R;
import com.lorrelix.util.CacheUtils;
import com.lorrelix.common.util.info.DeviceInfo;

import event.FeedbackReplyEvent;
import ringtone.ImeRingtoneManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Placeholder entry that makes the adapter draw the "add image" cell; when present it is
     * always the last element of feedItems.
     */
    public static final String ADD_TAG = "add";
    /**
     * Request code passed to startActivityForResult by pickImage and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGE = 22;
    /**
     * Limit on attached images: uploadPhoto drops ADD_TAG once this many URLs are in the list, so
     * the list never exceeds this size.
     */
    public static final int MAX_FEED_ITEMS = 6;
    private TextView helpCenterTitle;
    private BadgeView badgeView;
    private SpannableString helpSpannable;
    private boolean hasUnreadFeedback;
    private ImageView toolbarIcon;
    private LorrelixToolbar toolbar;
    private EditText contentInput;
    private EditText contactInput;
    private Button submitButton;
    /**
     * Kept so onDestroy can dispose an upload still in flight.
     */
    private Disposable uploadSubscription;
    /**
     * Created lazily on the first submit and reused afterwards with show().
     */
    private ProgressDialog progressDialog = null;
    private RecyclerView recyclerView;
    private FeedAdapter feedAdapter;
    /**
     * Backing list handed to feedAdapter by setNewData; it is mutated in place, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<String> feedItems;
    private View headerView;
    /**
     * The two text fields passed to TouchDispatcher on every touch event.
     */
    private List<View> inputViews;
    /**
     * Filled once by appendDebugInfo in onCreate and sent appended to the channel value in
     * submitFeedback.
     */
    private String debugInfo = "";
    /**
     * initHeader hides the matching button when this is empty.
     */
    private String instagramUrl = "";
    private String facebookUrl = "";


    /**
     * Matches a 12-character input such as "sample" + 4 characters + "sp". A match opens
     * LorrelixHelpActivity instead of sending feedback.
     */
    private boolean isSecretCode() {
        String secret = contentInput.getText().toString().trim();
        return ((secret.length() == 12)
                && secret.startsWith("sample")
                && secret.endsWith("sp"));
    }

    /**
     * Reads the ring stream volume, not the media stream, and returns it as text; any failure,
     * such as a missing service, yields "unknown".
     */
    private String getSystemVolumeText() {
        try {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int systemMedia = am.getStreamVolume(AudioManager.STREAM_RING);
            return systemMedia + "";
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Builds the settings report line by line. Because each step appends straight to debugInfo, an
     * exception part way through keeps everything appended so far and silently drops the rest.
     */
    private void appendDebugInfo() {
        try {
            debugInfo = debugInfo + "\n-------------\n";
            debugInfo = debugInfo + getPackageName() + "\n";
            boolean quickToolOpen = PreferenceUtils.getBoolean(BaseApp.appContext
                    , "IS_QUICK_TOOL_OPEN_V1", false);
            debugInfo = debugInfo + "QuickTool:" + quickToolOpen + "\n";
            boolean underLineSuggestOpen = CursorController.getInstance().isEnabled();
            debugInfo = debugInfo + "UnderlineSuggest:" + underLineSuggestOpen + "\n";

            debugInfo = debugInfo + "GlobalPredict:" + PredictionController.globalPredictOpen + ";";
            debugInfo = debugInfo + "EnPredict:" + PredictionController.enPredictOpen + ";PersianPredict:"
                    + PredictionController.persianPredictOpen + "\n";

            debugInfo = debugInfo + "correctGlobal:"
                    + PreferenceUtils.getBoolean(this, "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL", false) + ";";
            debugInfo = debugInfo + "correctPersian:"
                    + PreferenceUtils.getBoolean(this, "IS_AUTO_CORRECT_COMMIT_OPEN_AR", false) + ";";
            debugInfo = debugInfo + "correctEn:"
                    + PreferenceUtils.getBoolean(this, "IS_AUTO_CORRECT_COMMIT_OPEN_EN", false) + "\n";

            boolean autoCaps = PreferenceUtils.getBoolean(BaseApp.appContext, "IS_KZ_AUTO_CAPS", false);
            debugInfo = debugInfo + "AutoCaps:" + autoCaps + "\n";
            boolean isNumberRow = PreferenceUtils.getBoolean(BaseApp.appContext, "IS_NUMBER_ROW", false);
            debugInfo = debugInfo + "NumberRow:" + isNumberRow + "\n";
            debugInfo = debugInfo + "KeyPreview:" + KeyboardApp.instance.isKeyPreviewEnabled() + "\n";
            // A null current skin is reported as "default".
            String skinName = SkinManager.getCurrentSkin() == null ? "default" : SkinManager.getCurrentSkin().getReportName();
            debugInfo = debugInfo + "SkinName:" + skinName + "\n";

            String ringtoneDetail = "SystemRing:" + getSystemVolumeText();
            if (ImeRingtoneManager.getInstance(BaseApp.appContext).isEnabled()) {
                ringtoneDetail += ";imeRing:" + ImeRingtoneManager.getInstance(BaseApp.appContext).getSoundName();
            } else {
                ringtoneDetail += ";imeRing:disable";
            }
            debugInfo = debugInfo + ringtoneDetail;
            debugInfo = debugInfo + ";androidId:" + DeviceInfo.getAndroidId(BaseApp.appContext);
            debugInfo = debugInfo + ";adId:" + DynamicLinkHelper.getAdId();

            // The text-size details go into a separate builder and are appended only at the end,
            // so an exception while computing them leaves debugInfo without any size data.
            StringBuilder builder = new StringBuilder();
            TextSizeCalculator calculator = TextSizeCalculator.INSTANCE;
            calculator.appendSizeInfo(builder);
            SoftKeyboard keyboard = SoftKeyboard.getInstance();
            KeyboardView keyboardView = keyboard.getKeyboardView();
            // The keyboard view or its keyboard may not exist yet, so each level is null-checked,
            // and the size entries are skipped when one is missing.
            if (keyboardView != null) {
                int showSize = keyboardView.getKeyTextSize();
                builder.append(";ShowTextSize:");
                builder.append(showSize);
                Keyboard curKeyboard = keyboardView.getKeyboard();
                if (curKeyboard != null) {
                    // Recomputes the key text size from the current row height, so the report
                    // shows it next to the size the view actually uses.
                    int textSize = calculator.computeTextSize(curKeyboard.getRowHeight(), false);
                    builder.append(";CalTextSize:");
                    builder.append(textSize);
                }
            }
            debugInfo = debugInfo + builder.toString();
        } catch (Exception e) {
            //ignore
        }

    }

    private void initHeader() {
        // Inflated with recyclerView as the parent but not attached, so the layout params fit the
        // list; feedAdapter must already exist because addHeaderView is called below.
        headerView = LayoutInflater.from(this).inflate(com.lorrelix.softkeyboard.iran.R.layout.activity_feedback_head, recyclerView, false);
        contentInput = headerView.findViewById(R.id.content);
        contactInput = headerView.findViewById(com.lorrelix.softkeyboard.iran.R.id.contact);
        helpCenterTitle = headerView.findViewById(com.lorrelix.softkeyboard.iran.R.id.help_center_title);
        // Fixed-size list of the two inputs, checked by dispatchTouchEvent.
        inputViews = Arrays.asList(contentInput, contactInput);
        LinearLayout socialGroup = headerView.findViewById(com.lorrelix.softkeyboard.iran.R.id.social_group);
        ViewGroup facebookBtn = headerView.findViewById(com.lorrelix.softkeyboard.iran.R.id.facebook);
        ViewGroup instagramBtn = headerView.findViewById(com.lorrelix.softkeyboard.iran.R.id.instagram);
        TextView facebookText = headerView.findViewById(com.lorrelix.softkeyboard.iran.R.id.facebook_text);
        TextView instagramText = headerView.findViewById(com.lorrelix.softkeyboard.iran.R.id.instagram_text);
        @ColorInt int colorAccent = getResources().getColor(com.lorrelix.softkeyboard.iran.R.color.keyboard_colorAccent);
        facebookText.setTextColor(colorAccent);
        instagramText.setTextColor(colorAccent);
        // the social group is always hidden
        socialGroup.setVisibility(View.GONE);
        if (TextUtils.isEmpty(instagramUrl)) {
            instagramBtn.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(facebookUrl)) {
            facebookBtn.setVisibility(View.GONE);
        }
        facebookBtn.setOnClickListener(this::onFacebookClick);
        instagramBtn.setOnClickListener(this::onInstagramClick);
        contentInput.setOnEditorActionListener(this::onContentEditorAction);
        contactInput.setOnEditorActionListener(this::onContactEditorAction);
        feedAdapter.addHeaderView(headerView);
        // Keeps the submit button enabled only while the trimmed content is non-empty; text made
        // only of spaces leaves it disabled.
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = contentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });

        // One span set covers the whole text, underlining it, colouring it blue and making all of
        // it a link to HelpActivity.
        helpSpannable = new SpannableString("\u0628\u0631\u0627\u06cc \u067e\u0627\u0633\u062e \u0628\u0647 \u0633\u0624\u0627\u0644\u0627\u062a \u0645\u062a\u062f\u0627\u0648\u0644 \u0627\u06cc\u0646\u062c\u0627 \u0631\u0627 \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f");
        helpSpannable.setSpan(new UnderlineSpan(), 0, helpSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helpSpannable.setSpan(new ForegroundColorSpan(Color.BLUE), 0, helpSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickHelpTitle = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(FeedActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        };
        helpSpannable.setSpan(clickHelpTitle, 0, helpSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helpCenterTitle.setText(helpSpannable);
        helpCenterTitle.setTypeface(Typeface.DEFAULT);
        // LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
        // highlight hides the press colour.
        helpCenterTitle.setMovementMethod(LinkMovementMethod.getInstance());
        helpCenterTitle.setHighlightColor(Color.TRANSPARENT);
    }

    private void initRecycler() {
        feedAdapter = new FeedAdapter(com.lorrelix.softkeyboard.iran.R.layout.feedback_item);
        // Three columns laid out right to left.
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 3);
        layoutManager.setRtl(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(feedAdapter);
        // The same d_16 gap is used for both the horizontal and the vertical spacing between
        // cells.
        int gap = (int) DimenUtils.getDimension(R.dimen.d_16);
        recyclerView.addItemDecoration(new GridSpacingDecoration(gap, gap, recyclerView));
        feedAdapter.setOnItemChildClickListener(this::onItemChildClick);
        feedAdapter.setOnItemClickListener(this::onItemClick);
        // Starts with only the placeholder, so the grid first shows just the add cell.
        feedItems = new LinkedList<>();
        feedItems.add(ADD_TAG);
        feedAdapter.setNewData(feedItems);

    }

    private void onFacebookClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(facebookUrl));
        startActivity(intent);
    }

    private void onInstagramClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(instagramUrl));
        startActivity(intent);
    }

    /**
     * IME_NULL arrives when Enter fires the action. Returning true in every case consumes the
     * action, so the editor does no default handling such as moving focus.
     */
    private boolean onContentEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_NULL) {
            hideKeyboard();
        }
        return true;
    }

    private boolean onContactEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_NULL) {
            hideKeyboard();
        }
        return true;
    }

    /**
     * Only the delete control is registered as a child view, in FeedAdapter.convert. Removing an
     * image from a full list (six URLs, no placeholder) leaves five URLs and puts ADD_TAG back at
     * the end, so the add cell reappears.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == com.lorrelix.softkeyboard.iran.R.id.feed_item_delete) {
            feedItems.remove(position);
            if (!feedItems.contains(ADD_TAG)) {
                feedItems.add(ADD_TAG);
            }
            feedAdapter.notifyDataSetChanged();
        }
    }


    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only a tap on the last cell can open the picker. With size < 6 the last item is always
        // ADD_TAG. With size 6 it is either five URLs plus ADD_TAG, where index 5 is ADD_TAG and
        // the picker opens, or six URLs, where the tap does nothing.
        boolean isLastItem = position == feedItems.size() - 1;
        if (isLastItem) {
            boolean inRange = feedItems.size() < MAX_FEED_ITEMS;
            if (inRange) {
                pickImage();
            } else {
                String lastItem = feedItems.get(MAX_FEED_ITEMS - 1);
                if (ADD_TAG.equals(lastItem)) {
                    pickImage();
                }
            }
        }
    }

    /**
     * Clears the unread flag both in memory and in preferences. The badge is nulled after hiding,
     * so a later FeedbackReplyEvent builds a new one.
     */
    private void onMoreClick(View v) {
        hasUnreadFeedback = false;
        PreferenceUtils.putBoolean(this, "FEED_MORE_RED", false);
        if (badgeView != null) {
            badgeView.hide();
            badgeView = null;
        }
        startActivity(new Intent(this, FeedListActivity.class));
    }

    private void onBackClick(View v) {
        finish();
    }


    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener, in onCreate.
        int viewId = v.getId();
        if (viewId == com.lorrelix.softkeyboard.iran.R.id.submit) {
            // When the content matches, the help screen opens and nothing is sent.
            if (isSecretCode()) {
                startActivity(new Intent(this, LorrelixHelpActivity.class));
            } else {
                submitContent();
            }
        }
    }

    /**
     * Stores the sent text in the local feedback database and passes the response through
     * unchanged. Any failure is swallowed, so a local write error never turns a successful send
     * into onError.
     */
    private ResponseBody recordFeedback(String content, ResponseBody response) throws Exception {
        try {
            FeedbackDbHelper dbHelper = new FeedbackDbHelper(this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.insertFeedback(db, content);
        } catch (Throwable e) {
            //ignore
        }
        return response;
    }

    /**
     * The locale part is optional: if reading it fails, the device string simply omits the
     * "/Lang:" segment.
     */
    private void submitFeedback(String url, String content, String imageJson) {
        String langCountry = "";
        try {
            Locale locale = Locale.getDefault();
            langCountry = "/Lang:" + locale.getLanguage() + "-" + locale.getCountry();
        } catch (Exception ignored) {
            //ignored
        }

        String contact = contactInput.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            contact = "";
        }
        ImeApiService apiService = ApiClient.getApi();
        // The image list sent is feedItems without the trailing ADD_TAG. For example, three URLs
        // plus ADD_TAG gives subList(0, 3), and six URLs gives subList(0, 6). The map step comes
        // before observeOn, so the database insert does not run on the main thread, while the
        // observer callbacks do.
        uploadSubscription = apiService
                .submitLog(url,
                        "2.1.6",
                        DeviceInfo.getDeviceId(BaseApp.appContext),
                        ChannelUtils.getChannel(BaseApp.appContext) + debugInfo,
                        DeviceInfo.getDeviceBrand() + "/Android" + Build.VERSION.RELEASE + "/ApiLevel" + Build.VERSION.SDK_INT + langCountry + "/" + getExtraInfo(),
                        DeviceInfo.getScreenSize(BaseApp.appContext),
                        DeviceInfo.getNetworkType(BaseApp.appContext),
                        contact,
                        DeviceInfo.getCountryCode(),
                        content,
                        feedItems.subList(0, feedItems.contains(ADD_TAG) ? feedItems.size() - 1 : feedItems.size()),
                        imageJson)
                .subscribeOn(Schedulers.io())
                .map(response -> recordFeedback(content, response))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull ResponseBody responseBody) {
                        // On success the dialog is closed and the form reset. The image list goes
                        // back to only the placeholder, and a preference records that feedback was
                        // sent.
                        if (null != progressDialog) {
                            progressDialog.dismiss();
                        }
                        contentInput.setText("");
                        contactInput.setText("");

                        ToastUtil.showSuccess(FeedActivity.this, getString(com.lorrelix.softkeyboard.iran.R.string.feedback_success));
                        new EventTracker(BaseApp.appContext).setEvent("IME_Feedback")
                                .addParam("result", "success")
                                .report();
                        PreferenceUtils.putBoolean(BaseApp.appContext, "IS_COMMIT_FEEDBACK", true);
                        feedItems.clear();
                        feedItems.add(ADD_TAG);
                        feedAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // On failure the inputs and images are kept, so the user can press submit
                        // again.
                        if (null != progressDialog) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.showError(FeedActivity.this, getString(com.lorrelix.softkeyboard.iran.R.string.feedback_fail));
                        new EventTracker(BaseApp.appContext).setEvent("IME_Feedback")
                                .addParam("result", "fail")
                                .report();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Registered with RxUtils as well; onDestroy disposes it directly.
        RxUtils.add(uploadSubscription);


    }

    /**
     * Any exception from starting the picker, such as no app handling ACTION_PICK for images,
     * shows an error toast.
     */
    private void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            ToastUtil.showErrorRes(this, com.lorrelix.emojicon.R.string.opera_fail);
        }
    }

    /**
     * Checks the trimmed content a second time, although the button is already disabled when it is
     * empty. The progress dialog stays up until submitFeedback's observer dismisses it.
     */
    private void submitContent() {
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showError(this, getString(com.lorrelix.softkeyboard.iran.R.string.please_input_feedback));
            return;
        }
        if (null == progressDialog) {
            progressDialog = ProgressDialog.show(FeedActivity.this, getString(com.lorrelix.softkeyboard.iran.R.string.feedback),
                    getString(com.lorrelix.softkeyboard.iran.R.string.feedback_progressing));
            progressDialog.setCanceledOnTouchOutside(false);
        } else {
            progressDialog.show();
        }
        // The network send starts only inside this callback, with the content read before collect
        // was called.
        FeedUploadUtils.collect(uploaded -> {
            String submitUrl = "https://ir.ime.example/api/user_feedback";
            submitFeedback(submitUrl, content, uploaded);
        });
    }

    /**
     * A loading dialog is shown during the upload and dismissed on both the success and the error
     * callback.
     */
    private void uploadPhoto(Uri uri) {
        LoadingDialogManager.getInstance().show(this);
        FeedUploadUtils.uploadImage(uri, new FeedUploadUtils.SubmitPhotoCallback() {
            @Override
            public void onSuccess(@Nullable String url) {
                LoadingDialogManager.getInstance().dismiss();
                // An empty or null URL counts as success but adds nothing. Otherwise the URL is
                // inserted just before ADD_TAG, keeping the placeholder last.
                if (!TextUtils.isEmpty(url)) {
                    feedItems.add(feedItems.size() - 1, url);
                    // For example, with five URLs plus ADD_TAG, the insert gives size 7, so the
                    // placeholder is removed, leaving six URLs. remove(Object) is used here, not
                    // remove(int).
                    if (feedItems.size() == MAX_FEED_ITEMS + 1) {
                        feedItems.remove(ADD_TAG);
                    }
                    feedAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(@Nullable Throwable throwable) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtil.showErrorRes(getApplicationContext(), com.lorrelix.softkeyboard.iran.R.string.network_not_available);
            }
        });
    }

    /**
     * Draws one grid cell per feedItems entry: the placeholder becomes the add icon and every
     * other entry is treated as an image URL.
     */
    class FeedAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public FeedAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView imageView = helper.getView(com.lorrelix.softkeyboard.iran.R.id.feed_image);
            // Registers the delete control for child clicks, which onItemChildClick receives.
            helper.addOnClickListener(com.lorrelix.softkeyboard.iran.R.id.feed_item_delete);
            if (ADD_TAG.equals(item)) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(com.lorrelix.emojicon.R.drawable.ic_add);
                // The add cell has no delete control, so ADD_TAG cannot be removed through
                // onItemChildClick.
                helper.setGone(com.lorrelix.softkeyboard.iran.R.id.feed_item_delete, false);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                helper.setVisible(com.lorrelix.softkeyboard.iran.R.id.feed_item_delete, true);
                ImageLoader.loadUrl(getApplicationContext(), item, 0, imageView);
            }

        }
    }

    /**
     * Its result is appended after a slash to the device description in submitFeedback; here it
     * adds nothing.
     */
    public String getExtraInfo() {
        return "";
    }

    /**
     * Uses contentInput's window token, which belongs to the same window as contactInput; any
     * failure is ignored.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is first passed to TouchDispatcher with the two inputs, and default dispatch
        // then always runs.
        TouchDispatcher.dispatchOutsideTouch(this, ev, inputViews);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful image pick is handled. An exception while reading the returned data or
        // uploading it is caught and printed.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                try {
                    Uri imageUri = data.getData();
                    uploadPhoto(imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // initRecycler must run before initHeader. The submit button is looked up afterwards,
        // which is fine because the TextWatcher uses it only once text changes.
        super.onCreate(savedInstanceState);
        setContentView(com.lorrelix.softkeyboard.iran.R.layout.activity_feedback);
        findViewById(com.lorrelix.emojicon.R.id.root);
        recyclerView = findViewById(com.lorrelix.softkeyboard.iran.R.id.feed_recycler);
        initRecycler();
        initHeader();
        submitButton = findViewById(com.lorrelix.softkeyboard.iran.R.id.submit);
        submitButton.setEnabled(false);
        toolbar = findViewById(com.lorrelix.softkeyboard.iran.R.id.toolbar);
        toolbar.setTitleTypeface(FontManager.getInstance().getTypeface());
        toolbar.setTitle(com.lorrelix.softkeyboard.iran.R.string.feedback);
        toolbar.setIcon(com.lorrelix.softkeyboard.iran.R.drawable.feed_more);
        toolbarIcon = toolbar.findViewById(R.id.toolbar_icon);
        // The preference-stored unread flag decides whether the toolbar icon gets a badge at
        // start.
        hasUnreadFeedback = PreferenceUtils.getBoolean(this, "FEED_MORE_RED", false);
        if (hasUnreadFeedback) {
            badgeView = new BadgeView(this, toolbarIcon);
            badgeView.setWidth((int) DimenUtils.getDimension(R.dimen.d_8));
            badgeView.setHeight((int) DimenUtils.getDimension(R.dimen.d_8));
            badgeView.show();
        }

        toolbar.setMenuClickListener(this::onMoreClick);
        toolbar.setBackClickListener(this::onBackClick);
        submitButton.setOnClickListener(this);
        // The settings report is captured once here, so later changes made while the screen is
        // open are not reflected in it.
        appendDebugInfo();
        // Paired with the unregister in onDestroy, so onFeedBackReceive only runs while this
        // activity exists.
        EventBus.getDefault().register(this);
        StatisticsReporter.syncFeedbackReplies(BaseApp.appContext, null);
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still showing, before the activity window goes away.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        // Ends any upload still in flight, so its observer no longer touches this activity's
        // views.
        RxUtils.dispose(uploadSubscription);
        CacheUtils.clearCache();
        FeedUploadUtils.cancelUploads();
        super.onDestroy();
    }

    @Subscribe
    public void onFeedBackReceive(FeedbackReplyEvent event) {
        // Any FeedbackReplyEvent shows the badge, whatever hasUnreadFeedback holds.
        if (badgeView == null) {
            // Built lazily, so a badge removed by onMoreClick can be shown again.
            badgeView = new BadgeView(this, toolbarIcon);
            badgeView.setWidth((int) DimenUtils.getDimension(R.dimen.d_8));
            badgeView.setHeight((int) DimenUtils.getDimension(R.dimen.d_8));
        }
        badgeView.show();
    }
}
