package com.lorrelix.ime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.h1_2;
import androidx.core.content.res.ResourcesCompat;
import com.lantarex.ime.TaskExecutor;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.common.util.BackgroundHelper;
import com.lorrelix.common.util.ColorUtils;
import com.lorrelix.ime.area.AreaManager;
import com.lorrelix.ime.cursor.CursorController;
import com.lorrelix.ime.lang.GlobalKeyboardManager;
import com.lorrelix.ime.pic.PicPanel;
import com.lorrelix.ime.view.CandidatePopupWindow;
import com.lorrelix.ime.view.LayoutSelectView;
import com.lorrelix.ime.view.LayoutSelectViewFactory;
import com.lorrelix.ime.view.SuggestionDeleteLayout;
import com.lorrelix.keyboard.config.ConfigManager;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.pic.ToolPopupHost;
import com.lorrelix.pic.tenor.GifSearchView;
import com.lorrelix.pic.tenor.GifSearchViewFactory;
import com.lorrelix.quicktext.QuickLayout;
import com.lorrelix.setting.StringCallback;
import com.lorrelix.softkeyboard.MiniSettingAdTools;
import com.lorrelix.softkeyboard.PopupManager;
import com.lorrelix.softkeyboard.replacefont.FontHelperView;
import com.lorrelix.softkeyboard.SoftKeyboard2;
import com.lorrelix.softkeyboard.skin.ExpressSkin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.view.MiniSettingViews;
import com.lorrelix.softkeyboard.view.TextSettingView;
import com.lorrelix.sound.R;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.ClipboardUtil;
import com.lorrelix.util.DisplayUtils;
import com.lorrelix.util.DeviceInfo;
import com.lorrelix.view.candidate.CustomCandidateView;
import com.lorrelix.view.ViewHost;
import com.lorrelix.view.common.ButtonInfo;
import java.util.List;
import app.keyboard.label.LabelHandler;
import stats.EmojiReporter;
import tracker.ViewEventTracker;

/**
 * Abstract keyboard service layer that manages the panels shown over the keyboard: pasted text,
 * quick tools, GIF search, translate, font helper, mini settings and the composing text bubble.
 */
public abstract class LorrelixSoftKeyboard extends SoftKeyboardSwipeListener implements ToolPopupHost, ViewHost, StringCallback, ViewEventTracker.Listener {
    public boolean keyboardStateFlag;
    private SuggestionDeleteLayout suggestionDeleteLayout;
    private Dialog secondaryDialog;
    private ViewEventTracker eventTracker;
    private boolean toolbarStateFlag;
    private int savedState;
    private PopupWindow candidatePopup;
    private TextView composingTextView;
    private FrameLayout composingContainer;
    private View anchorView;
    private CandidatePopupWindow candidatePopup2;
    private PicPanel emojiCombineHelper;
    protected CandidateController candidateController;
    private MiniSettingViews miniSettingView;
    private AlertDialog alertDialog;
    private boolean viewStateFlag;
    private int showCount = 0;
    /**
     * -1 means the count has not yet been read from the "FONT_HELPER_OPEN_TIME" preference. After
     * the first read it is incremented in memory each time the font helper opens.
     */
    private int activeKeyboardIndex = -1;

    /**
     * The pending clipboard item is cleared after the view is removed.
     */
    private void closePastedView(View view) {
        new EventTracker(BaseApp.appContext)
                .event("PastedEvent")
                .param("name", "关闭")
                .send();
        removePastedView();
        ClipboardUtil.getInstance().clearPending();
    }

    /**
     * Returns without effect when there is no popup parent. The pasted view is added only when
     * both the candidate view and keyboardContainer exist.
     */
    private void showPastedView(String text) {
        if (getPopupParent() == null) {
            return;
        }
        // Runs before the view checks below, so the clipboard is marked even when no view ends up
        // shown.
        ClipboardUtil.getInstance().markConsumed();
        View pastedView = getLayoutInflater().inflate(com.lorrelix.softkeyboard.iran.R.layout.pasted_view, getPopupParent(), false);
        ConfigManager.INSTANCE.applyPadding(pastedView);
        TextView title = pastedView.findViewById(com.lorrelix.softkeyboard.iran.R.id.pasted_title);
        TextView pastedStr = pastedView.findViewById(com.lorrelix.softkeyboard.iran.R.id.pasted_str);
        TextView pastedTranslate = pastedView.findViewById(com.lorrelix.softkeyboard.iran.R.id.pasted_translate);
        ImageView close = pastedView.findViewById(com.lorrelix.softkeyboard.iran.R.id.pasted_close);

        BackgroundHelper.setBackground(pastedView,
                SkinManager.getDrawable(this, "bkg_panel.png",
                        com.lorrelix.softkeyboard.iran.R.drawable.sg_candidate_view_bkg));

        close.setImageDrawable(SkinManager.getDrawable(this, "ic_close.png", com.lorrelix.softkeyboard.iran.R.drawable.ic_close));
        // The numeric value is the fallback used when the skin has no "color_candidates_text"
        // entry.
        int candidateTxtColor = SkinManager.getColor("color_candidates_text", -11247505);
        // The faded color is shared by the title text and the translate button's border.
        int alphaCandidateTxtColor = ColorUtils.withAlpha(candidateTxtColor, 153f);
        title.setTextColor(alphaCandidateTxtColor);
        pastedStr.setTextColor(candidateTxtColor);
        pastedTranslate.setTextColor(candidateTxtColor);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DimenUtils.getDimension(R.dimen.d_16));
        drawable.setStroke(2, alphaCandidateTxtColor);
        pastedTranslate.setBackground(drawable);
        pastedStr.setText(DeviceInfo.getDisplayText(text));
        title.setOnClickListener(v -> {
            onPastedTitleClick(text, v);
        });
        pastedStr.setOnClickListener(v -> {
            onPastedTextClick(text, v);
        });
        pastedTranslate.setOnClickListener(v -> {
            onPastedTranslateClick(text, v);
        });
        close.setOnClickListener(v -> {
            closePastedView(v);
        });
        if (getCandidateView() != null) {
            // INVISIBLE rather than GONE keeps the candidate bar's space. The pasted view reuses
            // its layout params and so takes the same slot.
            getCandidateView().setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams layoutParams = getCandidateView().getLayoutParams();
            if (keyboardContainer != null) {
                keyboardContainer.addView(pastedView, layoutParams);
                // The auto-hide timer starts only when the view was actually added.
                autoHideTimer.start();
            }
        }
    }

    /**
     * Any extraView that is not GONE, including an INVISIBLE one, is subtracted. For example, a
     * 900 px container with a 120 px extraView leaves 780 px.
     */
    private void updateLayoutPosition() {
        int keyboardViewHeight = keyboardContainer.getHeight();
        if (extraView != null && extraView.getVisibility() != View.GONE) {
            keyboardViewHeight = keyboardViewHeight - extraView.getHeight();
        }
        emojiCombineHelper.show(this, keyboardContainer, keyboardViewHeight);
    }

    @Override
    public void hideKeyboardView() {
        dismissKeyboardView(false);
    }

    public void sendKeyCode(int code) {
        // Without an input connection the key code is dropped.
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            sendDownUpKeyEvents(code);
        }
    }

    /**
     * Exceptions are printed and swallowed. A dialog that exists but is not showing keeps its
     * reference.
     */
    public void dismissDialogs() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            getCandidateView().clearCandidates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null in handwriting mode, so callers must null-check.
     */
    public List<Candidate> getCandidateList() {
        if (isHandwritingMode()) {
            return null;
        } else {
            return candidateController.getCandidates();
        }
    }


    /**
     * With isCheckStatus true, the call does nothing if the translate preference is already off.
     * The off state is persisted before tracking and before the candidate refresh.
     */
    public void closeTranslate(boolean isTemporary, boolean isCheckStatus) {
        if (isCheckStatus && !com.lorrelix.baselibrary.utils.PreferenceUtils.getBoolean(this, "IS_TRANSLATE_OPEN_V10", false)) {
            return;
        }
        if (extraView != null) {

            extraView.setVisibility(View.GONE);
        }
        if (translateCandidateView != null) {
            translateCandidateView.setVisibility(View.GONE);
            translateCandidateView.clear();
        }

        if (getCandidateView() != null && getCandidateView().getRightButton() != null) {
            getCandidateView().getRightButton().setChecked(false);
        }

        com.lorrelix.baselibrary.utils.PreferenceUtils.putBoolean(this, "IS_TRANSLATE_OPEN_V10", false);

        eventTracker.onViewClosed("TranslateCandidateView", isTemporary);
        reportTransliterateUsage();
        if (translateCandidateView != null) {
            setTranslateMode(translateCandidateView.isEnTranslate());
            // An in-flight translation request is cancelled so its result cannot arrive after the
            // view has closed.
            if (translateCandidateView.isRequesting()) {
                translateCandidateView.cancelRequest();
            }
        }
        updateCandidateView(false);
        updateCandidateState(
                imeSettings.getCurrentType(),
                getKeyboardSwitcher().getCurrentKeyboard().getLayoutId(),
                imeSettings.getCurrentType(),
                false,
                getKeyboardSwitcher().getCurrentKeyboard().getSubtype());

        if (miniSettingView != null && miniSettingView.getVisibility() == View.VISIBLE) {
            miniSettingView.refresh();
        }
    }


    public void showCandidateLayout() {
        closeCandidatePopup(false, true);
        // Nothing beyond closing the popup happens until emojiCombineHelper exists.
        if (null != emojiCombineHelper) {
            refreshKeyboardLayout();
            if (isGifSearchShowing()) {
                hideGifSearch();
            }
            // Posted so the position is computed after the layout pass caused by
            // refreshKeyboardLayout and hideGifSearch.
            keyboardContainer.post(this::updateLayoutPosition);
        }

    }

    /**
     * The popups are dismissed first so no popup stays over whatever panel this click opens. The
     * global-language checks run before the label handler and super, so those never see a
     * global-language click that opens the popup.
     */
    @Override
    public void onButtonClick(ButtonInfo buttonInfo) {
        resetKeyboardView();
        PopupManager.getInstance(this).dismissTopPopup();
        PopupManager.getInstance(this).dismissBubble();
        PopupManager.getInstance(this).dismissHint();
        PopupManager.getInstance(this).dismissGuide();
        PopupManager.getInstance(this).dismissTip();
        PopupManager.getInstance(this).dismissBadge();
        if (buttonInfo.getId() == com.lorrelix.softkeyboard.iran.R.id.language_global
                && GlobalKeyboardManager.Companion.getInstance().getGlobalLanguage() == null) {
            // Button bounds are relative to the candidate view, so the candidate view's screen
            // position is added. For example, bounds (40, 8) with the view at screen (0, 1500)
            // give (40, 1508).
            Rect rect = buttonInfo.getBounds();
            final int[] loc = new int[2];
            getCandidateView().getLocationOnScreen(loc);
            showGlobalLangPopup(rect.left + loc[0], rect.top + loc[1], "click");
            return;
        }

        // With a global language set, the popup opens only for an active button on a keyboard that
        // is neither single-language nor language-locked. Otherwise the click falls through.
        if (buttonInfo.getId() == com.lorrelix.softkeyboard.iran.R.id.language_global && buttonInfo.isActive()) {
            KeyboardConfig config = getKeyboardConfig();
            if (!config.isSingleLanguage() && !config.isLanguageLocked()) {
                Rect rect = buttonInfo.getBounds();
                final int[] loc = new int[2];
                getCandidateView().getLocationOnScreen(loc);
                showGlobalLangPopup(rect.left + loc[0], rect.top + loc[1], "click");
                return;
            }
        }
        // A click the label handler consumes skips both super and the switch below.
        if (LabelHandler.instance.onLabelClicked(this, buttonInfo)) {
            return;
        }
        super.onButtonClick(buttonInfo);
        switch (buttonInfo.getId()) {
            case com.lorrelix.softkeyboard.iran.R.id.candidate_paste:
                logPanelClick("剪切板");
                showQuickLayout(true);
                break;
            case com.lorrelix.softkeyboard.iran.R.id.close_button:
                logPanelClick("close_btn");
                if (candidateController != null) {
                    candidateController.onCloseClicked();
                }
                getCandidateView().clearCandidates();
                break;
            case com.lorrelix.softkeyboard.iran.R.id.left_button:
            case com.lorrelix.softkeyboard.iran.R.id.left_emoji:
            case com.lorrelix.softkeyboard.iran.R.id.right_button:
                logPanelClick("candidate_emoji");
                //从第一个开始上屏
                if (!CandidateController.handleCandidateEmoji(this, candidateController)) {
                    if (candidateController.hasCandidates()) {
                        candidateController.commitCandidate("from_first");
                    }
                    candidateController.finishComposing();
                }
                getCandidateView().clearCandidates();
                showCandidateLayout();
                EmojiReporter.report(this, "候选");
                break;
            case com.lorrelix.softkeyboard.iran.R.id.calculate:
                logPanelClick("计算器");
                showCalculator();
                break;
            case com.lorrelix.softkeyboard.iran.R.id.transliterate:
                logPanelClick("Translate");
                // The preference is the source of truth for the toggle. The "transliterate" event
                // is sent on every open attempt, including when translation is not available.
                if (com.lorrelix.baselibrary.utils.PreferenceUtils.getBoolean(this, "IS_TRANSLATE_OPEN_V10", false)) {
                    closeTranslate(false, true);
                    com.lorrelix.softkeyboard.translate.TranslateManager.getInstance().setOpen(false);
                } else {
                    if (com.lorrelix.softkeyboard.translate.TranslateManager.getInstance().isCurrentNotAvailable()) {
                        ToastUtil.show(this, com.lorrelix.softkeyboard.iran.R.string.translate_current_not_available);
                    } else {
                        showTranslateView();
                        com.lorrelix.softkeyboard.translate.TranslateManager.getInstance().setOpen(true);
                        com.lorrelix.softkeyboard.translate.TranslateManager.getInstance().onOpen(false, getStartPackage());
                    }
                    new EventTracker(this)
                            .event("transliterate")
                            .param("startPackage", getStartPackage())
                            .send();
                }
                break;
            case com.lorrelix.softkeyboard.iran.R.id.emoji:
                logPanelClick("表情");
                refreshKeyboardLayout();
                noOp();
                removeNumberRow();
                removeCursorRow();

                // With a popup open, the picture is committed in a posted task, so it runs after
                // the popup has closed.
                if (hasOpenPopup()) {
                    closeCandidatePopup(false, false);
                    //退出弹窗再加表情图片
                    keyboardContainer.post(this::commitPendingPic);
                } else {
                    commitPendingPic();
                }
                EmojiReporter.report(this, "按钮");
                break;
            case com.lorrelix.softkeyboard.iran.R.id.gif:
                logPanelClick("gif");
                refreshKeyboardLayout();
                removeNumberRow();
                removeCursorRow();
                showGifBoard();
                new EventTracker(this)
                        .event("GifEvent")
                        .param("from", "gifboard")
                        .send();
                break;
            case com.lorrelix.softkeyboard.iran.R.id.pinyin_expand:
                showCandidatePopup();
                break;
            case com.lorrelix.softkeyboard.iran.R.id.font_helper_icon:
                logPanelClick("fontHelper");
                //如果已经打开，走关闭的逻辑
                if (com.lorrelix.baselibrary.utils.PreferenceUtils.getBoolean(this, "IS_FONT_HELPER_OPEN", false)) {
                    closeFontHelper(false, true);
                    new EventTracker(this).event("FontHelper").param("openStatus", "关闭").send();
                } else {
                    openFontHelper();
                    // The stored count is read only once. Later opens increment the in-memory
                    // value.
                    if (activeKeyboardIndex == -1) {
                        activeKeyboardIndex = com.lorrelix.baselibrary.utils.IntPrefs.getInt(this, "FONT_HELPER_OPEN_TIME", 0);
                    }
                    activeKeyboardIndex++;
                    // Any failure in showFontHelper is swallowed, so the "打开" event is still sent.
                    try {
                        showFontHelper();
                    } catch (Throwable throwable) {
                        // ignored
                    }

                    new EventTracker(this).event("FontHelper").param("openStatus", "打开").send();
                }
                break;
            case com.lorrelix.softkeyboard.iran.R.id.collapse:
                logPanelClick("收起键盘");
                hideKeyboardView();
                break;
            case com.lorrelix.softkeyboard.iran.R.id.setting:
                logPanelClick("设置");
                noOp();
                removeNumberRow();
                removeCursorRow();
                removeNightAdjustView();
                dismissHintPopup();
                closeExtraPanel(false);
                removeArabicSwap(false);
                dismissHintPopup();
                if (keyboardContainer != null) {
                    // Deferred to the next pre-draw so the views removed above have been laid out
                    // before the mini setting opens. The listener removes itself first so it runs
                    // once. Returning true lets that frame draw.
                    keyboardContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            keyboardContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (getMiniSettingViews(LorrelixSoftKeyboard.this) == null) {
                                openMiniSetting(LorrelixSoftKeyboard.this);
                                getCandidateView().setSelectedButton(com.lorrelix.softkeyboard.iran.R.id.setting);
                                MiniSettingAdTools.Companion.getInstance().preload();
                            } else {
                                refreshKeyboardLayout();
                            }
                            return true;
                        }
                    });
                }

                break;
            default:
                break;
        }
    }

    public View getExtraView() {
        return extraView;
    }

    public void showLayoutSelect() {
        showLayoutSelectView(false);
    }

    /**
     * Returns "" when the controller or list is missing or empty, because any exception is caught.
     */
    public String getFirstCandidateText() {
        String result = "";
        try {
            result = candidateController.getCandidates().get(0).getText();
        } catch (Exception e) {

        }
        return result;
    }

    public void showLayoutSelectView(boolean fromGuide) {
        // The height passed in is the candidate container height minus one candidate row,
        // truncated to int. For example, 300 px − 120 px gives 180 px.
        final LayoutSelectView view = LayoutSelectViewFactory.create(this, keyboardContainer, (int) (getCandidateContainerHeight() - getResources().getDimension(com.lorrelix.softkeyboard.iran.R.dimen.candidate_height)));
        view.setFromGuide(fromGuide);
        if (fromGuide) {
            prepareLayoutGuide();
        }
        view.setOnItemSelectedListener(target -> applyKeyboardType(view, target));
    }

    @Override
    public void onFinishInput2() {

    }

    public void showQuickText() {
        showQuickLayout(false);
    }

    @Nullable
    public FontHelperView getFontHelperView() {
        return fontHelperView;
    }

    /**
     * Composing is finished before the keyboard reloads, so pending text is committed under the
     * old keyboard. The height rule matches updateLayoutPosition.
     */
    public void showQuickLayout(boolean isPaste) {
        if (keyboardContainer == null) {
            return;
        }
        resetKeyboardView();
        if (candidateController != null) {
            candidateController.finishComposing();
        }
        reloadKeyboard(imeSettings.currentType);
        removeQuickText();
        refreshKeyboardLayout();
        int keyboardViewHeight = keyboardContainer.getHeight();
        if (extraView != null && extraView.getVisibility() != View.GONE) {
            keyboardViewHeight = keyboardViewHeight - extraView.getHeight();
        }
        final QuickLayout quickLayout = com.lorrelix.quicktext.QuickLayoutFactory.create(getApplicationContext(), keyboardViewHeight, isPaste);

        keyboardContainer.addView(quickLayout);
        quickLayout.bind(this);
        // selectPaste is applied only to an already initialized tool container.
        if (quickToolContainer != null && quickToolContainer.isInitialized()) {
            quickToolContainer.selectPaste(isPaste);
        }
    }

    protected void removeSuggestionDeleteLayout() {
        if (candidateContainer != null && suggestionDeleteLayout != null) {
            candidateContainer.removeView(suggestionDeleteLayout);
            suggestionDeleteLayout = null;
        }
    }

    /**
     * Two characters before the cursor are checked. A leading space is added unless the text
     * already ends in one: after "hi" the commit is " :) ", after "hi " it is ":) ". An empty
     * field also gets the leading space.
     */
    @Override
    public void onFaceSelected(String face) {
        SoundManager.getInstance().playKeySound(keyboardContainer);
        CharSequence lastText = inputHelper.getTextBeforeCursor(2);
        if (TextUtils.isEmpty(lastText) || !lastText.toString().endsWith(" ")) {
            commitText2(" " + face + " ");
        } else {
            commitText2(face + " ");
        }
    }


    /**
     * The other panels close with the temporary flag. The container is initialized before
     * resetToolbar, and the method stops after resetToolbar when there is no container.
     */
    public void showQuickTool() {
        if (isGifSearchShowing()) {
            closeGifSearch(false);
        }

        closeFontHelper(true, true);
        closeTranslate(true, true);
        closeTemporaryViews(true);
        closeCandidatePopup(false, true);
        if (quickToolContainer != null && !quickToolContainer.isInitialized()) {
            quickToolContainer.init(this);
        }
        resetToolbar();
        if (quickToolContainer == null) {
            return;
        }
        quickToolContainer.setVisibility(View.VISIBLE);
        if (null != extraView) {
            extraView.setVisibility(View.VISIBLE);
        }
        ConfigManager.INSTANCE.applyPadding(quickToolContainer);
        quickToolContainer.refresh();
        com.lorrelix.baselibrary.utils.PreferenceUtils.putBoolean(this, "IS_QUICK_TOOL_OPEN_V1", true);
        eventTracker.onViewOpened("QuickToolContainer");
        if (keyboardContainer != null) {
            PopupManager.getInstance(this).showQuickToolGuide(keyboardContainer, getCandidateContainerHeight());
        }
    }

    /**
     * Returns 0 when the container is missing or not yet laid out.
     */
    public int getCandidateContainerHeight() {
        int result = 0;
        if (keyboardContainer != null) {
            result = keyboardContainer.getCandidateContainer().getHeight();
        }
        return result;
    }

    public CandidateController getCandidateManager() {
        return candidateController;
    }

    public int getKeyboardType() {
        return imeSettings.getCurrentType();
    }

    public boolean isExtraViewVisible() {
        boolean result = false;
        if (extraView != null && extraView.getVisibility() == View.VISIBLE) {
            result = true;
        }
        return result;
    }

    public boolean isCandidateExpanded() {
        CustomCandidateView candidateView = getCandidateView();

        if (candidateView == null)
            return false;
        else
            return candidateView.isExpanded();
    }

    public boolean isCandidatePopupShowing() {
        return candidatePopup2 != null && candidatePopup2.isShowing();
    }

    /**
     * Follows the InputMethodService onUpdateSelection argument order: old selection 0..0, new
     * selection 1..Integer.MAX_VALUE, and candidates -1,-1, meaning no composing span.
     */
    public void resetSelection() {
        onUpdateSelection(0, 0, 1, Integer.MAX_VALUE, -1, -1);
    }

    /**
     * Acts only when the current type is 40 and a candidate view exists. Empty text hides the
     * bubble and always calls onComposingCleared. Non-empty text is shown only while the input
     * view is shown.
     */
    public void showComposingText(String text) {
        if (imeSettings.currentType != 40) {
            return;
        }
        if (getCandidateView() == null) {
            return;
        }
        updateTextState(text);
        if (TextUtils.isEmpty(text)) {
            if (composingContainer != null) {
                if (composingContainer.getVisibility() == View.VISIBLE) {
                    composingContainer.setVisibility(View.GONE);
                }
            }
            onComposingCleared();
        } else {
            if (!isInputViewShown()) return;
            // Created once and inserted at index 1 of candidateContainer. Child 0 of the layout is
            // the text and child 1 is the anchor.
            if (composingContainer == null) {
                composingContainer = (FrameLayout) LayoutInflater.from(this).inflate(com.lorrelix.softkeyboard.iran.R.layout.t9_composing_container, null);
                composingTextView = (TextView) composingContainer.getChildAt(0);
                anchorView = composingContainer.getChildAt(1);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                composingContainer.setLayoutParams(lp);
                candidateContainer.addView(composingContainer, 1);
            }

            int dp4x = (int) DisplayUtils.dpToPx(this, 4);

            // A floating keyboard gets no left padding. Otherwise the padding matches the
            // keyboard's horizontal padding.
            if (com.lorrelix.keyboard.floating.FloatingKeyboard.isFloating()) {
                composingTextView.setPadding(0, 0, dp4x, 0);
            } else {
                composingTextView.setPadding(ConfigManager.INSTANCE.getHorizontalPadding(), 0, dp4x, 0);
            }

            String alpha = com.lorrelix.baselibrary.utils.ThemeUtils.toAlphaHex(com.lorrelix.baselibrary.utils.ThemeUtils.getMaskAlpha());
            // Builds "#AARRGGBB" black with the mask alpha, so "80" gives "#80000000". Alpha "00"
            // would be fully transparent, so the anchor is hidden instead.
            anchorView.setBackgroundColor(Color.parseColor("#" + alpha + "000000"));
            if ("00".equals(alpha)) {
                anchorView.setVisibility(View.GONE);
            } else {
                anchorView.setVisibility(View.VISIBLE);
            }
            // resolveFile runs before getExpressSkin. Without a skin, the fixed drawable and black
            // text are used.
            ExpressSkin.resolveFile(BaseApp.appContext);
            ExpressSkin skin = SkinManager.getExpressSkin();

            if (skin != null) {
                BackgroundHelper.setBackground(composingTextView, new ColorDrawable(skin.parse(skin.midPress)));
                composingTextView.setTextColor(skin.parse(skin.midColor));
            } else {
                BackgroundHelper.setBackground(composingTextView, ResourcesCompat.getDrawable(getResources(), com.lorrelix.emojicon.R.drawable.sg_key_down_ios, null));
                composingTextView.setTextColor(Color.BLACK);
            }
            composingTextView.setText(text);
            // measure(0, 0) uses UNSPECIFIED specs, so measured sizes are available to
            // updateComposingPosition before the next layout.
            composingContainer.measure(0, 0);

            if (composingContainer.getVisibility() != View.VISIBLE) {
                composingContainer.setVisibility(View.VISIBLE);
            }
            updateComposingPosition();
        }
    }

    public void onCandidateUpdate() {
        closeGifBoard();
    }

    /**
     * Every other panel closes non-temporarily before the search view is added. extraView is
     * INVISIBLE so it keeps its space at the search header height.
     */
    public void showGifSearch() {
        if (keyboardContainer == null) {
            return;
        }
        resetKeyboardView();
        candidateController.finishComposing();
        eventTracker.onAllViewsClosed();
        closeTranslate(false, false);
        closeTemporaryViews(false);
        closeFontHelper(false, false);
        closeQuickTool(false, false);
        closeCandidatePopup(false, false);
        extraView.setVisibility(View.INVISIBLE);
        extraView.getLayoutParams().height = (int) getResources().getDimension(com.lorrelix.softkeyboard.iran.R.dimen.tenor_upper_height);
        GifSearchView gifSearchView = GifSearchViewFactory.create(getApplicationContext(), this);
        keyboardContainer.addView(gifSearchView);
        gifSearchView.show();
        hideSvgaBackground();
        // Search mode stays on until onLanguageChanged turns it off.
        CursorController.getInstance().setSearchMode(true);
        resetSelection();
    }

    @Override
    protected void onLanguageChanged() {
        refreshKeyboardLayout();
        removeNumberRow();
        removeCursorRow();
        CursorController.getInstance().setSearchMode(false);
    }

    @h1_2
    public PopupWindow getPopupWindow() {
        return candidatePopup;
    }

    /**
     * Returns false when there is no keyboard view or keyboard.
     */
    public boolean isLayoutLocked() {
        if (getKeyboardView() != null) {
            SoftKeyboard2 softKeyboard2 = (SoftKeyboard2) getKeyboardView().getKeyboard();
            if (softKeyboard2 != null) {
                return softKeyboard2.isLocked();
            }
        }
        return false;
    }

    protected void onKeyboardChanged(String keyboardId) {
    }

    /**
     * Any exception is printed and swallowed, so the dialog may not appear. A dialog that is still
     * showing is dismissed before being replaced.
     */
    public void showTextSettingDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            android.view.LayoutInflater inflater = LayoutInflater.from(this);
            TextSettingView layout = (TextSettingView) inflater.inflate(com.lorrelix.softkeyboard.iran.R.layout.view_text_setting, null);
            layout.init(this);

            builder.setView(layout);
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = builder.create();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The keyboard view's token attaches the dialog to the input method window.
            lp.token = getKeyboardView().getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            lp.gravity = Gravity.BOTTOM;
            // Bottom gravity with y set to the keyboard height places the dialog just above the
            // keyboard. It is raised by d_42 more while the option view is visible.
            lp.y = keyboardContainer.getHeight();
            if (isOptionViewVisible()) {
                lp.y += DimenUtils.getDimension(R.dimen.d_42);
            }
            window.setAttributes(lp);
            // For a focusable window this flag keeps the dialog from interacting with the input
            // method, so this keyboard does not target its own dialog.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            removeMiniSettingView();
            // The keyboard type is reset to the area default before the dialog shows.
            imeSettings.currentType = AreaManager.getDefaultType();
            refreshKeyboardType();
            alertDialog.show();
            com.lorrelix.baselibrary.utils.ThemeUtils.applyTheme(layout);
            // Text size loading runs on the executor after the dialog is shown.
            TaskExecutor.getInstance().execute(this::scheduleTextSizeLoad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
