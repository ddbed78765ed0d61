package com.lorrelix.ime;
import android.app.Dialog;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.emojicon.EmojiconRecentsManager;
import android.view.emojicon.bean.ComboInfo;
import android.view.emojicon.emoji.Emojicon;
import android.widget.PopupWindow;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baseapp.SkinApplier;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.correct.CorrectHelper;
import com.lorrelix.ime.cursor.CursorController;
import com.lorrelix.ime.lang.GlobalKeyboardManager;
import com.lorrelix.ime.lang.GlobalLangPopup;
import com.lorrelix.ime.pic.PicPanel;
import com.lorrelix.ime.view.CandidatePopupWindow;
import com.lorrelix.ime.view.KeyboardViewContainerView;
import com.lorrelix.ime.view.ScrollInfo;
import com.lorrelix.ime.view.SuggestionDeleteLayout;
import com.lorrelix.ime.view.TranslateCandidateView;
import com.lorrelix.keyboard.config.ConfigFlags;
import com.lorrelix.pic.emoji.EmojiSearchView;
import com.lorrelix.pic.ToolPopupHost;
import com.lorrelix.pic.tenor.GifSearchView;
import com.lorrelix.puick.lock.LockManager;
import com.lorrelix.quicktext.QuickLayout;
import com.lorrelix.setting.StringCallback;
import com.lorrelix.softkeyboard.replacefont.FontHelperView;
import com.lorrelix.softkeyboard.SoftKeyboard2;
import com.lorrelix.softkeyboard.skin.SkinDrawable;
import com.lorrelix.softkeyboard.translate.TranslateHelper;
import com.lorrelix.softkeyboard.view.EnFrView;
import com.lorrelix.softkeyboard.view.EnFrViewFactory;
import com.lorrelix.softkeyboard.view.KzRowGuideView;
import com.lorrelix.softkeyboard.view.KzRowView;
import com.lorrelix.softkeyboard.view.MiniSettingViews;
import com.lorrelix.softkeyboard.view.QuickToolPopup;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.ClipboardUtil;
import com.lorrelix.view.candidate.CustomCandidateView;
import com.lorrelix.view.ViewHost;

import background.BackgroundView;
import boomtext.CloseBoomTextEvent;
import event.ClipChangeEvent;
import event.FontChangeEvent;
import event.KeyboardChangeEvent;
import popupstate.PopupStateManager;
import stats.EmojiStats;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LorrelixSoftKeyboard extends SoftKeyboardSwipeListener
        implements ToolPopupHost, ViewHost, StringCallback, PopupStateManager.Listener {

    private static final String TAG3 = LorrelixSoftKeyboard.class.getSimpleName();

    /**
     * Static, so the value is shared by every instance of this class.
     */
    public static boolean quickLockEnabled;

    private SuggestionDeleteLayout suggestionDeleteLayout;
    private Dialog dialog;
    private PopupStateManager eventTracker;
    private boolean configChangeHandled;
    private int ignoreCount;
    private PopupWindow globalLangPopup;
    private CandidatePopupWindow candidatePopup;
    private KeyboardVisibilityListener keyboardVisibilityListener;
    private boolean fontHelperPending;
    private boolean fontHelperSkinFlag;
    private boolean fontHelperRestoreFlag;
    private PicPanel emojiCombineHelper;
    protected CandidateController candidateController;
    private MiniSettingViews miniSettingView;
    private QuickToolPopup oneHandKeyboard;
    /**
     * Keep last screen width and height to check keyboard need reload or not when configuration changed.
     */
    private int lastScreenWidthDp;
    private int lastScreenHeightDp;
    private PopupWindow popupWindow;
    public BackgroundView backgroundView;
    private ConnectivityManager connectivityManager;
    private boolean isAdShown;
    /**
     * Holds the last orientation handled in onConfigurationChanged. It starts at 0, which equals
     * Configuration.ORIENTATION_UNDEFINED, so the first real orientation counts as a change.
     */
    private int candidateMode = 0;
    private int currentKeyboardType2 = 0;
    private Long fontHelperStartMillis;
    private int activeKeyboardIndex = -1;
    private SkinApplier keyboardState = new SkinApplier();

    /**
     * The bottom inset only reaches the search views. The other views get zero vertical padding.
     */
    public void applyPadding(int left, int right, int bottom) {
        if (toolbarRoot != null) {
            toolbarRoot.setPadding(left, 0, right, 0);
        }

        if (translateView != null) {
            translateView.setPadding(left, 0, right, 0);
        }

        if (fontHelperView != null) {
            fontHelperView.setHorizontalPadding(left, right);
        }
        if (quickToolRoot != null) {
            quickToolRoot.setPadding(left, 0, right, 0);
        }
        if (isGifSearchShowing()) {
            GifSearchView gifSearchRoot = (GifSearchView) keyboardContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.search_root);
            if (gifSearchRoot != null) {
                gifSearchRoot.applyInsets(left, right, bottom);
            }
        }
        if (emojiSearchView != null) {
            if (isEmojiSearchShowing()) {
                emojiSearchView.applyInsets(left, right, bottom);
            }
        }
    }

    public void onKeyboardRefresh() {
    }

    @Override
    public void hideWindow() {
        super.hideWindow();
        // Panels are closed each time the window is hidden.
        closePanels(true);
    }

    @Override
    public void setFontHelperHidden() {
        if (fontHelperView != null) fontHelperView.setHidden(true);
    }

    @Override
    public void onStartInputHook() {

    }

    public void removeKzRow() {
        // Any exception is ignored, including a failed cast when the found view is not a
        // KzRowView.
        try {
            if (keyboardContainer == null) {
                return;
            }
            View kzRowView = (KzRowView) keyboardContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.kz_row_root);
            if (kzRowView != null) {
                kzRowView.setVisibility(View.GONE);
                keyboardContainer.removeView(kzRowView);
            }
        } catch (Exception ignored) {

        }
    }

    public void openEmojiSearch() {
        if (keyboardContainer == null) {
            return;
        }
        // Close other panels if open
        if (isGifSearchShowing()) {
            closeGifSearch(false);
        }
        closeTranslate(false, false);
        closeEmojiPanel(false);
        closeFontHelper(false, false);
        closeQuickTool(false, false);

        // The view is attached only when not already showing.
        if (emojiSearchView != null && !emojiSearchView.isShowing()) {
            emojiSearchView.attach(this);
        }
        if (emojiSearchView == null) {
            return;
        }
        emojiSearchView.setVisibility(View.VISIBLE);
        emojiSearchView.prepare();
        emojiSearchView.show();
        if (candidateLayout != null) {
            candidateLayout.setVisibility(View.VISIBLE);
        }
        hideSvgaBackground();
        CursorController.getInstance().setEnabled(true);
        resetSelection();
        // Stored flag recording that emoji search is open. It is cleared again on a change to
        // landscape.
        PreferenceUtils.putBoolean(this, "IS_EMOJI_SEARCH_OPEN", true);
        new EventTracker(BaseApp.appContext).event("EmojiSearch").param("action", "open").send();
    }

    public void commitEmptyText() {
        super.commitCandidateText("", 1);
    }

    @Override
    public void showSuggestionDelete(ScrollInfo startScrollInfo) {
        if (keyboardRoot == null) {
            return;
        }
        // Any earlier layout is removed first, so at most one suggestion delete layout is
        // attached.
        removeSuggestionDelete();
        (suggestionDeleteLayout = (SuggestionDeleteLayout) LayoutInflater.from(this)
                .inflate(com.lorrelix.softkeyboard.iran.R.layout.suggestion_delete_layout, null))
                .init(keyboardRoot.getHeight() - getToolbarHeight(), candidateMode);
        suggestionDeleteLayout.startScroll(startScrollInfo);
        // -1 is MATCH_PARENT in both directions.
        keyboardRoot.addView(suggestionDeleteLayout, new ViewGroup.LayoutParams(-1, -1));
    }

    public void removeKzRowGuide() {
        try {
            if (keyboardContainer == null) {
                return;
            }
            View kzRowView = (KzRowGuideView) keyboardContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.kz_row_guide_root);
            if (kzRowView != null) {
                kzRowView.setVisibility(View.GONE);
                keyboardContainer.removeView(kzRowView);
            }
        } catch (Exception ignored) {

        }
    }

    public void showEnFrView() {
        removeEnFrView();
        if (keyboardContainer == null) {
            return;
        }
        int height = getKeyboardView().getHeight();
        EnFrView view = EnFrViewFactory.create(getApplicationContext(), keyboardContainer, height);
        view.bind(view, this);
        keyboardContainer.addView(view);
    }

    @Override
    public void onComboClick(ComboInfo comboInfo, int position) {
        // Commas are stripped from the combo, so "a,b" commits "ab".
        super.commitComboText(comboInfo.emoji.replaceAll(",", ""), 1);
    }

    public void resetKeyboardView() {
        try {
            keyboardContainer.getKeyboardViewHolder().release();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void saveViewState() {
        if (fontHelperView != null) {
            // Records font helper and toolbar visibility so the view state can be restored later.
            fontHelperPending = fontHelperView.getVisibility() == View.VISIBLE;
            fontHelperSkinFlag = fontHelperView.isSkinApplied();
        }
        if (toolbarRoot != null) {
            fontHelperRestoreFlag = toolbarRoot.getVisibility() == View.VISIBLE ? true : false;
        }
    }

    public void updateCandidateLanguage(String code) {
        CustomCandidateView view = getCandidateView();
        if (view == null) {
            return;
        }
        // A null or unknown code selects the other mode. Calling equals on the literal handles
        // null.
        if ("fa".equals(code)) {
            view.selectFarsi();
            return;
        }
        if ("en".equals(code)) {
            view.selectEnglish();
            return;
        }
        view.selectOther();
    }

    public void openFontHelper() {
        if (isGifSearchShowing()) {
            closeGifSearch(false);
        }
        // Other panels are closed before the font helper opens, so only one panel is shown.
        closeTranslate(true, true);
        closeQuickTool(true, true);
        closeEmojiPanel(true);
        closeMiniPanel(false, true);
        // The view is attached only when not already active, so a second open call does not attach
        // it twice.
        if (fontHelperView != null && !fontHelperView.isActive()) {
            fontHelperView.attach(this, getInputHelper());
        }
        if (fontHelperView == null) {
            return;
        }
        fontHelperView.setVisibility(View.VISIBLE);
        fontHelperView.prepare();
        if (candidateLayout != null) {
            candidateLayout.setVisibility(View.VISIBLE);
        }
        if (fontHelperView != null) {
            fontHelperView.show();
        }
        fontHelperShown = true;
        PreferenceUtils.putBoolean(this, "IS_FONT_HELPER_OPEN", true);
        if (getCandidateView() != null && getCandidateView().getToolBar() != null) {
            getCandidateView().getToolBar().setFontMode(true);
        }
        if (isCompactMode()) {
            fontHelperView.applyCompactLayout();
        } else {
            fontHelperView.applyNormalLayout();
        }
        if (getKeyboardSwitcher() != null) {
            onKeyboardIdChanged(getKeyboardSwitcher().getKeyboardId());
        }
        // The current view name is set to "FontHelperView", which onEmojiLongPress checks.
        eventTracker.setCurrent("FontHelperView");
        // Start time of this font helper session.
        fontHelperStartMillis = System.currentTimeMillis();
        if (miniSettingView != null && miniSettingView.getVisibility() == View.VISIBLE) {
            miniSettingView.hide();
        }
    }

    @Override
    public void dismissCandidatePopup() {
        PopupWindow window = candidatePopup;
        if (window != null) {
            window.dismiss();
            // Nulled after dismiss, so a repeated call does nothing.
            candidatePopup = null;
        }
    }

    @Override
    protected boolean isCandidateActive() {
        if (candidateController != null) {
            return candidateController.isActive();
        }
        return false;
    }

    public void resetOldKeyboard(SoftKeyboard2 oldKeyboard) {
        oldKeyboard.setState(0);
        if (getActiveKeyboard() != null) {
            getActiveKeyboard().setHighlighted(false);
        }
    }

    public void refreshKeyboardLayout() {
        if (keyboardContainer == null) {
            return;
        }
        removeGuideViews();
        removeEnFrView();
        removeQuickText();
        removeTranslateViews();
        hideCandidatePopup();
        loadKeyboard(imeSettings.imeCode);
        CursorController.getInstance().setEnabled(false);
        removeFloatViews();
        updateCandidateState(false);
        updateToolbarState(false);
        refreshCandidateBar();
    }

    @Override
    public void onCandidateEmojiClick(int index, Emojicon emojicon) {
        try {
            // Stats are reported in their own try block, so a failure there does not skip
            // committing the emoji.
            if (candidateController.hasComposing()) {
                EmojiStats.getInstance(this).report(candidateController.getInputText(), emojicon.getEmoji(),
                        candidateController.getCandidateSource(), getEditorPackageName());
            }
        } catch (Exception ignored) {
        }
        try {
            // Composing text is cleared before the emoji commit, and candidates are refreshed
            // after it.
            candidateController.clearComposing();
            commitEmoji(emojicon);
            candidateController.updateCandidates(0, false);
            SoundManager.getInstance().playKeyClick(keyboardContainer);
            EmojiconRecentsManager.getInstance(BaseApp.appContext).addRecentFromCandidate(emojicon);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same as refreshKeyboardLayout, but the translate views are kept and the candidate bar is not
     * refreshed.
     */
    public void refreshKeyboardPanels() {
        if (keyboardContainer == null) {
            return;
        }
        removeGuideViews();
        removeEnFrView();
        removeQuickText();
        hideCandidatePopup();
        loadKeyboard(imeSettings.imeCode);
        CursorController.getInstance().setEnabled(false);
        removeFloatViews();
        updateCandidateState(false);
        updateToolbarState(false);
    }

    public void showGlobalLangPopup(int x, int y, String entry) {
        updateKeyboardState(false);
        if (keyboardContainer != null) {
            (globalLangPopup = new GlobalLangPopup(this, this)).showAtLocation(keyboardContainer, 51, x, y);
            new EventTracker(getApplication()).event("On_Global_Key").param("Entry", entry).send();
        }
    }

    @Override
    public void onEmojiLongPress(Emojicon emojicon) {
        if (mediaPanel != null && mediaPanel.getVisibility() == View.VISIBLE) {
            return;
        }
        // Long press is ignored while the translate or font helper view is current. openFontHelper
        // sets the "FontHelperView" name.
        if (eventTracker != null) {
            String current = eventTracker.getCurrent();
            if ("TranslateCandidateView".equals(current) || "FontHelperView".equals(current)) {
                return;
            }
        }
        handleEmoji(7, emojicon);
    }

    @Override
    protected boolean isEmojiSearchShowing() {
        return emojiSearchView != null && emojiSearchView.isVisible();
    }

    public void showOneHandLayout() {
        // When one-hand mode is on, the layout is saved and reset to 0 before reloading, so the
        // popup opens over a full-width keyboard.
        boolean showOneHand = ConfigFlags.getInstance().isOneHandEnabled();
        if (showOneHand) {
            ConfigFlags.saveOneHandLayout(ConfigFlags.getInstance().getOneHandLayout());
            ConfigFlags.getInstance().setOneHandLayout(0);
            reloadKeyboard();
        }
        loadKeyboard(imeSettings.imeCode);
        try {
            int heightOffset;
            // The popup is offset by the candidate bar height unless that bar is GONE. An
            // INVISIBLE bar still counts.
            if (candidateLayout != null && candidateLayout.getVisibility() != View.GONE) {
                heightOffset = candidateLayout.getHeight();
            } else {
                heightOffset = 0;
            }
            oneHandKeyboard = new QuickToolPopup(this, keyboardContainer, heightOffset,
                    this.getResources().getConfiguration().orientation);
            oneHandKeyboard.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAppPrivateCommand(String action, Bundle data) {
        // A null bundle is replaced with an empty one, so the superclass never receives null.
        if (data == null) {
            data = new Bundle();
        }
        super.onAppPrivateCommand(action, data);
    }

    @Override
    public void onCancel() {
    }

    /**
     * Without a threadMode, this runs on the thread that posted the event.
     */
    @Subscribe
    public void onChangeImeEvent(final FontChangeEvent event) {
        if (event != null) {
            imeSettings.imeCode = event.imeCode;
        }
    }

    /**
     * Delivered on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeKeyboardEvent(KeyboardChangeEvent event) {
        if (event == null) {
            return;
        }
        // An imeCode of -1 leaves the current ime code unchanged.
        if (event.imeCode != -1) {
            imeSettings.imeCode = event.imeCode;
            getCandidateView().refreshButtons();
        }
        if (event.fontChanged || event.skinChanged || event.emojiChanged
                || event.cursorChanged || event.imeChanged) {
            getCandidateView().refreshButtons();
        }
        // When the ime changed and the current code is a global keyboard, the code falls back to
        // the Persian ime code.
        if (event.imeChanged && GlobalKeyboardManager.INSTANCE.isCurrentKeyboard(imeSettings.imeCode)) {
            imeSettings.imeCode = KeyboardLayoutUtils.getPersianImeCode();
        }

        // Number row, cursor row and language changes are applied to the current keyboard. Any
        // other change goes through onKeyboardTypeChanged.
        if (event.numRowChanged
                || event.cursorRowChanged
                || event.languageChanged) {
            KeyboardManager keyboardManager = getKeyboardSwitcher();
            // Returns without applying anything while no keyboard manager exists.
            if (keyboardManager == null) {
                return;
            }
            SoftKeyboard2 currentKeyboard = keyboardManager.getCurrentKeyboard();
            applyKeyboardChange(event.numRowChanged,
                    event.cursorRowChanged,
                    event.cursorRowOpen,
                    currentKeyboard != null);
        } else {
            onKeyboardTypeChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.lorrelix.softkeyboard.iran.R.id.leftFull:
            case com.lorrelix.softkeyboard.iran.R.id.rightFull:
                SoundManager.getInstance().playKeyClick(keyboardContainer);
                refreshViews();
                ConfigFlags.getInstance().setOneHandLayout(0);
                reloadKeyboard();
                showComposingText(null);
                new EventTracker(BaseApp.appContext).event("oneHand").param("click", "full").send();
                break;
            case com.lorrelix.softkeyboard.iran.R.id.leftNav:
                SoundManager.getInstance().playKeyClick(keyboardContainer);
                refreshViews();
                // One-hand layout values: 0 for full width, 20 for left, 10 for right.
                ConfigFlags.getInstance().setOneHandLayout(20);
                reloadKeyboard();
                showComposingText(null);
                new EventTracker(BaseApp.appContext).event("oneHand").param("click", "left").send();
                break;
            case com.lorrelix.softkeyboard.iran.R.id.rightNav:
                SoundManager.getInstance().playKeyClick(keyboardContainer);
                refreshViews();
                ConfigFlags.getInstance().setOneHandLayout(10);
                reloadKeyboard();
                showComposingText(null);
                new EventTracker(BaseApp.appContext).event("oneHand").param("click", "right").send();
                break;
        }
    }

    @Subscribe
    public void onClipChangeEvent(ClipChangeEvent event) {
        if (isInputViewShown()) {
            // The ignore count is 2 while the input view is shown and 1 otherwise.
            ClipboardUtil.getCurrent().setIgnoreCount(2);
        } else {
            ClipboardUtil.getCurrent().setIgnoreCount(1);
        }
        checkClipboardForPaste();
        // Tap translate handles the clip only when enabled. Otherwise the translate helper is
        // reset.
        if (PreferenceUtils.getBoolean(this, "IS_TAP_TRANSLATE_ENABLE", false)) {
            handleTranslateEvent(event);
        } else {
            TranslateHelper.reset();
        }
    }

    @Subscribe
    public void onCloseBoomTextEvent(CloseBoomTextEvent event) {
        if (event != null) {
            try {
                if (fontHelperView != null && fontHelperView.isActive()) {
                    fontHelperView.dismiss();
                    closeFontHelper(false, true);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (KeyboardLayoutUtils.isSupported() && translateView != null) {
            // 动态刷新 candidateView 的 Layout
            translateView.refreshLayout();
        }
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT
                && !isGifSearchShowing()) {
            eventTracker.dismiss();
        }
        // Cleared before the superclass call. The animation restart below runs only while this is
        // still false.
        configChangeHandled = false;
        // The skin drawable and SVGA animation are released before the superclass handles the new
        // configuration. They are restarted after it when the orientation differs.
        if (newConfig.orientation != candidateMode) {
            if (keyboardContainer != null) {
                SVGAImageView iv = keyboardContainer.getSvgaView();
                if (iv != null) {
                    if (iv.getBackground() instanceof SkinDrawable) {
                        ((SkinDrawable) iv.getBackground()).recycle();
                        iv.setBackground(null);
                    }
                    if (iv.isAnimating()) {
                        iv.stopAnimation();
                    }
                    iv.setImageDrawable(null);
                }
            }

        }
        super.onConfigurationChanged(newConfig);
        if (!configChangeHandled && newConfig.orientation != candidateMode) {
            if (keyboardContainer != null) {
                SVGAImageView iv = keyboardContainer.getSvgaView();
                if (iv != null) {
                    if (iv.getBackground() instanceof SkinDrawable) {
                        SkinDrawable drawable = (SkinDrawable) iv.getBackground();
                        drawable.start();
                    } else if (iv.getDrawable() != null && iv.getDrawable() instanceof SVGADrawable) {
                        iv.startAnimation();
                    }
                }
            }
        }
        if (newConfig.orientation != candidateMode) {
            refreshKeyboardLayout();
            // Updated only after refreshKeyboardLayout, so code run during that refresh still sees
            // the old orientation here.
            candidateMode = newConfig.orientation;
            getKeyboardSwitcher().reset();
            try {
                if (getResources().getConfiguration().orientation != newConfig.orientation) {
                    new EventTracker(this).event("vov_error")
                            .param("orien_err",
                                    "" + (newConfig.orientation + getResources().getConfiguration().orientation))
                            .send();
                }
            } catch (Exception ignored) {
            }

            String keyboardId = getKeyboardSwitcher().getKeyboardId();
            getKeyboardSwitcher().updateEditorInfo(getCurrentInputEditorInfo(), keyboardId);
            reloadKeyboardViews();
            TranslateHelper.attach(this);
            updateKeyboardState(false);
            String state;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape closes the translate, quick tool, mini and combine panels and clears
                // their open flags, so none of them reopens from preferences.
                eventTracker.clear();
                if (KeyboardLayoutUtils.isSupported()) {
                    if (translateView != null && translateView.isShowing()) {
                        // Empty text is committed before the translate view closes, but only while
                        // that view is showing.
                        commitEmptyText();
                    }
                    closeTranslate(false, false);
                }
                closeQuickTool(false, false);
                closeMiniPanel(false, false);
                hideEmojiCombine(false, false);
                PreferenceUtils.putBoolean(this, "IS_TRANSLATE_OPEN_V10", false);
                PreferenceUtils.putBoolean(this, "IS_FONT_HELPER_OPEN", false);
                PreferenceUtils.putBoolean(this, "IS_QUICK_TOOL_OPEN_V1", false);
                PreferenceUtils.putBoolean(this, "IS_TRANSLATE_OPEN_V1", false);
                PreferenceUtils.putBoolean(this, "IS_EMOJI_SEARCH_OPEN", false);
                state = "landscape";
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                dismissFloatingView();
                state = "portrait";
            } else {
                state = "undefined";
            }
            new EventTracker(this).event("orientationChange").param("orientation", state).send();
            // A dialog that was showing is dismissed and then rebuilt for the new orientation, and
            // the auto-correct flag is set to 1.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                PreferenceUtils.putInt(this, "HAS_SHOW_AUTO_CORRECT_COMMIT", 1);
                dialog = CorrectHelper.createDialog(this, imeSettings.imeCode);
            }
        } else {
            int nw = newConfig.screenWidthDp;
            int nh = newConfig.screenHeightDp;
            // Reloads only when a dimension grows or shrinks by more than 1.5 times, such as width
            // 400 to 700 (ratio 1.75). Width 400 to 560 (ratio 1.4) does not reload. The check is
            // skipped while either saved value is still 0, as on the first call.
            if (lastScreenWidthDp != 0 && lastScreenHeightDp != 0
                    && ((lastScreenWidthDp > nw
                    && (float) lastScreenWidthDp / nw > 1.5f) || (lastScreenWidthDp < nw
                    && (float) nw / lastScreenWidthDp > 1.5f) || (lastScreenHeightDp
                    > nh && (float) lastScreenHeightDp / nh > 1.5f)
                    || (lastScreenHeightDp < nh && (float) nh / lastScreenHeightDp
                    > 1.5f))) {
                onKeyboardTypeChanged();
            }
            // Both sizes are saved on every same-orientation change, so each comparison uses the
            // previous configuration.
            lastScreenWidthDp = nw;
            lastScreenHeightDp = nh;
        }
    }

    @Override
    public void onCreate() {
        // The application context is set before super.onCreate, so code that runs during the
        // superclass setup can use BaseApp.appContext.
        if (BaseApp.appContext == null) {
            BaseApp.appContext = getApplicationContext();
        }
        super.onCreate();
        // Registration makes the @Subscribe methods of this class receive EventBus events.
        EventBus.getDefault().register(this);
        emojiCombineHelper = new PicPanel();
        candidateController = new CandidateController(this, getApplicationContext());
        (eventTracker = new PopupStateManager(this)).setListener(this);
        initPunctuationList();
        new EventTracker(this).setInterval(60000L);
        isAdShown = PreferenceUtils.getBoolean(this, "IS_EN_TRANSLITERATE_ENABLE", false);

        // The platform short animation time is clamped. A value outside 100..300, such as 400,
        // becomes 200. A value of 150 is kept.
        ignoreCount = getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        if (ignoreCount > 300 || ignoreCount < 100) {
            ignoreCount = 200;
        }
        keyboardVisibilityListener = new KeyboardVisibilityListener(this);
        keyboardVisibilityListener.setCallback(new KeyboardVisibilityListener.Callback() {
            @Override
            public void onPause() {
                // The quick text layout is dismissed on pause only when quick lock is on, the lock
                // state is not 1 and locking is enabled.
                if (quickLockEnabled && (1 != LockManager.INSTANCE.getState()) && LockManager.INSTANCE.isEnabled()) {
                    QuickLayout quickLayout = null;
                    if (keyboardContainer != null) {
                        quickLayout = (QuickLayout) keyboardContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.quick_text_root);
                    }
                    if (quickLayout != null) {
                        quickLayout.dismiss();
                    }
                }
                if (!quickLockEnabled) {
                    return;
                }
                // The background view is paused or resumed only while it exists and reports itself
                // active.
                if (backgroundView == null || !backgroundView.isActive()) {
                    return;
                }
                backgroundView.onPause();
            }

            @Override
            public void onResume() {
                if (!quickLockEnabled) {
                    return;
                }
                if (backgroundView == null || !backgroundView.isActive()) {
                    return;
                }
                backgroundView.onResume();
            }

            @Override
            public void onLock() {
                // The keyboard is marked locked only in lock state 2 with locking enabled.
                if (2 == LockManager.INSTANCE.getState() && LockManager.INSTANCE.isEnabled()) {
                    LockManager.INSTANCE.setLocked(true);
                }
            }
        });
    }
}
