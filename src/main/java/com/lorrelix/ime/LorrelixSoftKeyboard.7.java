package com.lorrelix.ime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.emojicon.EmojiManager;
import android.view.emojicon.bean.EmojiSearchEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.lantarex.ime.exotic.dict.ExoticDictManager;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.lorrelix.api.OnlineParams;
import com.lorrelix.api.model.ResourceLoadEvent;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baseapp.EffectController;
import com.lorrelix.baseapp.EffectHelper;
import com.lorrelix.baseapp.SkinApplier;
import com.lorrelix.baselibrary.utils.CleanupUtils;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.FeedInfoUtils;
import com.lorrelix.baselibrary.utils.IntPrefs;
import com.lorrelix.baselibrary.utils.KeyPreviewUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.gifts.SubscriptionHelper;
import com.lorrelix.gifts.TaskAccountUtil;
import com.lorrelix.gleffect.GlEffectManager;
import com.lorrelix.hand.HandWriteConfig;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.ime.view.KeyboardViewContainerView;
import com.lorrelix.ime.view.SuggestionDeleteLayout;
import com.lorrelix.ime.view.TranslateCandidateView;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.config.ConfigFlags;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.keyboard.floating.FloatingKeyboard;
import com.lorrelix.keyboard.led.LedController;
import com.lorrelix.pic.ToolPopupHost;
import com.lorrelix.setting.StringCallback;
import com.lorrelix.softkeyboard.GuideManager;
import com.lorrelix.softkeyboard.SoftKeyboard2;
import com.lorrelix.softkeyboard.replacefont.FontHelperView;
import com.lorrelix.softkeyboard.skin.SkinAnimDrawable;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.translate.TranslateManager;
import com.lorrelix.softkeyboard.view.KeyboardTipManager;
import com.lorrelix.softkeyboard.view.MiniSettingPopup;
import com.lorrelix.util.InputSessionUtil;
import com.lorrelix.view.KeyboardEditText;
import com.lorrelix.view.ViewHost;
import com.lorrelix.view.candidate.CustomCandidateView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base input method service that wires keyboard, candidate bar, skins, effects and guides to the
 * window lifecycle, and subscribes to EventBus events.
 */
public abstract class LorrelixSoftKeyboard extends SoftKeyboardSwipeListener implements ToolPopupHost, ViewHost, StringCallback, listener.ListenerRegistry.Listener {
    public static boolean windowShown;
    private String expressMkrText;
    private SuggestionDeleteLayout suggestionDeleteLayout;
    private Dialog dialog;
    private boolean configChangeHandled;
    private PopupWindow tipPopup;
    private int popupCount;
    private TextView composingText;
    private FrameLayout composingContainer;
    private ImeSessionHelper sessionHelper;
    private boolean fontHelperPending;
    private boolean fontHelperSkinFlag;
    private boolean fontHelperRestoreFlag;
    protected CandidateController candidateController;
    private AlertDialog alertDialog;
    private MiniSettingPopup miniSettingPopup;
    private PopupWindow boomGuidePopup;
    private PopupWindow fontHelperGuidePopup;
    public effect.EffectView backgroundView;
    private boolean boomGuideShown;
    private boolean fontHelperGuideShown;
    private boolean guidePending;
    private boolean expressMkrPending;
    private int lastHeight = 0;
    private int hiddenCount = 0;
    /**
     * The chained initializer also sets the inherited lastEventTime to 0 as a side effect.
     */
    private Long lastUpdateTime = lastEventTime = 0L;
    /**
     * -1 means the stored show count has not been read yet; onWindowShown loads it lazily on the
     * first show.
     */
    private int windowShowCount = -1;
    private int savedPosition = -1;
    private int expressMkrCode = -1;
    private boolean firstPreDrawPending = true;
    private SkinApplier skinApplier = new SkinApplier();

    @Override
    public View onCreateInputView() {
        View view = super.onCreateInputView();
        inputView.setSkinApplier(skinApplier);
        if (KeyPreviewUtils.isEnabled()) {
            showKeyPreview();
        } else {
            resetKeyPreview(false);
        }
        // The composing views belong to the previous input view, so they are dropped and rebuilt
        // for the new one.
        composingContainer = null;
        composingText = null;
        contentView = (ViewGroup) getWindow().getWindow().findViewById(android.R.id.content);
        // The old effect view is destroyed before it is replaced, so only one effect view is ever
        // kept.
        effect.EffectView oldEffectView = this.backgroundView;
        if (oldEffectView != null) {
            oldEffectView.onDestroy();
        }
        effect.EffectView effectView = EffectHelper.createEffectView(this);
        this.backgroundView = effectView;
        // Only effect views that ask to be attached are added to the content view; the others are
        // kept without being added.
        if (effectView != null && effectView.needsAttach()) {
            contentView.addView(this.backgroundView.getView());
        }
        EffectController.INSTANCE.onCreateView();
        skinApplier.onInputViewCreated();
        // A tip popup still showing is anchored to the discarded view, so it is dismissed and
        // cleared.
        PopupWindow window = tipPopup;
        if (window != null && window.isShowing()) {
            tipPopup.dismiss();
            tipPopup = null;
        }
        refreshInputView();
        HandWriteConfig.INSTANCE.update(this);
        return view;
    }

    @Override
    public void onDestroy() {
        CleanupUtils.release();
        // Unregistering here stops the @Subscribe handlers from being called on a destroyed
        // service.
        EventBus.getDefault().unregister(this);
        ImeSessionHelper helper = sessionHelper;
        if (helper != null) {
            helper.release();
        }
        HandWriteConfig.INSTANCE.update(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEmojiSearchClick(EmojiSearchEvent event) {
        if (event.isOpen()) {
            openEmojiSearch();
        } else {
            closeExpressPanel(false, true);
        }
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        // A floating keyboard never goes fullscreen, whatever the orientation.
        if (FloatingKeyboard.isFloating()) {
            return false;
        }
        // Either editor flag opts out of fullscreen; with no editor info the decision falls to
        // orientation alone.
        if (getCurrentInputEditorInfo() != null) {
            int imeOptions = getCurrentInputEditorInfo().imeOptions;
            if ((imeOptions & EditorInfo.IME_FLAG_NO_FULLSCREEN) != 0) {
                return false;
            }
            if ((imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) != 0) {
                return false;
            }
        }
        // Without an opt-out, fullscreen is used only in landscape.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Subscribe
    public void onExpressMkrEvent(messages.ExpressMkrEvent event) {
        // The pending flag is consumed once by the next onStartInputView. An empty text keeps the
        // previously stored text, while the code is always overwritten.
        if (event != null) {
            expressMkrPending = true;
            if (!TextUtils.isEmpty(event.text)) {
                expressMkrText = event.text;
            }
            expressMkrCode = event.code;
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        candidateController.onFinishInput();
        candidateController.resetPanel(0, false);
        showComposingText(null);
        resetInputState();
        hideCandidatePopup();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        if (isHandwritingMode()) {
            getPopupHelper().onFinishInputView();
        }
        // The candidate bar is reset to panel 0 before super, so the next session starts on the
        // default panel.
        candidateController.switchPanel(0, false);
        showComposingText(null);
        resetInputState();
        super.onFinishInputView(finishingInput);
        hideCandidatePopup();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeMemory(events.FreeMemoryEvent event) {
        hideSvgaBackground();
        LedController.INSTANCE.reset();
        KeyboardViewContainerView container = inputView;
        if (container != null && container.getSkinView() != null) {
            inputView.getSkinView().release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any failure while handling the key falls back to the default handling, so the key is
        // never swallowed by an exception.
        try {
            PopupWindow settingPopup = miniSettingPopup;
            // Popups are checked in priority order, and the first one showing consumes the key.
            if (settingPopup != null && settingPopup.isShowing()) {
                removeMiniSettingView();
                dismissHintPopup();
                reloadKeyboard(inputState.mode);
                return true;
            }
            PopupWindow fontGuidePopup = this.fontHelperGuidePopup;
            if (fontGuidePopup != null && fontGuidePopup.isShowing()) {
                this.fontHelperGuidePopup.dismiss();
                fontHelperGuideShown = false;
                // Closing a guide with a key also clears its preference flag.
                PreferenceUtils.putBoolean(BaseApp.appContext, "IS_SHOW_FONT_HELPER_GUIDE", false);
                return true;
            }
            PopupWindow boomPopup = this.boomGuidePopup;
            if (boomPopup != null && boomPopup.isShowing()) {
                this.boomGuidePopup.dismiss();
                boomGuideShown = false;
                PreferenceUtils.putBoolean(BaseApp.appContext, "IS_SHOW_BOOM_TEXT_GUIDE", false);
                return true;
            }
            // Hiding GIF search does not consume the key; handling continues below.
            if (isGifSearchShowing()) {
                hideGifSearch();
            }
            if (event != null && keyCode == KeyEvent.KEYCODE_BACK) {
                ViewGroup container = inputView;
                if (container != null) {
                    int childCount = container.getChildCount();
                    View lastChild = inputView.getChildAt(childCount - 1);
                    // the night overlay sits on top, so the view below it handles back
                    if (lastChild.getId() == com.lorrelix.softkeyboard.iran.R.id.nightFrame) {
                        // With only the overlay present there is no view beneath it to handle
                        // back.
                        if (childCount <= 1) {
                            return super.onKeyDown(keyCode, event);
                        }
                        ViewGroup parent = inputView;
                        // Index of the child directly below the overlay: for 3 children, the
                        // overlay is at 2 and this gives 1.
                        childCount -= 2;
                        // The keyboard is reloaded only when a panel actually handled back.
                        if (handleBackOnView(parent.getChildAt(childCount))) {
                            reloadKeyboard(inputState.mode);
                            return true;
                        }
                        return super.onKeyDown(keyCode, event);
                    }
                    if (handleBackOnView(lastChild)) {
                        reloadKeyboard(inputState.mode);
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                }
            }
            return super.onKeyDown(keyCode, event);
        } catch (Throwable e) {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back event is posted after the default handling and whatever that handling returned.
        boolean upValue = super.onKeyUp(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new events.BackKeyEvent());
        }
        return upValue;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderChange(messages.OrderChangeEvent event) {
        String subs = PreferenceUtils.getString(BaseApp.appContext, "LAST_BUY_SUBS", "");
        // The stored subscription is cleared after being reported, so the same purchase is
        // reported only once.
        if (!TextUtils.isEmpty(subs)) {
            SubscriptionHelper.INSTANCE.onSubscriptionBought(subs);
            PreferenceUtils.putString(BaseApp.appContext, "LAST_BUY_SUBS", "");
        }
        // Tasks are refreshed only after the account fetch succeeds; a failure is ignored.
        TaskAccountUtil.getInstance().fetchAccount(null, new TaskAccountUtil.TaskCallBack() {
            @Override
            public void onSuccess(@Nullable Object data) {
                TaskAccountUtil.getInstance().refreshTasks(null);
            }

            @Override
            public void onFailure() {}
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResourceLoadEnd(ResourceLoadEvent event) {
        // The selection is reset only while input is not blocked.
        if (!isInputBlocked()) {
            resetSelection();
        }
    }

    @Subscribe
    public void onRestoreFontHelperEvent(fonthelper.RestoreFontHelperEvent event) {
        if (event != null) {
            try {
                // The pending flag chooses between reopening the font helper in its previous style
                // and restoring the keyboard with the quick tool open or closed. Failures in
                // either path are ignored.
                if (fontHelperPending) {
                    closeQuickTool(false, true);
                    openFontHelper();
                    FontHelperView view = fontHelperView;
                    if (view != null && view.isActive()) {
                        if (fontHelperSkinFlag) {
                            fontHelperView.showStyled();
                        } else {
                            fontHelperView.showPlain();
                        }
                    }
                } else {
                    restoreKeyboard(false, true);
                    if (fontHelperRestoreFlag) {
                        showQuickTool();
                    } else {
                        closeQuickTool(false, true);
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        candidateController.onStartInput(attribute, restarting);
        if (isHandwritingMode()) {
            getPopupHelper().onStartInput(attribute, restarting);
        }
        showComposingText(null);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        // Skin drawable caches are cleared at every session start, so they are loaded again for
        // the new session.
        SkinManager.cachedBackground = null;
        SkinManager.cachedForeground = null;
        SkinManager.cachedPreview = null;
        FloatingKeyboard.onStartInputView(contentView, info);
        EmojiManager.setPackageName(info.packageName);
        InputSessionUtil.INSTANCE.reset();
        // Floating state, emoji package and session state are set before super, so the base start
        // already sees them.
        super.onStartInputView(info, restarting);
        this.candidateController.onStartInputView(info, restarting);
        if (isHandwritingMode()) {
            getPopupHelper().onStartInputView(info, restarting);
        }
        syncFloatingKeyboardState();
        updateInputState();
        FontManager.getInstance().apply(this, getMainKeyboardView(), inputState.mode);
        if (!isTemporaryKeyboard()) {
            resetTemporaryKeys();
        }
        refreshCandidateState(false);
        View container = inputView;
        // hideAuxiliaryViews is posted so it runs after the current layout pass, and only once per
        // express event.
        if (container != null && expressMkrPending) {
            expressMkrPending = false;
            LorrelixSoftKeyboard keyboard = this;
            container.post(() -> keyboard.hideAuxiliaryViews());
        }
        removeSuggestRoot();
        FeedInfoUtils.getInstance2().logInput(info);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart,
            int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // cursor did not move and there is no composing region
        if (oldSelStart == oldSelEnd && oldSelStart == newSelStart && oldSelStart == newSelEnd && candidatesEnd == -1
                && candidatesStart == -1) {
            return;
        }
        refreshCandidateState(false);
        handleSelectionChange(oldSelStart, oldSelEnd, newSelStart, newSelEnd);
    }

    @Override
    public void onViewClicked(boolean focusChanged) {
        super.onViewClicked(focusChanged);
        // The three checks are independent; each closes its own panel and returns the candidate
        // bar to panel 0.
        if (KeyboardEditText.isEditing() && isGifSearchShowing()) {
            exitGifSearch(true);
            candidateController.switchPanel(0, false);
            candidateController.refresh();
            resetSelection();
        }
        if (KeyboardEditText.isEditing() && isToolPanelShowing()) {
            toolPanel.close();
            candidateController.switchPanel(0, false);
            candidateController.refresh();
            resetSelection();
        }
        // The translate view stays open while it is pinned.
        if (KeyboardLayoutUtils.isSupported() && translateView != null && KeyboardEditText.isEditing() && !isTranslatePinned()) {
            translateView.close();
            candidateController.switchPanel(0, false);
            candidateController.refresh();
            resetSelection();
        }
    }

    @Override
    public void onWindowHidden() {
        // The window is gone, so toasts must no longer use its token.
        ToastUtil.setWindowToken(null);
        effect.EffectView effectView = this.backgroundView;
        if (effectView != null && effectView.isActive()) {
            this.backgroundView.onPause();
        }
        HandWriteConfig.INSTANCE.onHidden(this);
        EffectController.INSTANCE.onWindowHidden();
        skinApplier.onHidden();
        LedController.INSTANCE.reset();
        super.onWindowHidden();
        windowShown = false;
        int count = this.hiddenCount;
        // The hidden count stops at 20.
        if (count < 20) {
            this.hiddenCount = count + 1;
        }
        // Re-arms the one-time pre-draw setup for the next onWindowShown.
        firstPreDrawPending = true;
        GuideManager.getInstance(this).dismissCandidateGuide();
        GuideManager.getInstance(this).dismissKeyGuide();
        GuideManager.getInstance(this).dismissSwipeGuide();
        GuideManager.getInstance(this).dismissEditorGuide();
        GuideManager.getInstance(this).dismissPopupGuide();
        GuideManager.getInstance(this).dismissTipGuide();
        checkDailyUpdate();
        ExoticDictManager.getInstance().save();
        hideSvgaBackground();
        removePastedView();
        closeSymbolPanel(false);
        TranslateManager.getInstance();
        TranslateManager.clearCache();
        closeExpressPanel(false, false);
        OnlineParams.getInstance().refresh();
        new EventTracker(this).trackHide(this);
        View container = inputView;
        if (container != null) {
            // Shared resources are released 100 ms after hiding, once the hide has settled.
            container.postDelayed(() -> releaseSharedResources(), 100L);
            // A random delay from 0 to just under 60000 ms spreads out the flush; for example,
            // Math.random() = 0.25 gives 15000 ms.
            long delay = (long) (Math.random() * 60000.0);
            inputView.postDelayed(() -> flushLatencyStats(), delay);
        }
        EventBus.getDefault().post(new events.WindowStateEvent());
        if (getKeyboardSwitcher() != null) {
            SoftKeyboard2 softKeyboard = getKeyboardSwitcher().getCurrentKeyboard();
            if (softKeyboard != null) {
                saveKeyboardState(softKeyboard);
            }
        }
        // Input state is reset last, after the current keyboard state has been saved.
        resetInputState();
    }

    @Override
    public void onWindowShown() {
        View container = inputView;
        if (container != null) {
            ToastUtil.setWindowToken(container.getWindowToken());
        }
        GlEffectManager.onWindowShown();
        super.onWindowShown();
        windowShown = true;
        // Both flags are set even when there is no input view and the method returns early.
        configChangeHandled = true;
        if (inputView == null) {
            return;
        }
        CustomCandidateView candidateView = getCandidateView();
        if (candidateView != null) {
            candidateView.refreshToolbar();
        }
        // This setup runs once per show cycle, because onWindowHidden sets the flag again.
        if (firstPreDrawPending) {
            firstPreDrawPending = false;
            checkGifTypeUpdate();
            inputView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                // Places the background or GL effect over the candidate area and starts any skin
                // animation.
                private void applyPreviewEffects() {
                    View view = LorrelixSoftKeyboard.this.inputView.getContentArea();
                    EffectController controller = EffectController.INSTANCE;
                    if (controller.isEnabled()) {
                        Point point = EffectHelper.getCandidateSize(view.getWidth(), view.getHeight(), view.getHeight());
                        controller.setPosition(point.x, point.y);
                    } else {
                        effect.EffectView effectView = LorrelixSoftKeyboard.this.backgroundView;
                        if (effectView != null && effectView.supportsPosition()) {
                            View effectContent = LorrelixSoftKeyboard.this.backgroundView.getView();
                            if (effectContent != null) {
                                // the GL effect replaces the background effect while it runs
                                if (effectContent.getVisibility() == View.VISIBLE && GlEffectManager.isEffectActive()) {
                                    effectContent.setVisibility(View.GONE);
                                } else if (effectContent.getVisibility() != View.VISIBLE && !GlEffectManager.isEffectActive()) {
                                    effectContent.setVisibility(View.VISIBLE);
                                }
                            }
                            if (!GlEffectManager.isEffectActive()) {
                                // The location stays {0, 0} when there is no main keyboard view.
                                int[] location = new int[2];
                                View keyboardView = LorrelixSoftKeyboard.this.getMainKeyboardView();
                                if (keyboardView != null) {
                                    keyboardView.getLocationInWindow(location);
                                }
                                int height = LorrelixSoftKeyboard.this.contentView.getHeight();
                                Point point = EffectHelper.getCandidateSize(view.getWidth(), height, view.getHeight());
                                // Space below the content area; for example, height 2000, keyboard
                                // top 1200 and area height 700 give 100.
                                int bottomSpace = height - location[1] - view.getHeight();
                                LorrelixSoftKeyboard.this.backgroundView.moveTo(location[0] + point.x, point.y - bottomSpace, 2);
                            }
                        }
                    }
                    SVGAImageView svgaView = LorrelixSoftKeyboard.this.inputView.getSvgaView();
                    if (svgaView != null) {
                        if (svgaView.getBackground() instanceof SkinAnimDrawable) {
                            ((SkinAnimDrawable) svgaView.getBackground()).play();
                            svgaView.setVisibility(View.VISIBLE);
                        } else if (svgaView.getDrawable() != null && svgaView.getDrawable() instanceof SVGADrawable) {
                            if (!svgaView.isAnimating()) {
                                svgaView.startAnimation();
                            }
                            svgaView.setVisibility(View.VISIBLE);
                        }
                    }
                    LorrelixSoftKeyboard.this.refreshKeyboardEffect();
                }

                @Override
                public boolean onPreDraw() {
                    // The listener is removed first, so it fires only once per registration.
                    LorrelixSoftKeyboard.this.inputView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (LorrelixSoftKeyboard.this.getKeyboardSwitcher().getCurrentKeyboard() == null) {
                        // Returning true lets the frame draw even when there is no keyboard yet.
                        return true;
                    }
                    LorrelixSoftKeyboard.this.inputView.postDelayed(() -> applyPreviewEffects(),
                            LorrelixSoftKeyboard.getLastCandidateY(LorrelixSoftKeyboard.this));
                    KeyboardTipManager.getInstance().check(LorrelixSoftKeyboard.this);
                    if (candidateView != null && LorrelixSoftKeyboard.isWindowAlive(LorrelixSoftKeyboard.this)) {
                        GuideManager.getInstance(BaseApp.appContext).showCandidateGuide(candidateView);
                    }
                    KeyboardConfig keyboardConfig = LorrelixSoftKeyboard.this.getKeyboardConfig();
                    // The key guide is not shown when the editor belongs to the package
                    // "com.lorrelix.softkeyboard.iran".
                    if (!"com.lorrelix.softkeyboard.iran".equals(LorrelixSoftKeyboard.this.getEditorPackage())) {
                        LorrelixSoftKeyboard keyboard = LorrelixSoftKeyboard.this;
                        if (keyboard.inputView != null && LorrelixSoftKeyboard.isWindowAlive(keyboard) && !keyboardConfig.isGuideDisabled()) {
                            GuideManager guideManager = GuideManager.getInstance(BaseApp.appContext);
                            LorrelixSoftKeyboard current = LorrelixSoftKeyboard.this;
                            guideManager.showKeyGuide(current.inputView, current, LorrelixSoftKeyboard.nextKeyOf(current));
                        }
                    }
                    // The swipe guide is shown only for keyboard types above 4, and only when both
                    // guides and tips are enabled.
                    if (LorrelixSoftKeyboard.getCurrentKeyboardType(LorrelixSoftKeyboard.this) > 4 && LorrelixSoftKeyboard.this.inputView != null
                            && !keyboardConfig.isGuideDisabled() && !keyboardConfig.isTipDisabled()) {
                        GuideManager.getInstance(BaseApp.appContext).showSwipeGuide(LorrelixSoftKeyboard.this.inputView);
                    }
                    LorrelixSoftKeyboard keyboard = LorrelixSoftKeyboard.this;
                    if (keyboard.inputView != null && editor.EditorChecker.isSupported(keyboard.getCurrentInputEditorInfo())) {
                        GuideManager guideManager = GuideManager.getInstance(BaseApp.appContext);
                        LorrelixSoftKeyboard current = LorrelixSoftKeyboard.this;
                        guideManager.showEditorGuide(current.inputView, LorrelixSoftKeyboard.currentKeyOf(current));
                    }
                    LorrelixSoftKeyboard.this.setFeatureEnabled(ConfigFlags.getInstance().isEnabled());
                    return true;
                }
            });
            try {
                // Concatenation turns a null package into the text "null", so the event always
                // gets a value.
                String pkg = "" + getEditorPackage();
                new EventTracker(this).event("windowShowApp").param("package", pkg).send();
                TranslateCandidateView translate = translateView;
                if (translate != null && translate.isTranslating()) {
                    TranslateManager.getInstance().onWindowShown(true, pkg);
                }
            } catch (Exception ignored) {}
            // The stored count is read once; after that it is only incremented in memory on each
            // show.
            if (windowShowCount == -1) {
                windowShowCount = IntPrefs.getInt(this, "WINDOWN_SHOW_TIME", 0);
            }
            windowShowCount++;
            reportOrientationChange(getResources().getConfiguration());
            View parent = inputView;
            if (parent != null) {
                LorrelixSoftKeyboard keyboard = this;
                // Window callbacks are registered 300 ms after showing.
                parent.postDelayed(() -> keyboard.registerWindowCallback(), 300L);
            }
            effect.EffectView effectView = this.backgroundView;
            if (effectView != null && effectView.isActive()) {
                this.backgroundView.onResume();
            }
            EffectController.INSTANCE.onWindowShown();
            skinApplier.onShown();
            checkClipboardForPaste();
            if (FloatingKeyboard.isFloating()) {
                new EventTracker(this).event("floating")
                        .param("inuse_package", getCurrentInputEditorInfo().packageName).send();
            }
            EventBus.getDefault().post(new events.WindowStateEvent(true));
        }
        // The show is tracked on every show that has an input view, not only on the first one
        // after a hide.
        new EventTracker(this).trackShow(this);
    }

    @Override
    public void onLabelClicked(com.lorrelix.view.common.LabelItem label) {}

    /**
     * Hides the key preview and reapplies its skin, doing nothing when there is no preview view.
     */
    public void resetKeyPreview(boolean needApplySkin) {
        View preview = this.previewView;
        if (preview == null) {
            return;
        }
        preview.setVisibility(View.GONE);
        hideCandidatePopup();
        if (getMainKeyboardView() != null) {
            // The preview background is replaced only when a skin apply is requested and a
            // background is already set.
            if (needApplySkin && getMainKeyboardView().getPreviewBackground() != null) {
                getMainKeyboardView().setPreviewBackground(SkinManager.getDrawable(this, "bkg_preview.png",
                        com.lorrelix.emojicon.R.drawable.keyboard_key_feedback));
            }
            // The number is the color used when the skin has no "color_preview_text" entry.
            getMainKeyboardView().setPreviewTextColor(SkinManager.getColor("color_preview_text", -10971404));
        }
    }

    public void onPanelChanged() {}

    @Override
    public void onKeyText(Keyboard.Key key, CharSequence text) {
        // With output text, the controller is notified before the text is committed; otherwise
        // only the controller sees the key.
        if (!TextUtils.isEmpty(key.outputText)) {
            candidateController.onKeyText(key, text);
            onTextInput(key.outputText, 0);
            commitText(key.outputText, 0);
        } else {
            candidateController.onKeyText(key, text);
        }
    }

    @Override
    protected boolean hasCustomCandidateBar() {
        return false;
    }

    public void clearCandidates() {
        // The controller may be null, and then nothing is cleared.
        CandidateController controller = this.candidateController;
        if (controller != null) {
            controller.clear();
        }
    }
}
