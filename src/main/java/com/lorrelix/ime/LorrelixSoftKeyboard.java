package com.lorrelix.ime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.lantarex.ime.PredictionController;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.GifTypeEntity;
import com.lorrelix.api.model.InputHelperItem;
import com.lorrelix.baseapp.AppInitializer;
import com.lorrelix.baseapp.BackEffectManager;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baseapp.EffectHelper;
import com.lorrelix.baseapp.KeyboardSession;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.widgets.NightPopupWindow;
import com.lorrelix.gleffect.GlEffectManager;
import com.lorrelix.hand.HandWriteConfig;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.ime.pic.PicPanel;
import com.lorrelix.ime.setting.ImeSettings;
import com.lorrelix.ime.view.CloudLayout;
import com.lorrelix.ime.view.InputHelperReporter;
import com.lorrelix.ime.view.LayoutSelectView;
import com.lorrelix.ime.view.SuggestionDeleteLayout;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.config.ConfigManager;
import com.lorrelix.pic.expression.ad.ExpressionAdHelper;
import com.lorrelix.pic.ToolPopupHost;
import com.lorrelix.setting.StringCallback;
import com.lorrelix.softkeyboard.SoftKeyboard2;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinAnimDrawable;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.translate.TranslateManager;
import com.lorrelix.softkeyboard.view.HintPopupWindow;
import com.lorrelix.softkeyboard.view.MiniSettingViews;
import com.lorrelix.softkeyboard.view.QuickToolPopup;
import com.lorrelix.sound.R;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.AnimUtil;
import com.lorrelix.util.ExpressionCalculator;
import com.lorrelix.util.LogUtil;
import com.lorrelix.util.SerializeUtil;
import com.lorrelix.view.candidate.CustomCandidateView;
import com.lorrelix.view.ViewHost;

import effect.BackgroundEffect;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import report.CandidateReporter;
import tracker.ComposingEventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class LorrelixSoftKeyboard extends SoftKeyboardSwipeListener
        implements ToolPopupHost, ViewHost, StringCallback, ComposingEventTracker.Listener {

    private static final String TAG = "com.lorrelix.ime.LorrelixSoftKeyboard";

    public static boolean quickLockEnabled;
    private String expressMkrText;
    private int candidateMode;
    public boolean isTemporaryDisabledAnim;
    private int currentHelperType;
    private SuggestionDeleteLayout suggestionDeleteLayout;
    private Handler pasteContainerHandler;
    private Dialog tipDialog;
    private ComposingEventTracker eventTracker;
    private boolean isFromFontHelper;
    private PopupWindow pastePopup;
    private int ignoreCount;
    private PopupWindow numberPopup;
    private TextView numberTxt1;
    private FrameLayout suggestionLayoutContainer;
    private View suggestionLayout;
    private CloudLayout cloudLayout;
    private ImeStateHelper stateHelper;
    private boolean backFromPersonDict;
    private boolean fontHelperSkinFlag;
    private boolean fontHelperRestoreFlag;
    private boolean showTipInput;
    private boolean recordFlag;
    private PicPanel emojiCombineHelper;
    protected CandidateController candidateController;
    private TranslateHelper pendingHelper;
    private MiniSettingViews miniSettingViews;
    private QuickToolPopup quickToolPopup;
    private AlertDialog alertDialog;
    private HintPopupWindow boardView;
    private int currentLockNumber;
    private int currentLockNumber2;
    private PopupWindow boomGuidePopup;
    private PopupWindow fontHelperGuidePopup;
    public BackgroundEffect backgroundView;
    private ConnectivityManager connectivityManager;
    private boolean isTemporarilyHidden;
    private boolean fontHelperGuideShown;
    private boolean handlingKeyDown;
    private boolean inlinePop;
    private int defaultTipCount = 0;
    private List punctuationList = new ArrayList<>();
    private int currentKeyboardType2 = 0;
    private Long time3;
    /**
     * Both timestamps start at 0.
     */
    private Long time4 = time3 = 0L;
    private int introduceKeyIndex = -1;
    private int startListeningExtra = -1;
    private int lastCandidateIndex = -1;
    private int expressMkrCode = -1;
    private boolean languageSwitchSuccess = true;
    private KeyboardSession keyboardSession = new KeyboardSession();
    /**
     * Fires once, 4000 ms after start. The 1000 ms ticks do nothing. Errors from removing the
     * pasted view are logged so the timer callback cannot crash the service.
     */
    private CountDownTimer autoHideTimer = new CountDownTimer(4000, 1000) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            try {
                removePastedView();
            } catch (Exception e) {
                LogUtil.e(LorrelixSoftKeyboard.getLogTag(), e.getMessage());
            }
        }
    };

    /**
     * Maps the tapped layout button to a stored keyboard type: left 0, mid 1, right 2, qwerty 3,
     * multi 4. Any other id keeps the stored value.
     */
    private void applyKeyboardType(LayoutSelectView v, View view) {
        int type = PreferenceUtils.getInt(BaseApp.context, "CURRENT_KEYBOARD_TYPE", 0);
        switch (view.getId()) {
            case R.id.left:
                type = 0;
                break;
            case com.lorrelix.softkeyboard.iran.R.id.mid:
                type = 1;
                break;
            case com.lorrelix.softkeyboard.iran.R.id.multi:
                type = 4;
                break;
            case com.lorrelix.softkeyboard.iran.R.id.qwerty:
                type = 3;
                break;
            case R.id.right:
                type = 2;
                break;
            default:
                break;
        }
        keyboardContainer.removeView(v);
        // The preference is written before the app callback, reload and refresh below run.
        PreferenceUtils.putInt(BaseApp.context, "CURRENT_KEYBOARD_TYPE", type);
        removeMiniSettingView();
        HandWriteConfig.INSTANCE.update(20);
        ((BaseApp) BaseApp.context).onKeyboardTypeChanged();
        getKeyboardManager().reload();
        refreshKeyboardType();
        if (candidateController != null) {
            candidateController.reset();
        }
    }

    /**
     * Shows the pending picture panel only when the helper exists.
     */
    private void commitPendingPic() {
        if (emojiCombineHelper != null) {
            resetKeyboardView();
            refreshKeyboardLayout();

            int keyboardHeight = keyboardContainer.getHeight();

            // The panel height leaves out the GIF search bar when that bar is not GONE. For
            // example, a container of 800 with a 120 search bar gives 680.
            int adHeight = gifSearchView == null ? 0 : gifSearchView.getVisibility() == View.GONE ? 0 : gifSearchView.getHeight();
            int height = keyboardHeight - adHeight;
            // The height is measured before the search bar is hidden, so its height is still
            // subtracted.
            if (isGifSearchShowing()) {
                hideGifSearch();
            }
            emojiCombineHelper.show(LorrelixSoftKeyboard.this, keyboardContainer, height, expressMkrCode, expressMkrText);
            // The marker code and text are consumed by one show and reset to their -1/null
            // defaults.
            expressMkrCode = -1;
            expressMkrText = null;
            ExpressionAdHelper.getInstance().onShow();
        }
    }

    /**
     * The current font index is passed as the selected position of the size list.
     */
    private void loadTextSizeCandidates() {
        String[] stringArray = getResources().getStringArray(com.lorrelix.softkeyboard.iran.R.array.text_size_change_candidate);
        ArrayList<Candidate> candidates = new ArrayList<>();
        for (String candidate : stringArray) {
            candidates.add(new Candidate(candidate, false));
        }
        int value = FontManager.getInstance().getCurrentIndex();
        getCandidateView().setCandidates(candidates, value, false, false);
    }

    private void bindInputHelper() {
        if (inputHelperView != null) {
            inputHelperView.reset();
            inputHelperView.setOnItemClickListener((adapter, view, position) -> onInputHelperItemClick(adapter, view, position));
            inputHelperView.setOnCloseClickListener((view) -> onInputHelperDismiss(view));
        }
    }

    private void postLoadTextSize() {
        keyboardContainer.postDelayed(() -> loadTextSizeCandidates(), 100);
    }

    /**
     * Cleared first so repeated calls do not duplicate entries. Besides the ASCII marks, the list
     * holds the full-width exclamation mark and the Arabic comma, question mark and semicolon.
     */
    private void initPunctuationList() {
        punctuationList.clear();
        punctuationList.add(".");
        punctuationList.add(",");
        punctuationList.add("!");
        punctuationList.add("\uFF01");
        punctuationList.add("?");
        punctuationList.add(";");
        punctuationList.add("\u060C"); // 逗号
        punctuationList.add("\u061F"); // 问号
        punctuationList.add("\u061B"); //分号
    }

    /**
     * Two hops: the first post queues behind pending work, and the text-size candidates load a
     * further 100 ms later.
     */
    private void scheduleTextSizeLoad() {
        keyboardContainer.post(() -> postLoadTextSize());
    }

    /**
     * Returns null with no keyboard manager, or when the view reports distinct multitouch.
     */
    @Nullable
    private Keyboard.Key getCurrentKey() {
        if (getKeyboardManager() == null) return null;
        SoftKeyboard2 softKeyboard = getKeyboardManager().getCurrentKeyboard();
        return softKeyboard.getKeyboardView().hasDistinctMultitouch()
                ? null
                : softKeyboard.getCurrentKey();
    }

    private void bindSuggestionView() {
        quickToolView.bind(this, this);
        quickToolView.setOnCloseClickListener((view) -> onCloseTranslate(view));
        quickToolView.setOnItemClickListener((adapter, view, position) -> onCandidateItemClick(adapter, view, position));
        updateTranslateCandidate();
    }

    /**
     * Write failures are swallowed so the fetched entity still reaches the subscriber.
     */
    private GifTypeEntity cacheGifEntity(GifTypeEntity cache) throws Exception {
        try {
            SerializeUtil.writeObject(cache, getCacheDir().getAbsolutePath() + "/gifType");
        } catch (Exception ignored) {
        }
        return cache;
    }

    /**
     * Any exception while reaching the decor view counts as a dead token.
     */
    private boolean isWindowTokenAlive() {
        try {
            IBinder token = getWindow().getWindow().getDecorView().getWindowToken();
            return token != null && token.isBinderAlive();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * suggestionDeleteLayout is nulled even when no root view or suggest_root is present.
     */
    private void removeSuggestRoot() {
        if (keyboardRootView != null) {
            View view = keyboardRootView.findViewById(com.lorrelix.softkeyboard.iran.R.id.suggest_root);
            if (view != null) {
                keyboardRootView.removeView(view);
            }
        }

        suggestionDeleteLayout = null;
    }

    /**
     * Visible here also requires the helper to hold data.
     */
    private boolean isInputHelperVisible() {
        return inputHelperView != null
                && inputHelperView.hasData()
                && inputHelperView.getVisibility() == View.VISIBLE;
    }

    /**
     * An effect can sit either as a SkinAnimDrawable background or as an SVGADrawable image. The
     * view is hidden only when one of these is found.
     */
    private void hideSvgaBackground() {
        if (keyboardContainer == null) {
            return;
        }

        SVGAImageView svgaImageView = keyboardContainer.getEffectView();
        if (svgaImageView != null) {
            if (svgaImageView.getBackground() instanceof SkinAnimDrawable) {
                SkinAnimDrawable player = (SkinAnimDrawable) svgaImageView.getBackground();
                player.stop();
                svgaImageView.setVisibility(View.GONE);
            } else {
                if (svgaImageView.getDrawable() != null &&
                        svgaImageView.getDrawable() instanceof SVGADrawable) {
                    svgaImageView.stopAnimation(false);
                    svgaImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Like getCurrentKey, and also null when there is no current keyboard.
     */
    @Nullable
    private Keyboard.Key getNextKey() {
        if (getKeyboardManager() == null) return null;
        SoftKeyboard2 softKeyboard = getKeyboardManager().getCurrentKeyboard();
        if (softKeyboard == null) return null;
        return softKeyboard.getKeyboardView().hasDistinctMultitouch()
                ? null
                : softKeyboard.getNextKey();
    }

    /**
     * Returns false while the hint, font-helper guide or boom-text guide popup is showing, or when
     * there is no container. Otherwise it checks the child ten places from the end of the
     * container.
     */
    private boolean canShowKeyboardPopup() {
        if (boardView != null && boardView.isShowing()) return false;
        if (fontHelperGuidePopup != null && fontHelperGuidePopup.isShowing()) return false;
        if (boomGuidePopup != null && boomGuidePopup.isShowing()) return false;
        if (keyboardContainer == null) return false;
        int keyboardIdToUse = 0;
        try {
            // getChildAt returns null for an out-of-range index, so with fewer than ten children
            // getId throws. The catch then allows the popup. For example, 12 children inspect
            // index 2.
            keyboardIdToUse = keyboardContainer.getChildAt(keyboardContainer.getChildCount() - 10).getId();
        } catch (Exception e) {
            return true;
        }
        return keyboardIdToUse == com.lorrelix.softkeyboard.iran.R.id.latin_keyboard_layout;
    }

    /**
     * Turning caps on toggles shift only from state 0. Turning it off resets shift only when the
     * keyboard is not shifted.
     */
    private void updateCapsState(boolean isCapsLockOn) {
        if (getSwitcher() == null)
            return;
        SoftKeyboard2 softKeyboard = (SoftKeyboard2) getSwitcher().getKeyboard();
        if (softKeyboard == null)
            return;
        if (isCapsLockOn) {
            if (softKeyboard.getShiftState() == 0) {
                candidateController.toggleShift();
            }
        } else {
            if (!softKeyboard.isShifted()) {
                softKeyboard.resetShift();
                getSwitcher().setShifted(false);
            }
        }
    }

    /**
     * Index -1 means nothing was picked and nothing is reported.
     */
    private void submitCandidate(int index, String candidate) {
        if (index == -1) return;
        if (getHandWriter().isHandWriting()) { //手写
            new EventTracker(this).event("On_HandWrite_Arb").param("submit", index + "").send();
        } else { //键盘
            if (candidateController != null && candidateController.isReportEnabled()) {
                // In mode 1 the first-candidate case reports the candidate's weight, and other
                // picks report its rank. Other modes report only the word and its source.
                if (candidateController.getMode() == 1) {
                    if (candidateController.isFirstCandidate()) { //首位标记
                        CandidateReporter.getInstance(LorrelixSoftKeyboard.this).reportFirstCandidate(candidateController.getComposing(),
                                candidateController.getCandidate(0),
                                candidate,
                                candidateController.getCandidateSource(index),
                                candidateController.getCandidateWeight(index),
                                "candidate");
                    } else { //非首位
                        CandidateReporter.getInstance(LorrelixSoftKeyboard.this).reportCandidate(candidateController.getComposing(),
                                candidateController.getCandidate(0),
                                candidate,
                                candidateController.getCandidateSource(index),
                                candidateController.getCandidateRank(index),
                                "candidate");
                    }
                } else {
                    CandidateReporter.getInstance(LorrelixSoftKeyboard.this).reportWord(candidateController.getComposing(), candidate,
                            candidateController.getCandidateSource(index));
                }
            }
        }
    }

    private boolean hasSkinEffect() {
        boolean hasEffect = false;
        Skin skin = SkinManager.getCurrentSkin();
        if (skin != null
                && !TextUtils.isEmpty(skin.getName())) {
            String dir = SkinManager.getSkinDir(this, skin) + "effect";
            File file = new File(dir);
            hasEffect = file.exists();
        }
        return hasEffect;
    }

    static boolean isFontDialogOpen(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        return lorrelixSoftKeyboard.fontHelperGuideShown;
    }

    /**
     * In password or non-Latin mode, any key other than -1 releases a shift that is in state 1.
     */
    private void handleSpecialKey(int keyCode) {
        if ((isPasswordMode || !isLatinMode()) && keyCode != -1) {
            if (getSwitcher() == null)
                return;
            SoftKeyboard2 softKeyboard = (SoftKeyboard2) getSwitcher().getKeyboard();
            if (softKeyboard != null && softKeyboard.getShiftState() == 1) {
                candidateController.toggleShift();
            }
        }
    }

    /**
     * The tracked layout is removed first, then any remaining suggest_root view.
     */
    private void removeSuggestionDeleteLayout2() {
        if (keyboardRootView != null) {
            if (suggestionDeleteLayout != null) {
                keyboardRootView.removeView(suggestionDeleteLayout);
                suggestionDeleteLayout = null;
            }
            removeSuggestRoot();
        }
    }

    /**
     * Picks one home for the skin's effect folder. If it has a "back" subfolder, the folder goes
     * to BackEffectManager and the background effect gets an empty path. Otherwise the background
     * effect gets the folder and BackEffectManager gets an empty path.
     */
    private void refreshSkinEffect() {
        String dir = "";
        Skin skin = SkinManager.getCurrentSkin();
        // With no named skin, dir stays empty and neither side gets a folder.
        if (skin != null
                && !TextUtils.isEmpty(skin.getName())) {
            dir = SkinManager.getSkinDir(BaseApp.context, skin) + "effect";
        }

        File file = new File(dir, "back");
        BackEffectManager.INSTANCE.setHasBackEffect(file.exists());
        String svgaDir = "";
        String backDir = dir;

        if (BackEffectManager.INSTANCE.hasBackEffect()) {
            svgaDir = dir;
            backDir = "";
        }

        BackEffectManager.INSTANCE.apply(svgaDir, keyboardContainer);
        backgroundView.setEffectDir(backDir);

        EffectHelper.getImageSize(dir);
        // The background view is shown only when it reports an effect after setEffectDir, so this
        // must follow that call.
        if (backgroundView.hasEffect()) {
            backgroundView.getView().setVisibility(View.VISIBLE);
        } else {
            backgroundView.getView().setVisibility(View.GONE);
        }
        GlEffectManager.refresh();
    }

    static MiniSettingViews miniSettingViewsOf(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        return lorrelixSoftKeyboard.miniSettingViews;
    }

    /**
     * The package parameter key carries the orientation, such as "landscapePackage". Other
     * orientations give "undefinedPackage".
     */
    private void reportOrientationChange(Configuration config) {
        String currentPackageName = getCurrentPackageName();
        String orientationV1 = "undefined";
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationV1 = "landscape";
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationV1 = "portrait";
        }

        new EventTracker(this)
                .event("orientationChange")
                .param("orientationV1", orientationV1)
                .param(orientationV1 + "Package", currentPackageName)
                .send();
    }

    static int getCurrentKeyboardType(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        return lorrelixSoftKeyboard.currentKeyboardType2;
    }

    /**
     * Language 13 always selects Arabic translation. Language 2 selects it only when translate3 is
     * set. English translation is switched off only when translate3 is set.
     */
    private void setTranslateMode(boolean translate3) {
        if ((translate3 && mImeSettings.languageId == 2) || mImeSettings.languageId == 13) {
            translateType = "TYPE_AR";
            if (translate3)
                enTranslateEnabled = false;
        } else {
            translateType = "TYPE_EN";
        }
    }

    static int getLastCandidateY(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        return lorrelixSoftKeyboard.ignoreCount;
    }

    /**
     * Replaces suggestions only when the view is idle or forced. Both entries carry the result's
     * type: the plain value first, then its toString form.
     */
    private static void bindCandidateTranslation(CustomCandidateView candidateView,
                                                 ExpressionCalculator.Result translation) {
        if ((candidateView.isIdle()) || (candidateView.forceShowResult)) {
            List<Candidate> candidates = new ArrayList<>();
            Candidate left = new Candidate(translation.value + "", false);
            left.setType(translation.getType());
            Candidate rigth = new Candidate(translation.toString(), false);
            rigth.setType(translation.getType());
            candidates.add(left);
            candidates.add(rigth);
            candidateView.setSuggestions(candidates, true);
        }
    }

    /// 字体智能匹配去除已过期的文字
    private void clearInputHelperText() {
        if (fontHelperView != null && fontHelperView.getVisibility() == View.VISIBLE) {
            if (fontHelperView.hasInputText()) {
                fontHelperView.setInputText("");
            }
        }
    }

    /**
     * Skipped entirely once AppInitializer reports initialization. Otherwise the GIF types are
     * fetched at most once per 24 hours (86,400,000 ms).
     */
    private void checkGifTypeUpdate() {
        if (AppInitializer.getInstance().isInitialized()) {
            return;
        }
        long time = PreferenceUtils.getLong(this, "GIF_TYPE_UPDATE_TIME", 0L);
        if (System.currentTimeMillis() - time > 1000L * 3600 * 24) {
            ApiClient.getApi().getGifTypes(701)
                    .subscribeOn(Schedulers.io())
                    .map(e -> cacheGifEntity(e))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<GifTypeEntity>() {
                        @Override
                        public void onComplete() {
                            PreferenceUtils.putLong(BaseApp.context, "GIF_TYPE_UPDATE_TIME", System.currentTimeMillis());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The timestamp is stored on error as well, so a failed fetch is not
                            // retried until the next day.
                            PreferenceUtils.putLong(BaseApp.context, "GIF_TYPE_UPDATE_TIME", System.currentTimeMillis());
                        }
                    });
        }
    }

    static void setBoomTextPopup(LorrelixSoftKeyboard lorrelixSoftKeyboard, PopupWindow popupWindow) {
        lorrelixSoftKeyboard.boomGuidePopup = popupWindow;
    }

    private void dismissHintPopup() {
        if (boardView != null) {
            boardView.dismiss();
        }
        boardView = null;
    }

    /**
     * Handles a tap on an input-helper item. Helper type 1 remembers a picked email suffix, but
     * only if it is longer than one character and starts with "@" or ".". Types 6 and 7 expand the
     * text before it is committed.
     */
    private void onInputHelperItemClick(BaseQuickAdapter adapter, View view, int position) {
        SoundManager.getInstance().playClick(keyboardContainer);
        if (!CandidateController.isComposing(this, candidateController)) {
            resetKeyState();
        }
        InputHelperItem item = (InputHelperItem) adapter.getData().get(position);
        String text = item.getText();
        InputHelperReporter.reportClick(text, currentHelperType);
        if (currentHelperType == 1) {
            if (text.length() > 1 && (text.startsWith("@") || text.startsWith("."))) {
                PreferenceUtils.putString(BaseApp.context, "INPUT_HELPER_EMAIL", text);
            }
        } else if (currentHelperType == 6 || currentHelperType == 7) {
            if (!TextUtils.isEmpty(item.getRate())) {
                // A non-empty rate must read "<something>×<integer>", for example "×3" with text
                // "ha" commits "hahaha". Without a "×", or with a non-number after it, this
                // throws.
                int sum = Integer.parseInt(item.getRate().split("×")[1]);
                StringBuilder txt = new StringBuilder();
                for (int i = 0; i < sum; i++) {
                    txt.append(item.getText());
                }
                text = txt.toString();
            } else {
                // With no rate, commas are stripped, so "1,000" commits as "1000".
                text = text.replace(",", "");
            }
        }
        // If the pending completion is "." or "@" and the item starts with the same character,
        // that character is dropped so it is not typed twice. For example, completion "@" and item
        // "@gmail.com" commit "gmail.com".
        String completion = (String) helperState.getText(1);
        if (!TextUtils.isEmpty(completion)
                && ((".".equals(completion) && text.startsWith(".")) || ("@".equals(completion) && text.startsWith("@")))) {
            text = text.substring(1);
        }
        commitText2(text);
    }

    static Keyboard.Key currentKeyOf(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        return lorrelixSoftKeyboard.getCurrentKey();
    }

    /**
     * Closing a helper type records it in settings and switches to keyboard type 3.
     */
    private void onInputHelperDismiss(View view) {
        InputHelperReporter.reportClose(currentHelperType);
        ImeSettings.getInstance().closeInputHelper(this, currentHelperType);
        setKeyboardType(3);
    }

    /**
     * The last recorded view wins. Only when it is none of the three known views is the pending
     * view restored.
     */
    private void dismissFloatingView() {
        String event = eventTracker.getLastView();
        if ("FontHelperView".equals(event)) {
            openFontHelper();
        } else if ("QuickToolContainer".equals(event)) {
            showQuickTool();
        } else if ("TranslateCandidateView".equals(event)) {
            showTranslateView();
        } else if (!TextUtils.isEmpty(eventTracker.pendingView)) {
            eventTracker.restore();
            // The restored view is reopened only if the input helper is not showing, so the two do
            // not overlap.
            if (!isInputHelperVisible()) {
                if ("FontHelperView".equals(eventTracker.pendingView)) {
                    openFontHelper();
                } else if ("QuickToolContainer".equals(eventTracker.pendingView)) {
                    showQuickTool();
                } else if ("TranslateCandidateView".equals(eventTracker.pendingView)) {
                    showTranslateView();
                }
            }
        }
    }

    static Keyboard.Key nextKeyOf(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        return lorrelixSoftKeyboard.getNextKey();
    }

    /**
     * The helper closes first, then translate mode and candidates are cleared, and the close is
     * reported last.
     */
    private void onCloseTranslate(View view) {
        if (pendingHelper != null) {
            pendingHelper.close();
        }
        closeTranslate(false, true);
        releaseCandidates();
        candidateController.clearTranslate();
        TranslateManager.getInstance().report("Close");
    }

    private void registerConfigCallback() {
        ConfigManager.INSTANCE.post(() -> applyKeyboardPadding());
    }

    static void runAutoHide(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        lorrelixSoftKeyboard.removePastedView();
    }

    /**
     * A failed cast or translation is logged, not thrown, so the list click cannot crash the
     * keyboard.
     */
    private void onCandidateItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            if (pendingHelper != null) {
                pendingHelper.translate((String) adapter.getItem(position), position, "from_candidate");
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage());
        }
    }

    static boolean isWindowAlive(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        return lorrelixSoftKeyboard.isWindowTokenAlive();
    }

    private void refreshKeyboardView2() {
        try {
            keyboardContainer.getKeyboardView().refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The guide covers the keyboard container exactly. It is pinned at x 0 and the container's
     * window y, with clipping off so it may reach past screen edges.
     */
    private void showBoomTextGuide() {
        boomGuidePopup = new NightPopupWindow(this);
        boomGuidePopup.setClippingEnabled(false);
        boomGuidePopup.setBackgroundDrawable(null);
        // INPUT_METHOD_NOT_NEEDED keeps the popup from interacting with the input method window.
        boomGuidePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(com.lorrelix.softkeyboard.iran.R.layout.boom_text_guide_popup, null);
        ConfigManager.INSTANCE.applyTo(relativeLayout);
        ImageView boomTextGif = relativeLayout.findViewById(com.lorrelix.softkeyboard.iran.R.id.boom_text_gif);
        boomGuidePopup.setHeight(keyboardContainer.getHeight());
        boomGuidePopup.setWidth(keyboardContainer.getWidth());
        boomGuidePopup.setContentView(relativeLayout);
        boomGuidePopup.setOutsideTouchable(true);
        int[] location = new int[2];
        keyboardContainer.getLocationInWindow(location);
        relativeLayout.setOnClickListener((view) -> dismissBoomGuide(view));
        boomGuidePopup.showAtLocation(keyboardContainer,
                Gravity.LEFT | Gravity.TOP, 0, location[1]);
        try {
            ((AnimationDrawable) boomTextGif.getBackground()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boomGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field lets canShowKeyboardPopup allow popups again after dismissal.
                LorrelixSoftKeyboard.setBoomTextPopup(LorrelixSoftKeyboard.this, null);
                boomTextGif.setBackground(null);
                AnimUtil.release((AnimationDrawable) boomTextGif.getBackground());
            }
        });

        // The font helper's guide flag is set 400 ms later, whether or not the guide was
        // dismissed.
        getCandidateView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fontHelperView != null) {
                    fontHelperView.setGuideShown(true);
                }
            }
        }, 400);
    }

    static void showBoomTextGuideOf(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        lorrelixSoftKeyboard.showBoomTextGuide();
    }

    private static boolean isKeyEnabled(int keyCode) {
        return PredictionController.getInstance(BaseApp.context).isEnabled(keyCode, true);
    }

    static void resetKeyboardStateOf(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        lorrelixSoftKeyboard.showFontHelperPopup();
    }
}
