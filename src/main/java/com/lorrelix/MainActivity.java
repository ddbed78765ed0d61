/*
 * Hosts the app's three-tab home screen: an RTL ViewPager of skin, emoji and settings fragments,
 * kept in step with a bottom bar. onCreate reads the launch extras, builds the tabs, optionally
 * adds debug buttons, prepares the tab guide, follows any deep link and starts CafeBazaar billing
 * setup. Setup leads to an inventory query, then to updatePurchase, which writes the premium flag
 * and expiry into SubscriptionManager. Purchases start when SkinHomeFragment calls onSubscribe,
 * and their results come back through onActivityResult to IabHelper first. The preference flag
 * IS_IME_GUIDE_SHOW is set when the tab guide ends, and it gates guide restarts, tab events and
 * the notification prompt.
 */
package com.lorrelix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cafebazaar.util.IabHelper;
import com.cafebazaar.util.IabResult;
import com.cafebazaar.util.Inventory;
import com.cafebazaar.util.Purchase;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrelix.api.model.SkinMultipleItem;
import com.lorrelix.areatype.R;
import com.lorrelix.baseapp.AppInitializer;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.AppInstallUtils;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.FileCopyUtils;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.baselibrary.widgets.RtlViewPager;
import com.lorrelix.billings.BillingClientHelper;
import com.lorrelix.customskin.CustomSkinActivity;
import com.lorrelix.debug.FeatureToggle;
import com.lorrelix.expressmaker.ExpressMkrActivity;
import com.lorrelix.expressmaker.ExpressMkrActivityForEdit;
import com.lorrelix.expressmaker.ExpressMakerPaths;
import com.lorrelix.expressmaker.util.ExpressMakerCache;
import com.lorrelix.expressmaker.util.ZipExtractor;
import com.lorrelix.fragment.emoji.EmojiFragment;
import com.lorrelix.fragment.settings.SettingsFragment;
import com.lorrelix.fragment.skin.MySkinActivity;
import com.lorrelix.gifts.TaskAccountUtil;
import com.lorrelix.led.LedTestActivity;
import com.lorrelix.pic.expression.ExpressionManagerActivity;
import com.lorrelix.setting.EnginePredictActivity;
import com.lorrelix.setting.FeedActivity;
import com.lorrelix.setting.GuideActivity;
import com.lorrelix.setting.HelpActivity;
import com.lorrelix.setting.font.FontSettingActivity;
import com.lorrelix.setting.music.VoVSettingActivity;
import com.lorrelix.skin.adapter.SkinMultipleItemAdapter;
import com.lorrelix.skin.home.RateDialog;
import com.lorrelix.skin.home.SkinHomeFragment;
import com.lorrelix.softkeyboard.skin.ExpressSkin;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.subscription.CafeBazaarFailDialog;
import com.lorrelix.subscription.SubscriptionManager;
import com.lorrelix.util.KeyboardUtils;
import com.lorrelix.util.LogUtil;
import com.lorrelix.view.BottomBar;
import com.lorrelix.view.BottomBarItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

/**
 * Implements SubscribeListener so that SkinHomeFragment can pass subscription taps to onSubscribe.
 */
public class MainActivity extends BaseActivity implements SkinHomeFragment.SubscribeListener {
    /**
     * Tag used by every billing debug log in this class.
     */
    static final String LOG_TAG = "cafebazaar";
    public static final int TAB_SKIN = 0;
    public static final int TAB_EMOJI = 1;
    public static final int TAB_SETTINGS = 2;
    /**
     * Tab index to open first. It is read from the "tab" extra in onCreate and onNewIntent and
     * applied by initViews or selectTab.
     */
    public int initialTab = TAB_SKIN;
    private RtlViewPager viewPager;
    /**
     * Handed to EmojiFragment when it is created and pushed again by onNewIntent. It comes from
     * the "emojiType" extra and defaults to 1.
     */
    public int emojiType = 1;
    private SkinHomeFragment skinFragment;
    private EmojiFragment emojiFragment;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private BottomBar bottomBar;
    private TapTargetSequence tapTargetView;
    /**
     * Read once from the "share" extra in onCreate and handed to SettingsFragment. onNewIntent
     * does not read it again.
     */
    public boolean openedFromShare = false;
    /**
     * Created in startBillingSetup, then disposed and nulled in onDestroy. When it is null, the
     * billing calls in onActivityResult and onSubscribe throw, and their catch blocks absorb the
     * error.
     */
    IabHelper billingClient;
    private BillingClientHelper billingHelper;

    /**
     * Set on the first call of requestNotificationPermission that passes the guide check. The
     * prompt is therefore considered at most once per activity instance, even though onResume runs
     * repeatedly.
     */
    private boolean permissionRequested;

    // CafeBazaar
    static final int REQUEST_PURCHASE = 1234;


    /**
     * Sends the user to GuideActivity only when this keyboard is neither enabled nor selected as
     * the input method. NEW_TASK together with CLEAR_TASK clears the task GuideActivity starts in,
     * so the home screen is not kept behind it. Any failure in the checks is ignored and the home
     * screen stays.
     */
    private void startGuideIfNeeded() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isImeEnable = KeyboardUtils.isImeEnabled(this, inputMethodManager);

            if (!isImeEnable && !KeyboardUtils.isImeSelected(this)) {
                Intent intent = new Intent(this, GuideActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception ignore) {
        }
    }

    /** Keeps the purchase's subscription state; a purchase adds the subscribe item to the skin list. */
    private void updateSubscription(@Nullable Purchase purchase) {
        updatePurchase(purchase);
        if (purchase != null) {
            // Reached only with a purchase: the skin fragment gets a TYPE_SUBSCRIBE item with
            // value 2, the same item that onResume adds.
            SkinMultipleItem updatedItem = new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_SUBSCRIBE, 2);
            if (skinFragment != null) {
                skinFragment.addSubscribeItem(updatedItem);
            }
        }
    }

    /**
     * Premium state follows the stored expiry. With no purchase, premium is cleared only once the
     * current time passes the saved expiry, so a failed or empty query does not end a paid period
     * early. With a purchase, expiry is purchase.getPurchaseTime() plus 365 days for a yearly SKU
     * (31,536,000,000 ms) or 31 days for a monthly one (2,678,400,000 ms). Any other SKU leaves
     * expiry at 0, so premium is turned off and 0 is stored.
     * The other screens' billing results (SkinCategoryDetailActivity.updatePurchase) come here too.
     */
    public static void updatePurchase(@Nullable Purchase purchase) {
        if (purchase == null) {
            if (System.currentTimeMillis() > SubscriptionManager.getInstance().getExpiredTime()) {
                SubscriptionManager.getInstance().setPremium(false);
            }
        } else {
            long expiredTime = 0;
            if (SubscriptionManager.getInstance().isYearlySku(purchase.getSku())) {
                expiredTime = purchase.getPurchaseTime() + TimeUnit.DAYS.toMillis(365);
            } else if (SubscriptionManager.getInstance().isMonthlySku(purchase.getSku())) {
                expiredTime = purchase.getPurchaseTime() + TimeUnit.DAYS.toMillis(31);
            }
            // Example: a monthly purchase at time T expires at T + 2,678,400,000. Checked 40 days
            // later, the current time is past that, so premium goes off while the expiry is still
            // written below.
            if (System.currentTimeMillis() > expiredTime) {
                SubscriptionManager.getInstance().setPremium(false);
            } else {
                SubscriptionManager.getInstance().setPremium(true);
            }
            // Stored even when it has already passed, so a later call with a null purchase
            // compares the current time against this value.
            SubscriptionManager.getInstance().setExpiredTime(expiredTime);
        }
    }

    /**
     * Number of times the notification permission has been requested so far, or 0 when nothing has
     * been saved.
     */
    private int getNotificationPermissionTime() {
        return PreferenceUtils.getInt("NOTIFICATION_PERMISSION_TIME", 0);
    }

    /**
     * Handles ACTION_VIEW deep links. The URI's "name" parameter picks a tab or a screen, and for
     * "mainpage" the "page" parameter picks the tab. Any exception, such as a missing data URI or
     * a page that is not a number, is swallowed and the link has no effect. The mainpage case
     * moves viewPager, so this must run after initViews.
     */
    private void handleViewIntent() {
        try {
            if (getIntent() == null) {
                return;
            }
            String action = getIntent().getAction();
            String actionView = Intent.ACTION_VIEW;
            if (actionView.equals(action)) {
                Uri uri = getIntent().getData();
                String mark = uri.getQueryParameter("name");
                String pageStr = uri.getQueryParameter("page");
                if ("mainpage".equals(mark)) {
                    // Example: page=2 selects the settings tab, page=5 is outside 0..2 and is
                    // ignored, and an empty or absent page selects the skin tab.
                    int page = 0;
                    if (!TextUtils.isEmpty(pageStr)) {
                        page = Integer.parseInt(pageStr);
                    }
                    if (page >= TAB_SKIN && page <= TAB_SETTINGS) {
                        viewPager.setCurrentItem(page);
                    }
                } else if ("customSkin".equals(mark)) {
                    Intent intent = new Intent(this, CustomSkinActivity.class);
                    startActivity(intent);
                } else if ("mySkin".equals(mark)) {
                    Intent intent = new Intent(this , MySkinActivity.class);
                    startActivity(intent);
                } else if ("expManager".equals(mark)) {
                    Intent intent = new Intent(this, ExpressionManagerActivity.class);
                    startActivity(intent);
                } else if ("expMaker".equals(mark)) {
                    // AppInitializer is set up before the expression maker opens; the debug menu's
                    // edit entry does the same.
                    AppInitializer.getInstance().init(BaseApp.appContext);
                    ExpressMkrActivity.start(this, false);
                } else if ("vovSetting".equals(mark)) {
                    Intent intent = new Intent(this, VoVSettingActivity.class);
                    startActivity(intent);
                } else if ("help".equals(mark)) {
                    Intent intent = new Intent(this, HelpActivity.class);
                    startActivity(intent);
                } else if ("feedback".equals(mark)) {
                    Intent intent = new Intent(this, FeedActivity.class);
                    startActivity(intent);
                }  else if ("enginePredict".equals(mark)) {
                    EnginePredictActivity.start(this, false, "url");
                }  else if ("font".equals(mark)) {
                    Intent intent = new Intent(this, FontSettingActivity.class);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a three-step guide over the bottom bar items. Each target gets its tab constant
     * through id(), and the step listener branches on id() being 0, 1 or 2. The sequence is only
     * built here; onResume starts it while the guide flag is unset.
     */
    private void showTabGuide() {
        // These items must already exist, so this method runs after initViews has added them.
        BottomBarItem skinTab = bottomBar.getItem(TAB_SKIN);
        BottomBarItem emojiTab = bottomBar.getItem(TAB_EMOJI);
        BottomBarItem settingsTab = bottomBar.getItem(TAB_SETTINGS);
        List<TapTarget> targets = new ArrayList<>();
        targets.add(TapTarget.forView(skinTab, getString(com.lorrelix.softkeyboard.iran.R.string.skin_tab_guide), "")
                .outerCircleColor(com.lorrelix.softkeyboard.iran.R.color.black)
                .targetCircleColor(com.lorrelix.emojicon.R.color.keyboard_primary_color)
                .transparentTarget(true)
                .textColor(R.color.white)
                .id(TAB_SKIN));
        targets.add(TapTarget.forView(emojiTab, getString(com.lorrelix.softkeyboard.iran.R.string.emoji_tab_guide), "")
                .outerCircleColor(com.lorrelix.softkeyboard.iran.R.color.black)
                .targetCircleColor(com.lorrelix.emojicon.R.color.keyboard_primary_color)
                .transparentTarget(true)
                .textColor(R.color.white)
                .id(TAB_EMOJI));
        targets.add(TapTarget.forView(settingsTab, getString(com.lorrelix.softkeyboard.iran.R.string.setting_tab_guide), "")
                .outerCircleColor(com.lorrelix.softkeyboard.iran.R.color.black)
                .targetCircleColor(com.lorrelix.emojicon.R.color.keyboard_primary_color)
                .transparentTarget(true)
                .textColor(R.color.white)
                .id(TAB_SETTINGS));

        // continueOnCancel and considerOuterCircleCanceled together let a tap outside a circle
        // move on to the next target instead of ending the sequence.
        tapTargetView = new TapTargetSequence(this)
                .targets(targets)
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        // Moves the bottom bar one tab ahead of the step just dismissed, so the
                        // pages follow the guide. The settings step wraps back to skin and records
                        // IS_IME_GUIDE_SHOW, which stops onResume from restarting the guide and
                        // unlocks tab events and the notification prompt.
                        if (lastTarget.id() == TAB_SKIN) {
                            bottomBar.selectTab(TAB_EMOJI);
                        } else if (lastTarget.id() == TAB_EMOJI) {
                            bottomBar.selectTab(TAB_SETTINGS);
                        } else if (lastTarget.id() == TAB_SETTINGS) {
                            bottomBar.selectTab(TAB_SKIN);
                            PreferenceUtils.putBoolean(MainActivity.this, "IS_IME_GUIDE_SHOW", true);
                        }
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }

                    @Override
                    public void onSequenceFinish() {
                    }
                })
                .continueOnCancel(true)
                .considerOuterCircleCanceled(true);
    }

    /**
     * Creates the IabHelper and starts setup asynchronously. onBillingSetupFinished moves on to
     * the inventory query only when setup succeeds.
     */
    private void startBillingSetup() {
        String base64Key = "YOUR_CAFEBAZAAR_PUBLIC_KEY";
        billingClient = new IabHelper(this, base64Key);
        LogUtil.debug(LOG_TAG, "Starting setup.");
        billingClient.startSetup(this::onBillingSetupFinished);
    }

    /**
     * Adds two draggable debug buttons to the root RelativeLayout, only when FeatureToggle is on.
     * Each button feeds its touches to its own GestureDetector: a tap opens a file picker or a
     * menu, and a drag moves the button with the finger.
     */
    private void addFloatingButtons() {
        if (!FeatureToggle.isEnabled()) {
            return;
        }

        ViewGroup viewGroup = findViewById(com.lorrelix.softkeyboard.iran.R.id.main_root_view);

        final TextView skinButton = new TextView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The button starts at the bottom right; the drag handler later rewrites these same two
        // margins.
        params.bottomMargin = (int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_170);
        params.rightMargin = (int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_10);
        skinButton.setLayoutParams(params);
        skinButton.setGravity(Gravity.CENTER);
        skinButton.setText("皮肤");
        skinButton.setBackgroundResource(com.lorrelix.softkeyboard.iran.R.drawable.skin_tab_customize);
        // The detector returns false for the down event, so the clickable TextView consumes it
        // instead, and the rest of the gesture still reaches the touch listener.
        skinButton.setClickable(true);


        // Read once for the drag maths, which measures margins from the right and bottom edges of
        // the screen.
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;

        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap picks any openable file. Request code 10021 makes
                // handleExtraActivityResult copy it to the skin file path.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 10021);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Intent intent = new Intent(MainActivity.this, SkinForUiAvtivity.class);
                startActivity(intent);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skinButton.getLayoutParams();
                // Keeps the button centred under the finger. Example: with screen width 1080, the
                // finger at raw x 900 and a button 200 wide, the right margin is 1080 - 900 - 100
                // = 80 px, so the button's centre sits at x 900. The bottom margin works the same
                // way with heights.
                params.rightMargin = (int) (screenWidth - e2.getRawX()) - skinButton.getWidth() / 2;
                params.bottomMargin = (int) (screenHeight - e2.getRawY()) - skinButton.getHeight() / 2;
                skinButton.setLayoutParams(params);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });

        skinButton.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        viewGroup.addView(skinButton);

        final TextView moreButton = new TextView(this);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = (int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_270);
        params.rightMargin = (int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_10);
        moreButton.setLayoutParams(params);
        moreButton.setGravity(Gravity.CENTER);
        moreButton.setText("更多");
        moreButton.setBackgroundResource(com.lorrelix.softkeyboard.iran.R.drawable.boom_text_image_normal);
        viewGroup.addView(moreButton);
        moreButton.setClickable(true);

        GestureDetector moreGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Positions map to the switch cases below. 0 does nothing, 4 picks a zip for
                // request 10024, 5 opens the expression maker in edit mode, and the others open
                // test screens.
                String[] moreHints = {
                        "无", "表情皮肤", "光效", "按键动画","自定义表情加载","自定义表情排序","jexl计算测试","Emoji合成", "vip弹窗"
                };
                // The dialog is dismissed after any choice, including position 0.
                new AlertDialog.Builder(MainActivity.this).setSingleChoiceItems(moreHints, 0, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            break;
                        case 1:
                            Intent intent = new Intent(MainActivity.this, ExpressSkinTestActivity.class);
                            startActivity(intent);
                            break;
                        case 2:
                            intent = new Intent(MainActivity.this, LedTestActivity.class);
                            startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(MainActivity.this, KeyAnimatorTestActivity.class);
                            startActivity(intent);
                            break;
                        case 4:
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, 10024);
                            break;
                        case 5:
                            AppInitializer.getInstance().init(BaseApp.appContext);
                            ExpressMkrActivityForEdit.start(MainActivity.this, false);
                            break;
                        case 6:
                            intent = new Intent(MainActivity.this, JexlUtilTest.class);
                            startActivity(intent);
                            break;
                        case 7:
                            startActivity(new Intent(MainActivity.this, CombineEmojiActivity.class));
                            break;
                        case 8:
                            startActivity(new Intent(MainActivity.this,SkinDialogTest.class));
                        default:
                            break;
                    }
                    dialog.dismiss();
                }).show();
                return true;
            }


            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moreButton.getLayoutParams();
                params.rightMargin = (int) (screenWidth - e2.getRawX()) - moreButton.getWidth() / 2;
                params.bottomMargin = (int) (screenHeight - e2.getRawY()) - moreButton.getHeight() / 2;
                moreButton.setLayoutParams(params);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });

        moreButton.setOnTouchListener((v, event) -> moreGestureDetector.onTouchEvent(event));
    }


    /**
     * Handles results of the debug pickers, and only when FeatureToggle is on and the result is
     * RESULT_OK. 10021 copies the picked file over the skin file, 10024 imports an emoji zip off
     * the main thread, and 10022 reads the picked JSON as an ExpressSkin and applies it. Any other
     * code is ignored.
     */
    @SuppressLint("CheckResult")
    private void handleExtraActivityResult(int requestCode, int resultCode, Intent data) {
        if (!FeatureToggle.isEnabled()) {
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 10021) {
            Uri uri = data.getData();
            try {
                // Copy failures only print a stack trace, and the footer is refreshed only after a
                // successful copy. fragments.get(0) is the skin fragment because initViews adds it
                // first.
                FileCopyUtils.copy(getContentResolver().openInputStream(uri), FileUtils.getSkinFilePath(getApplicationContext()),
                        true);
                ((SkinHomeFragment) fragments.get(0)).refreshFooter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 10024) {
            // importEmojiPack runs on an io thread because it unzips files and clears Glide's disk
            // cache, which Glide requires off the main thread. The memory cache is cleared in
            // onNext on the main thread, where Glide requires it. Anything thrown reaches onError
            // and is shown as a toast.
            Observable.just(data)
                    .subscribeOn(Schedulers.io())
                    .map(this::importEmojiPack)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showText(MainActivity.this, e.getMessage());
                        }

                        @Override
                        public void onNext(Object o) {
                            Glide.get(MainActivity.this).clearMemory();
                            ToastUtil.showText(MainActivity.this, "load success");
                        }
                    });
        } else if (requestCode == 10022) {
            Uri uri = data.getData();
            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                // The JSON is parsed straight into ExpressSkin with the shared Gson. If opening or
                // parsing fails, the error is printed and setExpressSkin is not reached.
                ExpressSkin skin = JsonUtils.getGson().fromJson(new InputStreamReader(inputStream),
                        ExpressSkin.class);
                SkinManager.setExpressSkin(skin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the tab UI. The bottom bar items, the fragments list and the titles array share one
     * order, which must match TAB_SKIN, TAB_EMOJI and TAB_SETTINGS, because one tab index is used
     * on all three.
     */
    private void initViews() {
        viewPager = findViewById(com.lorrelix.softkeyboard.iran.R.id.view_pager);
        bottomBar = findViewById(com.lorrelix.softkeyboard.iran.R.id.bottomBar);
        viewPager.setRtlEnabled(true);
        bottomBar.setRtlEnabled(true);
        bottomBar.addItem(new BottomBarItem(this, com.lorrelix.softkeyboard.iran.R.drawable.tab_skin,
                getString(com.lorrelix.softkeyboard.iran.R.string.activity_skin_title)))
                .addItem(new BottomBarItem(this, com.lorrelix.softkeyboard.iran.R.drawable.tab_emoji,
                        getString(com.lorrelix.softkeyboard.iran.R.string.gif_album)))
                .addItem(new BottomBarItem(this, com.lorrelix.softkeyboard.iran.R.drawable.tab_setting,
                        getString(com.lorrelix.softkeyboard.iran.R.string.setting)));
        fragments = new ArrayList<>();
        skinFragment = SkinHomeFragment.newInstance();
        fragments.add(skinFragment);
        emojiFragment = EmojiFragment.newInstance(emojiType);
        fragments.add(emojiFragment);
        fragments.add(SettingsFragment.newInstance(openedFromShare));
        String[] titles = new String[]{
                getString(com.lorrelix.softkeyboard.iran.R.string.activity_skin_title),
                getString(com.lorrelix.softkeyboard.iran.R.string.gif_album),
                getString(com.lorrelix.softkeyboard.iran.R.string.setting)
        };
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps the pages on both sides of the current one in memory, which covers
        // every tab.
        viewPager.setOffscreenPageLimit(3);
        // The page and the bar are set separately here, because the listener that drives the pager
        // from the bar is only installed in onResume.
        viewPager.setCurrentItem(initialTab);
        bottomBar.setCurrentItem(initialTab);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swipes keep the bottom bar in step with the page.
                bottomBar.setCurrentItem(i);
                // Tab events are sent only after IS_IME_GUIDE_SHOW is set, so page changes made
                // while the guide runs are not tracked.
                if (PreferenceUtils.getBoolean(MainActivity.this, "IS_IME_GUIDE_SHOW", false)) {
                    String tabName = "";
                    if (i == 0) {
                        tabName = "skin";
                    } else if (i == 1) {
                        tabName = "emoji";
                    } else if (i == 2) {
                        tabName = "setting";
                        // Selecting the settings tab also refreshes its feedback red dot from the
                        // stored flag.
                        refreshFeedRedDot();
                    } else if (i == 3) {
                        tabName = "softcenter";
                    }
                    if (!TextUtils.isEmpty(tabName)) {
                        new EventTracker(MainActivity.this)
                                .setEvent("MainTabClick")
                                .addParam("tabClick", tabName)
                                .send();
                        // Skin and emoji selections also send an ad_promotion event.
                        if ("skin".equals(tabName) || "emoji".equals(tabName)) {
                            new EventTracker(MainActivity.this)
                                    .setEvent("ad_promotion")
                                    .addParam("show", tabName)
                                    .send();
                        }
                    }
                }
            }
        });
    }

    /**
     * Picks one purchase in a fixed order, yearly before monthly and the plain SKU before its _2
     * variant, and passes it to updateSubscription. A failed query or no matching purchase passes
     * null, which ends premium only if the stored expiry has passed. Any throwable is recorded to
     * Crashlytics instead of escaping the callback.
     */
    private void onInventoryQueried(IabResult result, Inventory inv) {
        try {
            LogUtil.debug(LOG_TAG, "Query inventory finished.");

            if (result.isFailure()) {
                LogUtil.debug(LOG_TAG, "Failed to query inventory: " + result);
                updateSubscription(null);
                return;
            }

            LogUtil.debug(LOG_TAG, "Query inventory was successful.");
            if (inv.hasPurchase("VIP1Y")) {
                updateSubscription(inv.getPurchase("VIP1Y"));
            } else if (inv.hasPurchase("VIP1Y_2")) {
                updateSubscription(inv.getPurchase("VIP1Y_2"));
            } else if (inv.hasPurchase("VIP1M")) {
                updateSubscription(inv.getPurchase("VIP1M"));
            } else if (inv.hasPurchase("VIP1M_2")) {
                updateSubscription(inv.getPurchase("VIP1M_2"));
            } else {
                updateSubscription(null);
            }

            LogUtil.debug(LOG_TAG, "Initial inventory query finished; enabling main UI.");
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * When setup fails, the raw result is toasted if the CafeBazaar store package is installed,
     * otherwise a not-found message is shown, and no inventory query follows.
     */
    private void onBillingSetupFinished(IabResult result) {
        LogUtil.debug(LOG_TAG, "Setup finished");
        if (!result.isSuccess()) {
            if (AppInstallUtils.isAppInstalled(BaseApp.appContext , "com.farsitel.bazaar")) {
                ToastUtil.showText(BaseApp.appContext, "" + result);
            }else {
                ToastUtil.showTextRes(BaseApp.appContext, com.lorrelix.softkeyboard.iran.R.string.not_found_cafebazaar);
            }
            return;
        }
        billingClient.queryInventoryAsync(this::onInventoryQueried);
    }

    /**
     * Deletes and recreates the emojiMkr folder under ExpressMakerPaths.baseDir, unzips the picked
     * stream into baseDir, then clears the maker cache and Glide's disk cache so old images are
     * not reused. Returns 1 only to give the Rx map step a value, since RxJava does not allow map
     * to emit null.
     */
    private Object importEmojiPack(Intent data) throws Exception {
        Uri uri = data.getData();
        InputStream inputStream = getContentResolver().openInputStream(uri);
        File file = new File(ExpressMakerPaths.baseDir, "emojiMkr");
        FileUtils.delete(file);
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        ZipExtractor.unzip(inputStream, ExpressMakerPaths.baseDir, true);
        ExpressMakerCache.clear();
        Glide.get(this).clearDiskCache();
        return 1;
    }

    /**
     * Only yearly or monthly SKUs count as success: the user gets a toast, the subscription is
     * updated and the skin that started the purchase is downloaded. A failed result or any other
     * SKU is only logged.
     */
    private void onPurchaseFinished(Skin skin, IabResult result, Purchase purchase) {
        if (result.isFailure()) {
            LogUtil.debug(LOG_TAG, "Error purchasing: " + result);
            return;
        }
        if (SubscriptionManager.getInstance().isYearlySku(purchase.getSku()) || SubscriptionManager.getInstance().isMonthlySku(purchase.getSku())) {
            LogUtil.debug(LOG_TAG, "ok");
            ToastUtil.showTextRes(BaseApp.appContext, com.lorrelix.softkeyboard.iran.R.string.purchase_success);
            updateSubscription(purchase);
            if (skinFragment != null) {
                skinFragment.downloadSkin(skin);
            }
        } else {
            LogUtil.debug(LOG_TAG, "other :" + result);
        }
    }

    /**
     * Called from onResume. It needs the tab guide to be finished and Android 13 or later, because
     * POST_NOTIFICATIONS is a runtime permission only from that level.
     */
    private void requestNotificationPermission() {
        if (permissionRequested) {
            return;
        }
        if (!PreferenceUtils.getBoolean(this, "IS_IME_GUIDE_SHOW", false)) {
            return;
        }
        permissionRequested = true;
        // Example: a stored count of 2 still passes the check below, so the request is made and 3
        // is saved. From then on the count is above 2 and no request is made.
        int notificationPermissionTime = getNotificationPermissionTime();
        // ask for the notification permission at most three times
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && notificationPermissionTime <= 2
                && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            saveNotificationPermissionTime(notificationPermissionTime + 1);
        }
    }

    private void saveNotificationPermissionTime(int requestCount) {
        PreferenceUtils.putInt("NOTIFICATION_PERMISSION_TIME", requestCount);
    }

    /**
     * Reads FEED_SETTING_FRAG_RED and shows or hides the settings fragment's feedback dot.
     * getItem(2) returns the instance held in the fragments list. Any failure is ignored.
     */
    private void refreshFeedRedDot() {
        try {
            if (pagerAdapter != null) {
                Fragment fragment = pagerAdapter.getItem(2);
                boolean show = PreferenceUtils.getBoolean(this, "FEED_SETTING_FRAG_RED", false);
                if (fragment instanceof SettingsFragment) {
                    ((SettingsFragment) fragment).setFeedRedDotVisible(show);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns false before the views are built; otherwise it compares tabType with the bottom
     * bar's current position, not the pager's.
     */
    public boolean isCurrentTab(int tabType) {
        return bottomBar != null && tabType == bottomBar.getCurrentPosition();
    }

    /**
     * Every result is offered to IabHelper first. Code 234 then goes to the skin fragment and
     * returns, and everything else goes to handleExtraActivityResult, which ignores codes it does
     * not know, billing results included. A null billingClient throws inside the try, the error is
     * recorded, and the rest still runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Pass on the activity result to the helper for handling
            if (!billingClient.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
                LogUtil.debug(LOG_TAG, "empty log.");
            } else {
                LogUtil.debug(LOG_TAG, "onActivityResult handled by IABUtil.");
            }
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // 234 goes to skinFragment only when the result is RESULT_OK and the fragment exists;
        // otherwise it falls through to handleExtraActivityResult.
        if (requestCode == 234 && resultCode == RESULT_OK) {
            if (skinFragment != null) {
                skinFragment.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }
        handleExtraActivityResult(requestCode, resultCode, data);
    }


    /**
     * Order matters here. The extras are read before initViews uses initialTab, emojiType and
     * openedFromShare, and initViews creates the bar items that showTabGuide targets and the pager
     * that handleViewIntent moves. Billing setup runs last, and anything it throws is recorded
     * instead of failing the launch.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorrelix.softkeyboard.iran.R.layout.activity_keyboard_main);
        if (getIntent() != null) {
            initialTab = getIntent().getIntExtra("tab", TAB_SKIN);
            emojiType = getIntent().getIntExtra("emojiType", 1);
            openedFromShare = getIntent().getBooleanExtra("share", false);
        }
        initViews();
        addFloatingButtons();
        showTabGuide();
        handleViewIntent();
        AppInitializer.getInstance().init(getApplication());

        // CafeBazaar

        try {
            startBillingSetup();
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Disposing ends the billing helper. Nulling the field afterwards makes later billing
            // calls fall into their catch blocks.
            if (billingClient != null)
                billingClient.dispose();
            billingClient = null;
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * setIntent comes first so that the extra reads and handleViewIntent see the new intent. A tab
     * index at or above the fragment count falls back to TAB_SKIN; for example, tab=3 with three
     * fragments opens the skin tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        try {
            if (getIntent() != null) {
                initialTab = getIntent().getIntExtra("tab", TAB_SKIN);
                emojiType = getIntent().getIntExtra("emojiType", 1);
                if (initialTab >= fragments.size()) {
                    initialTab = TAB_SKIN;
                }
                bottomBar.selectTab(initialTab);
                emojiFragment.setEmojiType(emojiType);
            }
            handleViewIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startGuideIfNeeded();
        // Bar taps drive the pager through this listener, which is set again on every resume.
        bottomBar.setOnTabChangeListener(new BottomBar.OnTabChangeListener() {
            @Override
            public void onTabPreselected(int position) {


            }

            @Override
            public void onTabChanged(int position, int prePosition) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselected(int position) {
            }
        });
        // The guide restarts on each resume until its last step sets IS_IME_GUIDE_SHOW.
        if (!PreferenceUtils.getBoolean(this, "IS_IME_GUIDE_SHOW", false) && tapTargetView != null) {
            tapTargetView.start();
        }
        // The rate dialog shows only when RateDialog has recorded both a shown prompt and a rating
        // and the score-dialog preference is still true. hasShownRate is cleared so the dialog
        // appears once, and hasRated is reset on every resume either way.
        if (RateDialog.hasShownRate && RateDialog.hasRated &&
                PreferenceUtils.getBoolean(this, "IS_SHOW_SCORE_DIALOG", true)) {
            RateDialog.hasShownRate = false;
            RateDialog dialog = new RateDialog(this);
            dialog.show();
        }
        RateDialog.hasRated = false;

        // The subscribe item is added on every resume, whatever the purchase state.
        SkinMultipleItem updatedItem = new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_SUBSCRIBE, 2);
        if (skinFragment != null) {
            skinFragment.addSubscribeItem(updatedItem);
        }
        requestNotificationPermission();
        TaskAccountUtil.getInstance().refresh();
        // On success the account is updated; a failed status query is ignored.
        TaskAccountUtil.getInstance().queryTaskStatus(null , new TaskAccountUtil.TaskCallBack() {
            @Override
            public void onSuccess(@Nullable Object data) {
                TaskAccountUtil.getInstance().updateAccount(null);
            }

            @Override
            public void onFail() {

            }
        });
        TaskAccountUtil.getInstance().queryPlan(null);
        TaskAccountUtil.getInstance().checkTasks();
        TaskAccountUtil.getInstance().updateTaskData();
    }

    /**
     * Buys sku for the given skin. flagEndAsync clears IabHelper's in-progress flag, which would
     * otherwise reject a new purchase flow while an earlier async call is marked as running. The
     * result arrives through onActivityResult with REQUEST_PURCHASE and then onPurchaseFinished.
     * After the try, every call updates the account and registers a new BillingClientHelper as a
     * lifecycle observer, whatever happened to the purchase.
     */
    @Override
    public void onSubscribe(Skin skin, String sku) {
        try {
            // If subscriptionsSupported() is false, or any billing call throws (including when billingClient is null),
            // the failure dialog is shown instead of a purchase.
            if (!billingClient.subscriptionsSupported()) {
                CafeBazaarFailDialog dialog = new CafeBazaarFailDialog(this);
                dialog.show();
                return;
            }

            billingClient.flagEndAsync();
            billingClient.launchPurchaseFlow(this, sku, REQUEST_PURCHASE, (result, purchase) -> onPurchaseFinished(skin, result, purchase));
        } catch (Throwable e) {
            CafeBazaarFailDialog dialog = new CafeBazaarFailDialog(this);
            dialog.show();
        }

        TaskAccountUtil.getInstance().updateAccount(null);
        billingHelper = new BillingClientHelper(getApplicationContext());
        getLifecycle().addObserver(billingHelper);
    }


    //viewpager适配器
    public static class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        /**
         * Pages in tab order. This is the same list MainActivity keeps, so its instances are the
         * ones the activity calls into.
         */
        private List<Fragment> fragments;
        private String[] titles;

        /**
         * Rejects a null or empty list. titles needs at least as many entries as fragments, since
         * getPageTitle indexes it by position.
         */
        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            if (fragments != null && fragments.size() > 0) {
                this.fragments = fragments;
                this.titles = titles;
            } else {
                throw new RuntimeException("fragment cann't null");
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the existing instance rather than creating one, which lets refreshFeedRedDot
            // cast it and call it directly.
            return fragments.get(position);
        }
    }
}
