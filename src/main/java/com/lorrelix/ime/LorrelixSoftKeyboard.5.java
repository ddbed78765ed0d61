package com.lorrelix.ime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Point;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.emojicon.emoji.Emojicon;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import candidate.CustomCandidateView;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baseapp.ScreenConfig;
import com.lorrelix.baseapp.SkinApplier;
import com.lorrelix.baseapp.TouchPointTracker;
import com.lorrelix.util.DeviceInfo;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.widgets.NightPopupWindow;
import com.lorrelix.gleffect.GlEffects;
import com.lorrelix.ime.area.InputAreaHelper;
import com.lorrelix.ime.cursor.CursorController;
import com.lorrelix.ime.cursor.SymbolPairs;
import com.lorrelix.ime.lang.LanguageManager;
import com.lorrelix.ime.pic.PicPanel;
import com.lorrelix.ime.view.InputHelperView;
import com.lorrelix.ime.view.SuggestionDeleteLayout;
import com.lorrelix.ime.view.TranslateCandidateView;
import com.lorrelix.keyboard.KeyIconCache;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.config.ConfigFlags;
import com.lorrelix.keyboard.config.KeyboardMetrics;
import com.lorrelix.keyboard.floating.FloatingKeyboard;
import com.lorrelix.keyboard.led.LedController;
import com.lorrelix.pic.ToolPopupHost;
import com.lorrelix.pic.combine.EmojiCombineLayout;
import com.lorrelix.pic.emoji.EmojiSearchView;
import com.lorrelix.pic.tenor.GifSearchView;
import com.lorrelix.quicktext.QuickLayout;
import com.lorrelix.setting.StringCallback;
import com.lorrelix.softkeyboard.SoftKeyboard2;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.replacefont.FontHelperView;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.toolbar.QuickToolContainer;
import com.lorrelix.softkeyboard.view.ArLayoutView;
import com.lorrelix.softkeyboard.view.ArLayoutViewFactory;
import com.lorrelix.softkeyboard.view.CalculateView;
import com.lorrelix.softkeyboard.view.CalculateViewFactory;
import com.lorrelix.softkeyboard.view.CursorRowView;
import com.lorrelix.softkeyboard.view.CursorRowViewFactory;
import com.lorrelix.softkeyboard.view.EnFrView;
import com.lorrelix.softkeyboard.view.KeyboardPopup;
import com.lorrelix.softkeyboard.view.MiniSettingViews;
import com.lorrelix.softkeyboard.view.QuickToolPopup;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.KeyFeedbackUtil;
import com.lorrelix.util.LogUtil;
import com.lorrelix.view.ViewHost;
import effect.EffectView;
import event.KeyboardHideEvent;
import keypreview.KeyPreviewHelper;
import app.keyboard.layout.KeyboardLayoutUpdater;
import layout.LayoutRequest;
import org.greenrobot.eventbus.EventBus;

/**
 * Base input service for the panels, popups and touch feedback shown around the keyboard: emoji
 * search, font helper, calculator, quick text and emoji combine.
 */
public abstract class LorrelixSoftKeyboard extends SoftKeyboardSwipeListener implements ToolPopupHost,
        ViewHost, StringCallback, CustomCandidateView.CandidateListener {
    private static final String TAG3 = "LorrelixSoftKeyboard";

    private int lastSelectionIndex;
    public boolean pendingRefresh;
    private SuggestionDeleteLayout suggestionDeleteLayout;
    private Dialog dialog;
    private CustomCandidateView eventTracker;
    private PopupWindow boomTextPopup;
    private int popupOffset;
    private PopupWindow candidatePopup;
    private FrameLayout composingContainer;
    private boolean emojiCombineOpen;
    private PicPanel emojiCombineHelper;
    protected CandidateController candidateController;
    private PopupHelper popupHelper;
    private MiniSettingViews miniSettingView;
    private QuickToolPopup quickToolPopup;
    private AlertDialog alertDialog;
    private KeyboardPopup keyboardPopup;
    private int currentMode;
    private PopupWindow guidePopup;
    public EffectView effectView;
    private boolean boomGuideShown;
    private boolean guideShown;
    private boolean layoutReady;
    private int candidateMode = 0;
    private int currentKeyboardType2 = 0;
    private int selectedPosition = -1;
    private SkinApplier keyboardState = new SkinApplier();

    public void closeEmojiSearch(boolean isTemporary, boolean isCheckStatus) {
        // With isCheckStatus set, nothing happens unless the stored flag says the search is open.
        if (isCheckStatus && !PreferenceUtils.getBoolean(this, "IS_EMOJI_SEARCH_OPEN", false)) {
            return;
        }
        if (mainContainer == null) {
            return;
        }
        if (topPanel != null) {
            topPanel.setVisibility(View.GONE);
        }
        if (emojiSearchView != null) {
            emojiSearchView.setVisibility(View.GONE);
            emojiSearchView.clearSearch();
            emojiSearchView.resetState();
        }
        PreferenceUtils.putBoolean(this, "IS_EMOJI_SEARCH_OPEN", false);
        updateShiftState(false);
        // Passes the current type as both old and new, plus the current layout id and number-row
        // flag, so the keyboard redraws without switching.
        refreshKeyboardState(keyboardInfo.getKeyboardType(), getInputViewController().getCurrentKeyboard().getLayoutId(),
                keyboardInfo.getKeyboardType(), false, getInputViewController().getCurrentKeyboard().isNumberRowOn());
    }

    public void updateMiniSettingView() {
        if (mainContainer == null) {
            return;
        }
        MiniSettingViews views = mainContainer.findViewById(R.id.mini_setting_view_root);
        if (views != null) {
            views.refresh();
        }
    }

    @Override
    public void onKeyPressed(Keyboard.Key key, int x, int y, boolean fromMiniKeyboard) {
        View view = getKeyboardView();
        if (view == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Presses from the mini keyboard produce no touch tracking, effect or LED feedback.
        if (fromMiniKeyboard) {
            return;
        }
        TouchPointTracker tracker = TouchPointTracker.INSTANCE;
        if (tracker.isEnabled()) {
            int left = view.getLeft() + mainContainer.getKeyboardLayout().getLeft();
            Point offset = tracker.getOffset();
            if (offset != null) {
                // Offsets are percentages of the key size, so key.x 100, width 80 and offset.x 50
                // give x = 100 + 80 * 50 / 100 = 140, the key's horizontal centre; this replaces
                // the raw touch point.
                x = (int) (key.x + key.width * offset.x / 100.0F);
                y = (int) (key.y + key.height * offset.y / 100.0F);
            }
            // The tracker gets keyboard-layout X and a Y shifted down by the candidate bar height.
            tracker.onTouch(left + x, getCandidateContainer().getHeight() + y);
        } else if (effectView != null && effectView.isEnabled() && windowContainer != null) {
            View effect = effectView.getView();
            if (effect != null) {
                // The view-based effect is shown only while the GL effect is inactive, so the two
                // never draw together.
                if (effect.getVisibility() == View.VISIBLE && GlEffects.isGlActive()) {
                    effect.setVisibility(View.GONE);
                } else if (effect.getVisibility() != View.VISIBLE && !GlEffects.isGlActive()) {
                    effect.setVisibility(View.VISIBLE);
                }
            }
            if (!GlEffects.isGlActive()) {
                Point offset = effectView.getOffset();
                if (offset != null) {
                    x = (int) (key.x + key.width * offset.x / 100.0F);
                    y = (int) (key.y + key.height * offset.y / 100.0F);
                }
                // With a flipped Y axis the effect is placed from the bottom, e.g. container
                // height 800, location[1] 300, y 40 gives 460 instead of 340.
                effectView.showAt(location[0] + x,
                        ScreenConfig.isFlippedY() ? windowContainer.getHeight() - location[1] - y : location[1] + y, 0);
            }
        }
        // 侧边栏显示时, LED 横坐标要加上其宽度
        View sideView = mainContainer.getSidePanel().getContentView();
        // x here may already be the offset-adjusted point from above; e.g. x 140 with a visible
        // 60-wide side panel sends 200.
        int ledX = sideView != null && sideView.getVisibility() == View.VISIBLE ? x + sideView.getWidth() : x;
        LedController.INSTANCE.onTouch(ledX, y + getCandidateContainer().getHeight());
    }

    /**
     * 关闭表情搜索后显示候选词
     */
    public void showCandidatesDelayed() {
        closeEmojiSearch(false, false);
        // Posted so the candidate layout shows after the close has taken effect.
        topPanel.post(this::showCandidateLayout);
    }

    public void addArLayout() {
        removeMiniSettingView();
        if (mainContainer == null) {
            return;
        }
        int vScreen = getKeyboardContainer().getHeight();
        ArLayoutView arLayoutView = ArLayoutViewFactory.create(getApplicationContext(), mainContainer, vScreen);
        arLayoutView.setup(arLayoutView, this);
        mainContainer.addView(arLayoutView);
    }

    public void refreshKeyboard(int type) {
        BaseApp baseApp = (BaseApp) BaseApp.appContext;
        baseApp.reloadConfig();
        // Config is reloaded before keyboards so the rebuilt keyboards read the fresh config.
        getInputViewController().reloadKeyboards();
        refreshKeyboardType();
        if (candidateController != null) {
            candidateController.refresh();
        }
    }

    @Override
    public void onEmojiKey(Emojicon emoji) {
        String emojiText = emoji.getEmoji();
        // While a helper's edit field has focus, the emoji goes to that field. Translate and emoji
        // search commit straight to getEditorConnection; font helper and the default use sendText.
        if (fontHelperView != null && fontHelperView.isOpened() && fontHelperView.isEditFocused()) {
            super.sendText(emojiText, 1);
        } else if (translateView != null && translateView.isOpened() && translateView.isEditFocused()) {
            getEditorConnection().commitText(emojiText, 1);
        } else if (emojiSearchView != null && emojiSearchView.isOpened() && emojiSearchView.isEditFocused()) {
            getEditorConnection().commitText(emojiText, 1);
        } else {
            super.sendText(emojiText, 1);
        }
        // The combine panel receives the emoji only after it has been committed.
        if (emojiCombineLayout != null && emojiCombineLayout.isInitialized()
                && emojiCombineLayout.getVisibility() == View.VISIBLE) {
            emojiCombineLayout.addEmoji(emoji);
        }
        new EventTracker(this)
                .setEvent("onEmojiconKey")
                .addParam("package", getEditorPackage())
                .addParam("key", emojiText)
                .send();
    }

    @Override
    public void onMotion(int primaryCode, int x, int y) {
        KeyFeedbackUtil.perform(primaryCode, mainContainer);
        KeyPreviewHelper.setShowing(false);
    }

    @Override
    public void handleKeyEvent(int keyEventCode) {
        if (keyEventCode == KeyEvent.KEYCODE_DEL) {
            // Emptiness is checked before deleting, so the preview refreshes only when there was
            // text to remove.
            if (isFontHelperOpen() && !fontHelperView.isTextEmpty()) {
                super.handleKeyEvent(keyEventCode);
                fontHelperView.refreshPreview();
            } else {
                super.handleKeyEvent(keyEventCode);
            }
        } else {
            super.handleKeyEvent(keyEventCode);
        }
    }

    public void removeEnFrRow(boolean changed) {
        try {
            if (mainContainer == null) {
                return;
            }
            EnFrView enFrView = mainContainer.findViewById(R.id.en_fr_root);
            if (enFrView != null) {
                enFrView.setVisibility(View.GONE);
                mainContainer.removeView(enFrView);
            }
            if (changed) {
                reloadKeyboardView();
            } else {
                refreshKeyboardView();
            }
        } catch (Exception e) {
        }
    }

    public void applyKeyboardChange(boolean isNumRowChanged, boolean isCursorRowChanged,
                                    boolean isCursorRowOpen, boolean changedKeyboard) {
        refreshKeyboardView3();
        LayoutRequest request = new LayoutRequest(this, isNumRowChanged,
                isCursorRowChanged, isCursorRowOpen, true);
        // The layout update runs before config and keyboard reload, matching the refresh order
        // used elsewhere.
        KeyboardLayoutUpdater.updateLayout(request);
        BaseApp baseApp = (BaseApp) BaseApp.appContext;
        baseApp.reloadConfig();
        getInputViewController().reloadKeyboards();
        if (changedKeyboard) {
            refreshKeyboardType();
        }

    }

    @Override
    public void onViewClick(View view) {
        resumeEmojiCombine();
    }

    @Override
    public void onKeyReleased(int primaryCode) {
        KeyPreviewHelper.setShowing(false);
    }

    public void closeFontHelper(boolean isTemporary, boolean isCheckStatus) {
        if (isCheckStatus && !PreferenceUtils.getBoolean(this, "IS_FONT_HELPER_OPEN", false)) {
            return;
        }
        if (topPanel != null) {
            topPanel.setVisibility(View.GONE);
        }
        if (fontHelperView != null) {
            fontHelperView.setVisibility(View.GONE);
            fontHelperView.reset();
            fontHelperView.clear();
        }
        if (getCandidateContainer() != null && getCandidateContainer().getToolbar() != null) {
            getCandidateContainer().getToolbar().setFontSelected(false);
        }
        fontHelperShown = false;
        PreferenceUtils.putBoolean(this, "IS_FONT_HELPER_OPEN", false);
        eventTracker.onPanelClosed("FontHelperView", isTemporary);
        reportFontHelperUsage();
        if (miniSettingView != null && miniSettingView.getVisibility() == View.VISIBLE) {
            miniSettingView.update();
        }
    }

    /**
     * 显示 boom text 不可用的提示弹窗
     */
    public void showBoomTextNotAvailable() {
        // A popup needs a live window token; showing against a dead one throws, so nothing is
        // shown in that case.
        IBinder binder = getWindow().getWindow().getDecorView().getWindowToken();
        if (mainContainer == null) {
            return;
        }
        if (binder != null && binder.isBinderAlive()) {
            boomTextPopup = new NightPopupWindow(LorrelixSoftKeyboard.this);
            boomTextPopup.setClippingEnabled(false);
            boomTextPopup.setBackgroundDrawable(null);
            boomTextPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            View contentView = getLayoutInflater().inflate(R.layout.boom_text_not_avaliable_popup, null);
            // Measured unconstrained so the content has a size before the popup shows it.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            boomTextPopup.setContentView(contentView);
            boomTextPopup.setOutsideTouchable(true);
            int[] locationS = new int[2];
            mainContainer.getLocationInWindow(locationS);
            contentView.setOnClickListener(this::dismissPastePopup);
            boomTextPopup.showAtLocation(mainContainer, Gravity.TOP | Gravity.LEFT, 0, locationS[1]);

            // Removed automatically after 3000 ms unless the user taps it first.
            mainContainer.postDelayed(this::dismissAndClearPastePopup, 3000);
        }
    }

    public void updatePasteLayout(boolean isPaste) {
        if (mainContainer == null) {
            return;
        }
        QuickLayout view = mainContainer.findViewById(R.id.quick_text_root);
        if (view != null) {
            // Choosing the mode already shown closes quick text; choosing the other mode switches
            // it and syncs a showing toolbar.
            if (isPaste == view.isPasteMode()) {
                removeQuickText();
            } else {
                view.setPasteMode(isPaste);
                QuickToolContainer toolContainer = quickToolContainer;
                if (toolContainer != null && toolContainer.isShowing()) {
                    quickToolContainer.setPasteState(isPaste);
                }
            }
        }
    }

    @Override
    public void onWindowHidden(boolean isFromWindowHidden) {
        // Defaults to true when there is no keyboard view, so the hide request below still goes
        // out.
        boolean isInputViewShown = true;
        if (getKeyboardView() != null) {
            isInputViewShown = getKeyboardView().isKeyboardShown();
        }
        if (isLayoutShown()) {
            hideGifSearch();
        }
        removeQuickText();
        resumeEmojiCombine();
        refreshKeyboardLayout();
        removeNumberRow();
        dismissQuickToolPopup();
        removeCursorRow();
        clearComposingState();
        removeKzRow();
        resetSelection();
        // Hide is requested only when the keyboard was visible (or unknown) and this call did not
        // come from the window already hiding. This avoids asking to hide again during a hide.
        if (isInputViewShown && !isFromWindowHidden) {
            requestHideSelf(0);
            EventBus.getDefault().post(new KeyboardHideEvent());
        }
        dismissCandidatePopup(false);
        removeCalculator();
    }

    public void showCalculator() {
        if (mainContainer == null) {
            return;
        }
        resetKeyboardView();
        refreshKeyboardLayout();
        CalculateView calView = mainContainer.findViewById(R.id.cal_root);
        if (calView == null) {
            // The calculator fills the container minus a visible top panel, e.g. 900 - 120 = 780.
            // The lookup above means repeated calls never add a second calculator.
            int vScreen = mainContainer.getHeight();
            if (topPanel != null && topPanel.getVisibility() != View.GONE) {
                vScreen -= topPanel.getHeight();
            }
            CalculateView arLayoutView = CalculateViewFactory.create(this, mainContainer, vScreen);
            arLayoutView.setListener(this);
            mainContainer.addView(arLayoutView);
        }
    }

    public void updateQuickToolPaste(boolean isPaste) {
        if (mainContainer == null) {
            return;
        }
        QuickToolContainer toolContainer = quickToolContainer;
        if (toolContainer != null && toolContainer.isShowing()) {
            quickToolContainer.setPasteState(isPaste);
        }
    }

    @Override
    public void onDismiss() {
        if (FloatingKeyboard.isFloating()) {
            return;
        }
        if (boomGuideShown && mainContainer != null) {
            // Posted so it runs after the dismissal finishes. The container and window token are
            // checked again inside because they can change before the runnable runs.
            mainContainer.post(new Runnable() {
                @Override
                public void run() {
                    IBinder binder = getWindow().getWindow().getDecorView().getWindowToken();
                    if (mainContainer == null || getCandidateContainer() == null) {
                        return;
                    }
                    if (binder != null && binder.isBinderAlive()) {
                        if (isFontDialogOpen(LorrelixSoftKeyboard.this)) {
                            resetKeyboardStateOf(LorrelixSoftKeyboard.this);
                        } else {
                            showBoomTextGuideOf(LorrelixSoftKeyboard.this);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResetInput() {
        isHandwritingMode();
        candidateController.reset();
    }

    /**
     * 首先判断是不是表情搜索界面
     * 1.如果不是,判断是不是导航键的GIF搜索界面
     * 2.如果不是, 判断是不是字体转换界面
     * 3.如果不是,判断是不是translate界面
     * 4.如果都不是,返回 null
     *
     * @return 前台显示的对应的view的输入连接
     */
    @Override
    protected InputConnection getInputConnection() {
        // Priority is emoji search, then GIF search, then font helper (only while its edit field
        // is focused), then translate. Translate wins even when not focused. Returns null outside
        // internal input or when none of these apply.
        if (InputAreaHelper.isInternalInput()) {
            if (emojiSearchView != null && isEmojiSearchShowing()) {
                return emojiSearchView.getInputConnection();
            }
            if (GifSearchView.isSearchShowing()) {
                GifSearchView gifSearchView = mainContainer.findViewById(R.id.search_root);
                if (gifSearchView != null) {
                    return gifSearchView.getInputConnection();
                }
            }
            if (fontHelperView != null && fontHelperView.isEditFocused()) {
                return fontHelperView.getInputConnection();
            }
            if (translateView != null) {
                if (translateView.useEditorConnection()) {
                    return getEditorConnection();
                }
                return translateView.getInputConnection();
            }
        }
        return null;
    }

    public void dismissCandidatePopup(boolean changed) {
        // The field is nulled after dismissing, so repeat calls do nothing. With changed set, the
        // keyboard type is taken from the current language before config and keyboards are
        // reloaded; that order lets the reload use the new type.
        if (candidatePopup != null && candidatePopup.isShowing()) {
            candidatePopup.dismiss();
            candidatePopup = null;
            if (changed) {
                resetKeyState();
                releaseCandidates();
                keyboardInfo.keyboardType = LanguageManager.INSTANCE.getCurrentLanguage().getKeyboardType();
                BaseApp baseApp = (BaseApp) BaseApp.appContext;
                baseApp.reloadConfig();
                getInputViewController().reloadKeyboards();
                refreshKeyboardType();
                onKeyboardTypeChanged();
            }
        }
    }

    /**
     * 设置大写状态
     * @param isCaps true : 大写; false : 小写
     */
    public void setCapsState(boolean isCaps) {

        if (getKeyboardView() == null) {
            return;
        }
        SoftKeyboard2 keyboard = (SoftKeyboard2) (getKeyboardView().getKeyboard());
        if (keyboard == null) {
            return;
        }
        // State changes only when it differs; the keyboard's shift state (1 or 0) and the view
        // flag are always set together.
        if (isCaps && !keyboard.isShifted()) {
            keyboard.setShiftState(1);
            getKeyboardView().setShifted(true);
        } else if (!isCaps && keyboard.isShifted()) {
            keyboard.setShiftState(0);
            getKeyboardView().setShifted(false);
        }
    }

    @Override
    public void onTouchEnd(float rawX, float rawY, boolean hasSuggestionDeleteViewShow) {

        if (hasSuggestionDeleteViewShow) {
            if (suggestionDeleteLayout != null) {
                // A type of -1 skips the deletion callback; the layout is removed either way.
                if (suggestionDeleteLayout.getType() != -1) {
                    onSuggestionDeleted(suggestionDeleteLayout.getPosition(), suggestionDeleteLayout.getWord(),
                            suggestionDeleteLayout.getType());
                }
                removeSuggestionDeleteLayout2();
            }
        }
        float touchX = rawX;
        // The keyboard's left offset is removed only for a docked, non-split keyboard; floating
        // and split modes pass raw X.
        if (!FloatingKeyboard.isFloating() && !ConfigFlags.getInstance().isSplitMode()) {
            float offset = KeyboardMetrics.INSTANCE.getLeftOffset();
            touchX -= offset;
        }
        LedController.INSTANCE.onTouch(touchX, rawY);
    }

    public void addCursorRow() {
        if (mainContainer == null || getKeyboardContainer() == null) {
            return;
        }
        CursorRowView cursorRowView = CursorRowViewFactory.create(this, getKeyboardContainer());
        cursorRowView.setListener(this);
        mainContainer.addView(cursorRowView);
        // The mini setting view is removed after the cursor row is added.
        removeMiniSettingView();
    }

    public void updateShiftState(boolean isFromKeyboardSet) {
        // Evaluated before the view check, so isHandwritingMode runs even when there is no
        // keyboard view.
        boolean isSwitchable = isLanguageSwitchable() && !isHandwritingMode();
        if (getKeyboardView() == null) {
            return;
        }
        SoftKeyboard2 keyboard = (SoftKeyboard2) (getKeyboardView().getKeyboard());
        if (keyboard != null) {
            // Numeric keyboards never get automatic shift.
            if (keyboard.getKeyboardInfo().isNumeric()) {
                return;
            }
            // Auto-shift is turned on only for a switchable, unshifted keyboard. It is cleared
            // only when already shifted, not called from keyboard setup, and resetKeyboardState
            // accepts it.
            if (isSwitchable && !keyboard.isShifted()) {
                keyboard.setShiftState(1);
                getKeyboardView().setShifted(true);
                keyboard.setAutoShift(true);
            } else if (keyboard.isShifted() && !isFromKeyboardSet && resetKeyboardState(keyboard)) {
                keyboard.setAutoShift(false);
            }
        }
    }

    @Override
    public void onCandidateSelected(int index, String originText) {
        if (!isHandwritingMode()) {
            submitCandidate(index, originText);
            // One UTF-16 char that opens or closes a symbol pair is routed to cursor-symbol
            // handling with a key sound. It is recorded with an empty source instead of
            // "from_candidate".
            if (originText != null
                    && originText.length() == 1
                    && (SymbolPairs.getInstance().isPairOpen(originText.codePointAt(0))
                            || SymbolPairs.getInstance().isPairClose(originText.codePointAt(0)))) {
                onCursorSymbol(originText.codePointAt(0));
                SoundManager.getInstance().playKeySound(mainContainer);
                candidateController.onCandidatePicked(originText, index, "");
            } else {
                candidateController.onCandidatePicked(originText, index, "from_candidate");
            }
        } else {
            getPopupHelper().onCandidatePicked(originText, index, "from_candidate");
        }
    }

    /**
     * 重新设置应用皮肤, 比如设置皮肤
     */
    protected void applySkin() {
        // Returns only when a skin is already current and no forced apply was requested.
        if (!SkinManager.forceApply) {
            if (SkinManager.getCurrentSkin() != null) {
                return;
            }
        }

        // These two run outside the try, so LED state and cached keyboards are reset even when the
        // rest of the apply fails.
        LedController.INSTANCE.reset();
        getInputViewController().clearKeyboards();
        try {
            if (FloatingKeyboard.isFloating()) {
                resetFloatingWindow();
                updateFloatingLayout();
            }
            getKeyboardView().applySkin(this);
            mainContainer.refreshSkin();
            getInputViewController().onStartInput(getCurrentInputEditorInfo());
            QuickToolContainer toolContainer = quickToolContainer;
            if (toolContainer != null && toolContainer.isShowing()) {
                quickToolContainer.applySkin();
            }
            if (emojiSearchView != null && emojiSearchView.isOpened()) {
                emojiSearchView.applySkin();
            }
            if (emojiCombineLayout != null && emojiCombineLayout.isInitialized()) {
                emojiCombineLayout.applySkin();
            }
            if (translateView != null && translateView.isOpened()) {
                translateView.applySkin(this);
            }
            if (inputHelperView != null) {
                inputHelperView.applySkin(this);
            }
            keyboardState.apply(mainContainer, false, null);
            // 更新效果皮肤
            if (effectView != null && effectView.hasSkinEffect()) {
                refreshSkinEffect();
            }
            KeyIconCache.clear();
            if (ConfigFlags.getInstance().isSplitMode()) {
                startMusicThread();
            }
            if (DeviceInfo.isLowMemory()) {
                refreshKeyboardView();
                refreshCandidateView();
            } else {
                refreshSkinPreview(true);
            }
            // Cleared only after every step succeeds; if anything throws, forceApply stays set and
            // the next call retries the full apply.
            SkinManager.forceApply = false;
        } catch (Exception e) {
            LogUtil.error(TAG3, "applySkin: " + e.getMessage());
        }
    }

    public void dismissQuickToolPopup() {
        if (quickToolPopup != null && quickToolPopup.isShowing()) {
            quickToolPopup.dismiss();
            // A pending mode of 0 means none. The pending mode is applied only when the popup
            // reports a change, and it is cleared either way.
            if (quickToolPopup.isChanged() && ConfigFlags.getPendingMode() != 0) {
                ConfigFlags.getInstance().setMode(ConfigFlags.getPendingMode());
                ConfigFlags.setPendingMode(0);
                reloadKeyboard();
            } else {
                ConfigFlags.setPendingMode(0);
            }
            quickToolPopup = null;
        }
    }

    public void showKeyboardPopup() {
        if (mainContainer == null || getKeyboardContainer() == null) {
            return;
        }
        keyboardPopup = new KeyboardPopup(this, this, getKeyboardContainer().getWidth(),
                getKeyboardContainer().getHeight());
        try {
            int[] location = new int[2];
            mainContainer.getKeyboardArea().getLocationInWindow(location);
            keyboardPopup.showAtLocation(mainContainer, Gravity.TOP | Gravity.LEFT, location[0], location[1]);
            removeMiniSettingView();
        } catch (Exception e) {
            LogUtil.debug(TAG3, e.getMessage());
        }
    }

    public void positionComposingContainer() {
        // Positioning applies only to keyboard type 40; other types leave the container untouched.
        if (keyboardInfo.keyboardType != 40) {
            return;
        }
        if (composingContainer == null) {
            return;
        }
        int[] locationS = new int[2];
        getCandidateContainer().getLocationInWindow(locationS);
        // Puts the container right above the candidate container, e.g. candidate y 600 and
        // measured height 80 give 520; a visible top panel of height 100 lowers it to 420.
        int margin = locationS[1] - composingContainer.getMeasuredHeight();
        if (topPanel != null && topPanel.getVisibility() == View.VISIBLE) {
            margin -= topPanel.getHeight();
        }
        int marginLeft = locationS[0];
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) composingContainer.getLayoutParams();
        params.leftMargin = marginLeft;
        params.topMargin = margin;
        params.width = composingContainer.getMeasuredWidth();
        if (FloatingKeyboard.isFloating()) {
            // Width is clamped to the main container only while floating.
            if (params.width > mainContainer.getWidth()) {
                params.width = mainContainer.getWidth();
            }
        }
        params.height = composingContainer.getMeasuredHeight();
        composingContainer.setLayoutParams(params);
    }

    @Override
    public void onViewClickDelete(View view) {
        // Goes through handleKeyEvent so the font helper preview refresh also applies here.
        handleKeyEvent(KeyEvent.KEYCODE_DEL);
        if (emojiCombineLayout != null && emojiCombineLayout.getVisibility() == View.VISIBLE) {
            emojiCombineLayout.onDelete();
        }
    }

    public void hideInputHelper(boolean isTemporary) {
        if (inputHelperView != null) {
            inputHelperView.setVisibility(View.GONE);
        }
        if (topPanel != null) {
            topPanel.setVisibility(View.GONE);
        }
        eventTracker.onPanelClosed("InputHelperView", isTemporary);
    }

    public void showEmojiCombine() {
        if (mainContainer == null) {
            return;
        }
        // Other panels are closed as temporary before the combine panel opens, so only one panel
        // shows above the keyboard.
        if (isLayoutShown()) {
            closeGifSearch(false);
        }
        closeTranslate(true, true);
        hideInputHelper(true);
        closeFontHelper(true, true);
        closeEmojiPanel(true, true, true, false);
        if (emojiCombineLayout != null && !emojiCombineLayout.isInitialized()) {
            emojiCombineLayout.init(this);
        }
        if (emojiCombineLayout == null) {
            return;
        }
        emojiCombineLayout.setVisibility(View.VISIBLE);
        if (topPanel != null) {
            topPanel.setVisibility(View.VISIBLE);
        }
        hideSvgaBackground();
        // Cursor control stays disabled while the combine panel is open.
        CursorController.getInstance().setDisabled(true);
        hideKeyboardView();
        emojiCombineOpen = true;
        eventTracker.onPanelOpened("EmojiCombineView");
        if (emojiCombineHelper != null) {
            emojiCombineHelper.setCombineMode(true);
        }
    }

}
