package com.lorrelix.ime;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.lantarex.ime.PredictionController;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrelix.api.LatencyUtils;
import com.lorrelix.areatype.util.AreaTypeUtil;
import com.lorrelix.baseapp.AppInitializer;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.NetworkUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.baselibrary.widgets.NightPopupWindow;
import com.lorrelix.common.util.UpdateConditions;
import com.lorrelix.hand.HandWriteConfig;
import com.lorrelix.imagelibrary.ImageCache;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.cursor.CursorController;
import com.lorrelix.ime.cursor.InputTypeUtils;
import com.lorrelix.ime.pic.PicPanel;
import com.lorrelix.ime.view.CandidatePopupWindow;
import com.lorrelix.ime.view.KeyboardViewContainerView;
import com.lorrelix.ime.view.TranslateCandidateView;
import com.lorrelix.keyboard.config.ConfigFlags;
import com.lorrelix.keyboard.config.ConfigManager;
import com.lorrelix.keyboard.floating.FloatingStatus;
import com.lorrelix.pic.ToolPopupHost;
import com.lorrelix.pic.gif.GifBoardFactory;
import com.lorrelix.pic.gif.GifBoardView;
import com.lorrelix.pic.tenor.TenorUtil;
import com.lorrelix.quicktext.QuickLayout;
import com.lorrelix.setting.StringCallback;
import com.lorrelix.softkeyboard.LatinKeyboardLayout;
import com.lorrelix.softkeyboard.translate.FloatTranslateActivity;
import com.lorrelix.softkeyboard.translate.TranslateHelper;
import com.lorrelix.softkeyboard.translate.TranslateManager;
import com.lorrelix.softkeyboard.view.BoardController;
import com.lorrelix.softkeyboard.view.KzRowGuideFactory;
import com.lorrelix.softkeyboard.view.KzRowGuideView;
import com.lorrelix.softkeyboard.view.MiniSettingClickHandler;
import com.lorrelix.softkeyboard.view.MiniSettingFactory;
import com.lorrelix.softkeyboard.view.MiniSettingViews;
import com.lorrelix.softkeyboard.view.NightAdjustView;
import com.lorrelix.update.UpdateChecker;
import com.lorrelix.util.AnimationUtil;
import com.lorrelix.util.ClipboardUtil;
import com.lorrelix.util.GameModelUtil;
import com.lorrelix.util.LogUtil;
import com.lorrelix.util.TextMatcher;
import com.lorrelix.util.report.LorrelixRemoteConfigManager;
import com.lorrelix.view.KeyboardEditText;
import com.lorrelix.view.ViewHost;
import com.lorrelix.view.candidate.CustomCandidateView;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public abstract class LorrelixSoftKeyboard extends SoftKeyboardSwipeListener implements ToolPopupHost, ViewHost, StringCallback, dispatch.Dispatcher.Listener {
    private static final String TAG;
    private int lastKeyboardType;
    private PopupWindow boomTextPopup;
    private CandidatePopupWindow candidatePopup2;
    private PicPanel emojiCombineHelper;
    protected CandidateController candidateController;
    private TransliterationController pendingHelper;
    private MiniSettingViews miniSettingView;
    private BoardController boardView;
    private PopupWindow boomGuidePopup;
    private PopupWindow fontHelperGuidePopup;
    private ConnectivityManager connectivityManager;
    private boolean boomGuideShown;
    private boolean fontHelperGuideShown;
    private boolean isAdShown;
    private int candidateMode = 0;
    private Long fontHelperStartMillis;
    /**
     * Both timestamps start at 0. A report made before one is set measures from the epoch and
     * lands in the top bucket.
     */
    private Long lastEventTime = fontHelperStartMillis = 0L;
    private int pendingAction = -1;

    private void closeGifBoard() {
        View container = keyboardContainer;
        if (container == null) {
            return;
        }
        GifBoardView view = (GifBoardView) container.findViewById(com.lorrelix.softkeyboard.iran.R.id.gif_board_root);
        if (view != null) {
            keyboardContainer.removeView(view);
        }
        // The panel flag and image memory cache are cleared even when no GIF board was found.
        CursorController.getInstance().setPanelShown(false);
        ImageCache.clearMemory(BaseApp.appContext);
    }

    private static boolean slideKeyCodeFirst(int keyCode) {
        return PredictionController.getInstance(BaseApp.appContext).handleKeyCodeSlide(keyCode, true);
    }

    static void accessShowMiniSetting(LorrelixSoftKeyboard keyboard) {
        keyboard.showMiniSettingView();
    }

    private static boolean slideKeyCodeSecond(int keyCode) {
        return PredictionController.getInstance(BaseApp.appContext).handleKeyCodeSlide(keyCode, true);
    }

    private void showCandidatePopup() {
        dismissPopups();
        // The popup is created once and sized from the container width and candidate bar height at
        // that moment. Later size changes do not resize it.
        if (candidatePopup2 == null) {
            (candidatePopup2 = new CandidatePopupWindow(this, keyboardContainer.getWidth(),
                    keyboardContainer.getCandidateContainer().getHeight()))
                    .setBackgroundDrawable(new ColorDrawable(0));
            candidatePopup2.init(getApplicationContext());
            LorrelixSoftKeyboard keyboard = this;
            candidatePopup2.setOnDismissListener(() -> keyboard.onCandidatePopupDismiss());
        }
        try {
            int[] location = new int[2];
            keyboardContainer.getCandidateContainer().getLocationInWindow(location);
            View toolbar = toolbarView;
            // Place the popup below the toolbar when it is showing outside floating mode
            if (toolbar != null && toolbar.getVisibility() == 0 && !FloatingStatus.isFloating()) {
                location[1] += toolbarView.getHeight();
            }
            // Gravity 51 is Gravity.TOP | Gravity.LEFT, so the location is taken as window
            // coordinates from the top left.
            candidatePopup2.showAtLocation(keyboardContainer, 51, location[0], location[1]);
            keyboardContainer.updateCandidateBar();
        } catch (Exception e) {
            LogUtil.e("CandidateViewContainer", e.getMessage());
        }
    }

    static String accessTag() {
        return TAG;
    }

    private void removeRowViews() {
        removeNumberRow();
        removeCursorRow();
        removeShareView();
    }

    private static boolean slideKeyCodeThird(int keyCode) {
        return PredictionController.getInstance(BaseApp.appContext).handleKeyCodeSlide(keyCode, true);
    }

    private static boolean slideKeyCodeFourth(int keyCode) {
        return PredictionController.getInstance(BaseApp.appContext).handleKeyCodeSlide(keyCode, true);
    }

    // Toggle floating mode so that it matches the stored floating setting
    private void syncFloatingState() {
        if (FloatingStatus.isLandscape()) {
            if (FloatingStatus.isLandscapeFloating()) {
                if (!isFloatingMode()) {
                    toggleFloatingKeyboard(false);
                }
            } else if (isFloatingMode()) {
                toggleFloatingKeyboard(false);
            }
        } else if (FloatingStatus.isPortraitFloating()) {
            if (!isFloatingMode()) {
                toggleFloatingKeyboard(false);
            }
        } else if (isFloatingMode()) {
            toggleFloatingKeyboard(false);
        }
    }

    private static boolean slideKeyCodeFifth(int keyCode) {
        return PredictionController.getInstance(BaseApp.appContext).handleKeyCodeSlide(keyCode, true);
    }

    private void reportFontHelperTime() {
        // Integer division truncates to whole seconds. For example, 45,500 ms gives 45, which is
        // reported as "30 <= time < 60".
        long seconds = (System.currentTimeMillis() - fontHelperStartMillis) / 1000L;
        String range = seconds < 10L ? "time < 10"
                : seconds < 30L ? "10 <= time < 30"
                : seconds < 60L ? "30 <= time < 60"
                : seconds < 120L ? "60 <= time < 120"
                : seconds < 180L ? "120 <= time < 180"
                : seconds < 240L ? "180 <= time < 240" : seconds < 300L ? "240 <= time < 300" : ">= 300";
        new EventTracker(this).setEvent("FontHelper").addParam("timeRange", range).send();
    }

    private void onApplyPendingLayout() {
        applyPendingLayout();
    }

    private void showEmojiCombineHint() {
        if (!NetworkUtils.isConnected(BaseApp.appContext)) {
            ToastUtil.showWarning(BaseApp.appContext, com.lorrelix.softkeyboard.iran.R.string.emoji_combine_net_hint);
            return;
        }
        if (!PreferenceUtils.readBoolean("EMOJI_COMBINE_FUNC_TOAST", false)) {
            ToastUtil.showHint(BaseApp.appContext, com.lorrelix.softkeyboard.iran.R.string.emoji_combine_func_hint);
            PreferenceUtils.writeBoolean("EMOJI_COMBINE_FUNC_TOAST", true);
        }
    }

    private void refreshTranslateCandidate() {
        if (KeyboardLayoutUtils.isSupported()) {
            TranslateCandidateView view = translateCandidateView;
            if (view != null && view.isActive()) {
                SoftKeyboardSwitchedListener.KeyboardInfo keyboardInfo = currentKeyboard;
                if (keyboardInfo != null) {
                    translateCandidateView.setLanguage(keyboardInfo.type);
                }
                SoftKeyboardSwitchedListener.KeyboardInfo switchedInfo = currentKeyboard;
                // The result is cleared and the language refreshed when the keyboard type differs
                // from lastKeyboardType or no language is set yet.
                if (switchedInfo != null && (lastKeyboardType != switchedInfo.type || !translateCandidateView.hasLanguage())) {
                    translateCandidateView.clearResult();
                    translateCandidateView.updateLanguage();
                }
                SoftKeyboardSwitchedListener.KeyboardInfo currentInfo = currentKeyboard;
                // Translation restarts on a keyboard type change only while the toolbar's
                // translate switch is on. Otherwise it restarts only if already translating.
                if (currentInfo != null && lastKeyboardType != currentInfo.type && getCandidateView() != null
                        && getCandidateView().getToolbar() != null && getCandidateView().getToolbar().isTranslateOn()) {
                    translateCandidateView.startTranslate(KeyboardEditText.getEditText());
                } else if (translateCandidateView.isTranslating()) {
                    translateCandidateView.startTranslate(KeyboardEditText.getEditText());
                }
            }
        }
    }

    private void reportTransliterateTime() {
        long seconds = (System.currentTimeMillis() - lastEventTime) / 1000L;
        // The buckets are finer under 10 s than in the font helper report. For example, 8,900 ms
        // gives 8, which is reported as "7 <= time < 10".
        String range = seconds < 3L ? "time < 3"
                : seconds < 7L ? "3 <= time < 7"
                : seconds < 10L ? "7 <= time < 10"
                : seconds < 30L ? "10 <= time < 30"
                : seconds < 60L ? "30 <= time < 60" : seconds < 120L ? "60 <= time < 120" : ">= 120";
        new EventTracker(this).setEvent("transliterate").addParam("timeRange", range).send();
    }

    private static void initOnBackground() {
        // The initializer is set up with the context before it is started.
        AppInitializer.getInstance().init(BaseApp.appContext);
        AppInitializer.getInstance().start();
        GameModelUtil.INSTANCE.load();
        LatencyUtils.getInstance().start();
        LorrelixRemoteConfigManager.getInstance().fetch();
        // Remote config is fetched before it is activated.
        LorrelixRemoteConfigManager.getInstance().activate();
    }

    private void onSelectionUpdate(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd) {
        EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
        int inputType;
        // With no editor info, the input type is taken as 0 and passed to the same password and
        // number checks.
        if (currentInputEditorInfo != null) {
            inputType = currentInputEditorInfo.inputType;
        } else {
            inputType = 0;
        }
        if (!InputTypeUtils.isPassword(inputType) && !InputTypeUtils.isNumber(inputType)) {
            CustomCandidateView view = getCandidateView();
            if (view == null) {
                return;
            }
            // A selection jump from (0,0) to (1, Integer.MAX_VALUE), an unchanged selection, or an
            // open panel is not matched against text. Suggestions are cleared only if a match
            // result is currently showing.
            if (oldSelStart == 0 && oldSelEnd == 0 && newSelStart == 1 && newSelEnd == Integer.MAX_VALUE
                    || oldSelStart == newSelStart && oldSelEnd == newSelEnd || CursorController.getInstance().isPanelShown()) {
                if (view.hasMatchResult) {
                    view.setSuggestions(new ArrayList<>(), false);
                }
            } else {
                // Only up to 100 characters before the cursor are matched. A null result clears
                // any shown match.
                TextMatcher.Result result = TextMatcher.match(getTextBeforeCursor(100, 0).toString());
                if (result == null) {
                    if (view.hasMatchResult) {
                        view.setSuggestions(new ArrayList<>(), false);
                    }
                } else {
                    // This is posted so the result is shown from the view's message queue after
                    // this callback returns.
                    view.post(() -> showMatchResult(view, result));
                }
            }
        }
    }

    private static void stopLatencyCheck() {
        LatencyUtils.getInstance().stop();
    }

    private void noOp() {}

    private boolean handleAreaTypeMessage(Message message) {
        onAreaTypeChanged();
        return false;
    }

    private void showFontHelperGuide() {
        (fontHelperGuidePopup = new NightPopupWindow(this)).setClippingEnabled(false);
        fontHelperGuidePopup.setBackgroundDrawable(null);
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the guide does not interact with the
        // input method.
        fontHelperGuidePopup.setInputMethodMode(2);
        View view = (RelativeLayout) getLayoutInflater()
                .inflate(com.lorrelix.softkeyboard.iran.R.layout.font_helper_guide_popup, null);
        ImageView gifView = (ImageView) view.findViewById(com.lorrelix.softkeyboard.iran.R.id.font_helper_guide_gif);
        // The guide covers the whole keyboard container.
        fontHelperGuidePopup.setHeight(keyboardContainer.getHeight());
        fontHelperGuidePopup.setWidth(keyboardContainer.getWidth());
        fontHelperGuidePopup.setContentView(view);
        fontHelperGuidePopup.setOutsideTouchable(true);
        int[] location = new int[2];
        keyboardContainer.getLocationInWindow(location);
        LorrelixSoftKeyboard keyboard = this;
        view.setOnClickListener(clicked -> keyboard.dismissFontHelperGuide(clicked));
        fontHelperGuidePopup.showAtLocation(keyboardContainer, 51, 0, location[1]);
        try {
            ((AnimationDrawable) gifView.getBackground()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissing the guide clears the field and stops the animation.
        fontHelperGuidePopup.setOnDismissListener(() -> keyboard.releaseFontHelperAnimation(gifView));
    }

    private void removeMiniSettingView() {
        MiniSettingViews settingView = this.miniSettingView;
        if (settingView != null) {
            ViewGroup container = keyboardContainer;
            if (container != null) {
                container.removeView(settingView);
            }
            this.miniSettingView = null;
        }
        // The panel flag is cleared even when no mini setting view exists.
        CursorController.getInstance().setPanelShown(false);
    }

    private void checkAreaType() {
        KeyboardViewContainerView container = keyboardContainer;
        if (container != null && container.getInputArea() != null) {
            LorrelixSoftKeyboard keyboard = this;
            AreaTypeUtil.check(this, keyboardContainer.getInputArea().getWindowToken(), message -> keyboard.handleAreaTypeMessage(message));
        }
    }

    private void onPaddingApplied() {
        updateInputViewLayout();
    }

    private void showGifBoard() {
        if (keyboardContainer == null) {
            return;
        }
        closeOpenPanels();
        TenorUtil.clear();
        candidateController.reset();
        int height = keyboardContainer.getHeight();
        View toolbar = toolbarView;
        // Only GONE (8) removes the toolbar height, while an INVISIBLE toolbar still counts. For
        // example, a 900 px container with a 120 px toolbar gives a 780 px board.
        if (toolbar != null && toolbar.getVisibility() != 8) {
            height -= toolbarView.getHeight();
        }
        // Search mode is left before the board is built at the computed height.
        if (isSearchMode()) {
            exitSearchMode();
        }
        GifBoardView view = GifBoardFactory.create(getApplicationContext(), keyboardContainer, height);
        view.init(view, this, height);
        keyboardContainer.addView(view);
        hideSvgaBackground();
        CursorController.getInstance().setPanelShown(true);
    }

    // Closes the board view matching the given root; returns whether one was closed
    private boolean closeBoardView(View view) {
        int id = view.getId();
        boolean handled = true;
        boolean closed;
        // Every matched id falls through to closed = true. Only an unmatched id reaches the break,
        // with closed already set to false at the assignment below, so closed is always assigned
        // by line 395.
        check: {
            if (id == com.lorrelix.softkeyboard.iran.R.id.quick_text_root) {
                removeQuickText();
            } else if (id == com.lorrelix.softkeyboard.iran.R.id.mini_setting_view_root) {
                closeMiniSettingView();
            } else if (id == com.lorrelix.softkeyboard.iran.R.id.pasted_view_root) {
                removePastedView();
            } else if (id == com.lorrelix.softkeyboard.iran.R.id.expression_board) {
                removeExpressionBoard();
            } else if (id == com.lorrelix.softkeyboard.iran.R.id.cal_root) {
                removeCalculator();
            } else {
                // This is assigned before the remaining id checks so the labeled break leaves it
                // defined as false.
                closed = false;
                if (id == com.lorrelix.softkeyboard.iran.R.id.arabic_swap_root) {
                    removeArabicSwap(false);
                } else if (id == com.lorrelix.softkeyboard.iran.R.id.en_fr_root) {
                    removeEnFrView(false);
                } else {
                    if (id != com.lorrelix.softkeyboard.iran.R.id.gif_board_root) {
                        break check;
                    }
                    closeGifBoard();
                }
            }
            closed = true;
        }
        Object tag = view.getTag();
        // The "LayoutSelect" tag makes the result true whatever the id was. For example, a view
        // with an unknown id and that tag returns true, while the same view without the tag
        // returns false.
        if (tag != null && "LayoutSelect".equals(tag)) {
            removeLayoutSelect();
        } else {
            handled = closed;
        }
        return handled;
    }

    private void applyKeyboardPadding() {
        try {
            KeyboardViewContainerView view = getKeyboardView();
            LatinKeyboardLayout layout = view.getKeyboardLayout();
            View frame = view.getKeyboardFrame();
            // Side paddings are read before any change so that a change in left or right padding
            // can be detected afterwards.
            int paddingLeft = frame.getPaddingLeft();
            int paddingRight = frame.getPaddingRight();
            // In floating mode all padding is zero. With ignoreSidePadding only the bottom padding
            // is kept. Otherwise the configured values are used. The frame only ever gets side
            // padding, because bottom padding goes to the layout.
            if (FloatingStatus.isFloating()) {
                layout.setPadding(0, 0, 0, 0);
                HandWriteConfig.INSTANCE.setPadding(view, 0, 0, 0);
                frame.setPadding(0, 0, 0, 0);
                applyPadding(0, 0, 0);
            } else if (ConfigFlags.getInstance().ignoreSidePadding()) {
                int bottom = ConfigManager.INSTANCE.getBottomPadding();
                layout.setPadding(0, 0, 0, bottom);
                HandWriteConfig.INSTANCE.setPadding(view, 0, 0, bottom);
                frame.setPadding(0, 0, 0, 0);
                applyPadding(0, 0, bottom);
            } else {
                ConfigManager config = ConfigManager.INSTANCE;
                int left = config.getLeftPadding();
                int right = config.getRightPadding();
                int bottom = config.getBottomPadding();
                layout.setPadding(left, 0, right, bottom);
                HandWriteConfig.INSTANCE.setPadding(view, left, right, bottom);
                frame.setPadding(left, 0, right, 0);
                applyPadding(left, right, bottom);
            }
            // Only left and right are compared, so a change to the bottom padding alone does not
            // call onPaddingChanged.
            if (paddingLeft != frame.getPaddingLeft() || paddingRight != frame.getPaddingRight()) {
                onPaddingChanged();
            }
            refreshKeyboardHeight();
            LorrelixSoftKeyboard keyboard = this;
            // This is posted so the input view layout update runs after this call returns, once
            // the new paddings have been set.
            keyboardContainer.post(() -> keyboard.onPaddingApplied());
        } catch (Exception e) {
            // Any failure, including a null keyboard view, is recorded and swallowed. Paddings set
            // before the failure remain in place.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void checkClipboard() {
        try {
            // An existing pasted view is removed first, even when the input view is hidden, so an
            // old clip is never left on screen.
            if (getKeyboardView() != null && getKeyboardView().findViewById(com.lorrelix.softkeyboard.iran.R.id.pasted_view_root) != null) {
                removePastedView();
            }
            if (!isInputViewShown()) {
                return;
            }
            String packageName = getCurrentPackageName();
            // Clipboard text is not offered inside this app's own package or in ignored packages.
            if (!packageName.equals("com.lorrelix.softkeyboard.iran") && !isIgnoredPackage(packageName)) {
                String clipText = ClipboardUtil.getInstance().getText();
                boolean hasNewText = ClipboardUtil.getInstance().hasNewText();
                View container = keyboardContainer;
                QuickLayout layout = container != null
                        ? (QuickLayout) container.findViewById(com.lorrelix.softkeyboard.iran.R.id.quick_text_root) : null;
                PicPanel panel = this.emojiCombineHelper;
                // 1 means the emoji combine panel is showing and 0 means it is not.
                int panelShown = panel != null && panel.isShowing() ? 1 : 0;
                // The pasted view needs non-empty text other than the literal "null", text not yet
                // seen, no quick text layout, and no emoji combine panel showing.
                if (!TextUtils.isEmpty(clipText) && !clipText.equals("null") && hasNewText && layout == null && panelShown == 0) {
                    showPastedView(clipText);
                    new EventTracker(this).setEvent("PastedEvent")
                            .addParam("name", "\u663e\u793a\u7c98\u8d34\u5019\u9009\u680f").send();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeNightAdjustView() {
        View container = keyboardContainer;
        if (container == null) {
            return;
        }
        NightAdjustView view = (NightAdjustView) container.findViewById(com.lorrelix.softkeyboard.iran.R.id.night_adjust_root_view);
        if (view != null) {
            keyboardContainer.removeView(view);
        }
    }

    private void dismissBoomTextGuide(View view) {
        PopupWindow popup = this.boomGuidePopup;
        if (popup != null && popup.isShowing()) {
            this.boomGuidePopup.dismiss();
        }
        boomGuideShown = false;
        // This records the boom text guide as seen.
        PreferenceUtils.putBoolean(BaseApp.appContext, "IS_SHOW_BOOM_TEXT_GUIDE", false);
    }

    // Checks for updates at most once a day
    private void checkUpdate() {
        // The default of 0 makes the first call always pass the one-day check.
        long lastUpdateTime = PreferenceUtils.getLong(this, "last_update_time", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // The comparison is strict, so exactly 86,400,000 ms after the stamp is still too early.
        // The stamp is written before UpdateConditions is consulted, so a disallowed attempt still
        // starts a new day-long wait.
        if (currentTimeMillis - lastUpdateTime > TimeUnit.DAYS.toMillis(1L)) {
            PreferenceUtils.putLong(this, "last_update_time", currentTimeMillis);
            if (UpdateConditions.isAllowed(BaseApp.appContext)) {
                UpdateChecker.check();
            }
        }
    }

    private void onBoomTextClick(View view) {
        // Unlike dismissBoomTextPopup, this keeps the popup reference after dismissing.
        PopupWindow window = boomTextPopup;
        if (window != null && window.isShowing()) {
            boomTextPopup.dismiss();
        }
    }

    private void dismissBoomTextPopup() {
        PopupWindow window = boomTextPopup;
        if (window != null && window.isShowing()) {
            boomTextPopup.dismiss();
            // The reference is cleared only when the popup was showing. A popup that is not
            // showing keeps its reference.
            boomTextPopup = null;
        }
    }

    private void resetPanels() {
        if (keyboardContainer == null) {
            return;
        }
        removeNumberRow();
        removeMiniSettingView();
        removeNightAdjustView();
        resetCandidates();
        // currentKeyboard must be set, since its type is read without a null check.
        switchKeyboard(currentKeyboard.type);
        CursorController.getInstance().setPanelShown(false);
        removeLayoutSelect();
        removeEnFrView(false);
        removeArabicSwap(false);
    }

    private void onCandidatePopupDismiss() {
        keyboardContainer.updateCandidateBar();
    }

    private void removePastedView() {
        if (getCandidateView() != null) {
            getCandidateView().setVisibility(0);
        }
        if (getKeyboardView() != null) {
            View view = getKeyboardView().findViewById(com.lorrelix.softkeyboard.iran.R.id.pasted_view_root);
            if (view != null) {
                CountDownTimer timer = pastedTimer;
                if (timer != null) {
                    timer.cancel();
                }
                getKeyboardView().removeView(view);
            }
        }
    }

    /**
     * This records the guide as seen and then chains to the boom text guide.
     */
    private void dismissFontHelperGuide(View view) {
        PopupWindow popup = this.fontHelperGuidePopup;
        if (popup != null && popup.isShowing()) {
            this.fontHelperGuidePopup.dismiss();
        }
        fontHelperGuideShown = false;
        PreferenceUtils.putBoolean(this, "IS_SHOW_FONT_HELPER_GUIDE", false);
        showBoomTextGuide();
    }

    private void showKzRowGuide() {
        if (keyboardContainer == null) {
            return;
        }
        // The guide shows as long as the stored flag is unset or true.
        if (PreferenceUtils.getBoolean(this, "IS_SHOW_KZ_ROW_GUIDE", true)) {
            // The guide is sized from the input view height, not the container height.
            int height = getInputView().getHeight();
            KzRowGuideView view = KzRowGuideFactory.create(getApplicationContext(), keyboardContainer, height);
            view.init(view, this);
            keyboardContainer.addView(view);
        }
    }

    private void releaseFontHelperAnimation(ImageView view) {
        fontHelperGuidePopup = null;
        Drawable background = view.getBackground();
        // The background is detached before it is stopped so the view no longer holds the
        // drawable.
        view.setBackground(null);
        if (background instanceof AnimationDrawable) {
            AnimationUtil.stop((AnimationDrawable) background);
        }
    }

    private void showMiniSettingView() {
        if (keyboardContainer != null && getInputView() != null) {
            closeOpenPanels();
            removeExpressionBoard();
            if (miniSettingView == null) {
                MiniSettingViews views = MiniSettingFactory.create(getApplicationContext(), keyboardContainer, getInputView());
                miniSettingView = views;
                views.init(views, this, new MiniSettingClickHandler());
                ViewGroup container = keyboardContainer;
                container.addView(miniSettingView, container.getChildCount());
            }
            // A view that still has a parent cannot be added again, so it is detached first.
            ViewParent parent = miniSettingView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(miniSettingView);
            }
            ViewGroup container = keyboardContainer;
            if (container != null) {
                // Re-adding at the child count puts the panel above any view added since it was
                // created.
                container.addView(miniSettingView, container.getChildCount());
            }
            hideSvgaBackground();
            CursorController.getInstance().setPanelShown(true);
            new EventTracker(getApplicationContext()).setEvent("onClickButtonToMiniSetting").send();
            new EventTracker(getApplicationContext()).setEvent("OpenMiniSettingView").send();
        }
    }

    private void showToolbar() {
        toolbarView.setVisibility(0);
    }

    private void onPastedClick(String text, View view) {
        new EventTracker(BaseApp.appContext).setEvent("PastedEvent")
                .addParam("name", "\u70b9\u51fb\u60ac\u6d6e\u63d0\u793a").send();
        if (!TextUtils.isEmpty(text)) {
            // Composing text is finished first so the clip is committed after it, not merged into
            // it. Empty text is not committed, but the view is still removed and the clipboard
            // cleared.
            finishComposing();
            commitText(text);
        }
        removePastedView();
        ClipboardUtil.getInstance().clear();
    }

    private void onPastedTipClick(String text, View view) {
        new EventTracker(BaseApp.appContext).setEvent("PastedEvent")
                .addParam("name", "\u70b9\u51fb\u60ac\u6d6e\u63d0\u793a").send();
        if (!TextUtils.isEmpty(text)) {
            // Composing text is finished first so the clip is committed after it. Empty text skips
            // the commit only.
            finishComposing();
            commitText(text);
        }
        removePastedView();
        ClipboardUtil.getInstance().clear();
    }

    private void onPastedTranslateClick(String text, View view) {
        FloatTranslateActivity.start(BaseApp.appContext, text);
        removePastedView();
        TranslateHelper.reset();
        new EventTracker(BaseApp.appContext).setEvent("PastedEvent").addParam("name", "Translate").send();
        // Translating a clip turns automatic translation off and clears the clipboard.
        TranslateManager.getInstance().setAutoTranslate(false);
        ClipboardUtil.getInstance().clear();
    }

    /**
     * Null events, empty text, and events while this app's own package is current are ignored.
     */
    private void onTextEvent(events.TextEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getText())) {
            return;
        }
        if ("com.lorrelix.softkeyboard.iran".equals(getCurrentPackageName())) {
            return;
        }
        TranslateHelper.getInstance(BaseApp.appContext).translate(event.getText());
    }
}
