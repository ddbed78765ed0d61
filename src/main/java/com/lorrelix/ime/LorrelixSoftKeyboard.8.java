package com.lorrelix.ime;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantarex.ime.Engine;
import com.lantarex.ime.EngineLayoutBridge;
import com.lantarex.ime.ImeStatus;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.CharUtil;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtil;
import com.lorrelix.baselibrary.utils.ThemeUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.hand.HandWriteConfig;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.cursor.CharClassifier;
import com.lorrelix.ime.cursor.CursorController;
import com.lorrelix.ime.cursor.KeyboardCursorSync;
import com.lorrelix.ime.lang.GlobalLangDownload;
import com.lorrelix.ime.pic.PicPanel;
import com.lorrelix.ime.util.ImageSendKt;
import com.lorrelix.ime.util.KeyPairParser;
import com.lorrelix.ime.view.SuggestionDeleteLayout;
import com.lorrelix.ime.view.TranslateCandidateView;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.KeyboardView;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.keyboard.slide.SlideDataBuilder;
import com.lorrelix.keyboard.slide.SlideInputManager;
import com.lorrelix.pic.combine.EmojiCombineLayout;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.pic.ToolPopupHost;
import com.lorrelix.pic.tenor.GifSearchView;
import com.lorrelix.quicktext.QuickLayout;
import com.lorrelix.setting.StringCallback;
import com.lorrelix.softkeyboard.replacefont.FontHelperView;
import com.lorrelix.softkeyboard.SoftKeyboard2;
import com.lorrelix.softkeyboard.ToolbarState;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.toolbar.QuickToolContainer;
import com.lorrelix.softkeyboard.view.KzRowView;
import com.lorrelix.softkeyboard.view.KzRowViewBuilder;
import com.lorrelix.softkeyboard.view.MiniSettingViews;
import com.lorrelix.softkeyboard.view.NightAdjustView;
import com.lorrelix.softkeyboard.view.NightAdjustViewBuilder;
import com.lorrelix.softkeyboard.view.NumberRowView;
import com.lorrelix.softkeyboard.view.NumberRowViewBuilder;
import com.lorrelix.view.ViewHost;
import java.util.List;

import control.InputController;
import guard.KeyGuard;
import tracker.PanelTracker;

/**
 * Base input service for this keyboard: keeps the engine's layout data, the auxiliary panels in
 * the input view container, and the commit paths in step with the current keyboard.
 */
public abstract class LorrelixSoftKeyboard extends SoftKeyboardSwipeListener implements ToolPopupHost, ViewHost, StringCallback, PanelTracker.Listener {
    private int currentImeId;
    private int currentHelperType;
    private Handler handler;
    private Dialog dialog;
    private PanelTracker panelTracker;
    private int pendingAction;
    private View anchorView;
    private boolean emojiCombineOpen;
    private boolean expressMkrPending;
    private PicPanel emojiCombineHelper;
    protected CandidateController candidateController;
    private MiniSettingViews miniSettingView;
    public InputController inputController;
    private ConnectivityManager connectivityManager;
    private boolean boomGuideShown;
    private boolean transliterateToastShown;
    private boolean popupEnabled;

    /**
     * Any exception while finding or removing the row, including a failed cast, is caught and
     * printed, so callers never see it.
     */
    public void removeNumberRow() {
        try {
            ViewGroup container = inputViewContainer;
            if (container == null) {
                return;
            }
            View view = (NumberRowView) container.findViewById(com.lorrelix.softkeyboard.iran.R.id.number_row_root);
            if (view != null) {
                view.setVisibility(View.GONE);
                inputViewContainer.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap cache is flushed only when the "latin" keyboard exists, so the new showing state
     * is drawn rather than the cached keys.
     */
    public void setLatinKeyboardVisible(boolean isShow) {
        if (getKeyboardSet() == null) {
            return;
        }
        Keyboard keyboard = getKeyboardSet().getKeyboard("latin");
        if (keyboard != null) {
            keyboard.setShowing(isShow);
            if (getKeyboardView() != null) {
                getKeyboardView().flushBitmapCache();
            }
        }
    }

    @Override
    public boolean isTransliterateMode() {
        return false;
    }

    public void releaseDialog() {
        dialog = null;
    }

    /**
     * Removes the mini setting view after adding, so the two are not shown together.
     */
    public void addKzRow() {
        if (inputViewContainer == null) {
            return;
        }
        int height = getInputView().getHeight();
        KzRowView view = KzRowViewBuilder.create(getApplicationContext(), inputViewContainer, height);
        view.bind(view, this);
        inputViewContainer.addView(view);
        removeMiniSettingView();
    }

    /**
     * Order matters: keyboard-dependent state and the toolbar are refreshed first, then the engine
     * is fed layout, multi-tap and slide data, and applyLayout and applyConfig run last so they
     * see every setter above.
     */
    @Override
    public void onKeyboardSwitched(@NonNull SoftKeyboard2 keyboard, @Nullable SoftKeyboard2 oldKeyboard) {
        super.onKeyboardSwitched(keyboard, oldKeyboard);
        isHandwritingMode();
        // Only a switch to a different keyboard id releases the old one; re-selecting the same
        // keyboard keeps it.
        if (oldKeyboard != null && !keyboard.getId().equals(oldKeyboard.getId())) {
            releaseOldKeyboard(oldKeyboard);
        }
        HandWriteConfig.INSTANCE.applyToKeyboard(getKeyboardView(), keyboard, this);
        candidateController.onKeyboardChanged();
        ImeStatus.currentKeyboardId = keyboard.getId();
        SlideInputManager.getInstance().setSlideSupported(keyboard.layoutInfo.isSlideSupported());
        ToolbarState.get(this).updateToolbar();
        ToolbarState.get(this).updateSuggestionBar();
        ToolbarState.get(this).updateNumberRow();
        ToolbarState.get(this).updateBackground();
        onKeyboardIdChanged(keyboard.getId());
        refreshToolbar();
        SoftKeyboardSwitchedListener.ImeEntry entry = currentIme;
        if (entry != null) {
            currentImeId = entry.imeId;
        }
        KeyboardConfig config = keyboard.getConfig();
        GlobalLangDownload.INSTANCE.checkLanguage(config);
        // Letter layouts report the real ime index, or -1 in handwriting mode, and resync keyboard
        // state; number layouts report -10 and symbol layouts -1, without the resync.
        if (!config.isNumberLayout() && !config.isSymbolLayout()) {
            if (currentIme != null) {
                if (isHandwritingMode()) {
                    onImeSwitched(-1, keyboard.getId(), currentIme.getImeIndex(), true, keyboard.isSecure());
                } else {
                    onImeSwitched(currentIme.getImeIndex(), keyboard.getId(), currentIme.getImeIndex(), false, keyboard.isSecure());
                }
            }
            syncKeyboardState(true);
        } else if (currentIme != null) {
            onImeSwitched(config.isNumberLayout() ? -10 : -1, keyboard.getId(), currentIme.getImeIndex(), isHandwritingMode(), keyboard.isSecure());
        }
        boolean areaSupported = KeyboardLayoutUtils.isSupported();
        int pairIndex = 0;
        // Suggestions are turned off only when the area layout is supported and either handwriting
        // is active or the translate candidate view is showing; otherwise suggestionEnabled is
        // left as it was.
        if (areaSupported) {
            if (!isHandwritingMode()) {
                TranslateCandidateView view = translateCandidateView;
                if (view != null && view.isShowing()) {
                    this.suggestionEnabled = false;
                }
            } else {
                this.suggestionEnabled = false;
            }
        }
        KeyboardLayoutUtils.update(keyboard, getCurrentInputEditorInfo());
        if (keyboard.hasCursorKeys()) {
            KeyboardCursorSync.bind(keyboard);
        }
        EngineLayoutBridge bridge = EngineLayoutBridge.getInstance(this);
        bridge.setLayoutType(keyboard.getLayoutType());
        // 多击布局：把每个按键的候选字符同步给引擎
        if (keyboard.getLayoutType() == 2) {
            for (Keyboard.Key key : keyboard.getKeys()) {
                if (CharUtil.isLetter(key.codes[0])) {
                    bridge.setKeyChars((short) key.codes[0], key.popupCharacters.toCharArray());
                    // For "latin9" the uppercase candidates come from CharUtil.toUpperChars
                    // instead of String.toUpperCase.
                    if ("latin9".equals(getCurrentKeyboardId())) {
                        bridge.setKeyChars((short) CharUtil.toUpperCode(key.codes[0]),
                                CharUtil.toUpperChars(key.popupCharacters.toCharArray()));
                        continue;
                    }
                    bridge.setKeyChars((short) CharUtil.toUpperCode(key.codes[0]), key.popupCharacters.toUpperCase().toCharArray());
                    continue;
                }
                if (!TextUtils.isEmpty(key.popupCharacters)) {
                    int code = key.codes[0];
                    // Among non-letter keys, only code 46 gets its popup characters passed on as
                    // symbol candidates.
                    if (code == 46) {
                        bridge.setSymbolChars((short) code, key.popupCharacters.toCharArray());
                    }
                }
            }
        }
        // 滑行输入：把按键布局数据同步给引擎
        if (SlideInputManager.getInstance().isSlideEnabled()) {
            // The engine gets either per-character data or per-label data, never both;
            // useCharSlideData picks which.
            if (candidateController.useCharSlideData()) {
                char[] cs = SlideDataBuilder.collectChars(keyboard, code -> isSlideCharKey(code));
                double[] ds = SlideDataBuilder.collectCharCoordinates(keyboard, code -> isSlideCharCoordKey(code));
                short[] ss = SlideDataBuilder.collectCharCodes(keyboard, code -> isSlideCharCodeKey(code));
                EngineLayoutBridge.getInstance(this).setSlideCharData(cs, ss, ds);
            } else {
                String[] ss = SlideDataBuilder.collectLabels(keyboard, code -> isSlideLabelKey(code));
                double[] ds = SlideDataBuilder.collectLabelCoordinates(keyboard, code -> isSlideLabelCoordKey(code));
                int[] is = SlideDataBuilder.collectLabelCodes(keyboard, code -> isSlideLabelCodeKey(code));
                EngineLayoutBridge.getInstance(this).setSlideLabelData(ss, is, ds);
            }
            // Key alternatives from the layout config are sent only when slide input is enabled.
            List list = KeyPairParser.parse(config.getKeyMappings());
            for (; pairIndex < list.size(); pairIndex++) {
                EngineLayoutBridge.getInstance(this).addKeyAlternatives((Short) ((Pair) list.get(pairIndex)).first, (char[]) ((Pair) list.get(pairIndex)).second);
            }
        }
        // With no current ime, the default ime id is stored so SELECTED_IME always holds a value.
        SoftKeyboardSwitchedListener.ImeEntry selected = currentIme;
        if (selected != null) {
            PrefUtil.putInt("SELECTED_IME", selected.imeId);
        } else {
            PrefUtil.putInt("SELECTED_IME", KeyboardLayoutUtils.getDefaultImeId());
        }
        EngineLayoutBridge.getInstance(this).applyLayout();
        EngineLayoutBridge.getInstance(this).applyConfig();
    }

    public void removeCombineMenu() {
        PicPanel helper = this.emojiCombineHelper;
        if (helper != null) {
            helper.removeCombineMenu();
        }
    }

    @Override
    public void sendKeyChar(char charCode) {
        if (isTransliterateMode()) {
            super.sendKeyChar(charCode);
            fontHelperView.appendChar(charCode);
        } else {
            super.sendKeyChar(charCode);
        }
    }

    @Override
    public void onSuggestionDrag(int x, int y, boolean isIcon) {
        View suggestion = this.suggestionView;
        if (suggestion == null) {
            return;
        }
        if (isIcon) {
            return;
        }
        // The y coordinate is turned into an offset from the top of the suggestion view: with
        // heightPixels 2000, view height 120 and y 1950, the layout gets 70.
        View view = suggestion.findViewById(com.lorrelix.softkeyboard.iran.R.id.suggest_root);
        if (view == null) {
            return;
        }
        ((SuggestionDeleteLayout) view).onDragMove(x, y - getResources().getDisplayMetrics().heightPixels + this.suggestionView.getHeight());
    }

    public void refreshKeyboardView3() {
        KeyboardView keyboardView = getKeyboardView();
        if (keyboardView != null) {
            keyboardView.clearBitmapCache();
        }
    }

    public void resumeEmojiCombine() {
        PicPanel helper = this.emojiCombineHelper;
        if (helper != null) {
            helper.resume(inputViewContainer);
            View combineView = this.emojiCombineView;
            if (combineView != null && combineView.getVisibility() == View.VISIBLE) {
                hideEmojiCombine(true, false);
            }
            // A helper type of 7 switches the keyboard type to 3 on resume.
            if (currentHelperType == 7) {
                setKeyboardType(3);
            }
        }
    }

    @Override
    public void onInputViewUpdate() {
        // While the combine pref is on, the panel is hidden if the font helper still holds pending
        // input or the current combine is invalid, and shown otherwise.
        if (PrefUtil.getBoolean("IS_EMOJI_COMBINE_OPEN", false)) {
            FontHelperView view = fontHelperView;
            if (view != null && view.isShowing() && fontHelperView.hasPendingInput()) {
                hideEmojiCombine(true, true);
            } else {
                PicPanel helper = this.emojiCombineHelper;
                if (helper != null && !helper.isValidCombine()) {
                    hideEmojiCombine(true, true);
                } else {
                    showEmojiCombine();
                }
            }
        }
        // The helper's status follows the emojiCombineOpen field, not the pref read above.
        PicPanel helper = this.emojiCombineHelper;
        if (helper != null) {
            helper.updateStatus(emojiCombineOpen);
        }
    }

    public void closePanels() {
        hideAllPanels();
    }

    public void removeLayoutSelect() {
        ViewGroup container = inputViewContainer;
        if (container != null) {
            View viewLayout = container.findViewWithTag("LayoutSelect");
            inputViewContainer.removeView(viewLayout);
        }
    }

    public void addNightAdjustView() {
        ViewGroup container = inputViewContainer;
        if (container == null) {
            return;
        }
        // Only added once; an existing night adjust view is left as it is.
        if ((NightAdjustView) container.findViewById(com.lorrelix.softkeyboard.iran.R.id.night_adjust_root_view) == null) {
            int height = getInputView().getHeight();
            NightAdjustView view = NightAdjustViewBuilder.create(getApplicationContext(), inputViewContainer, height);
            view.bind(view, this);
            removeMiniSettingView();
            ViewGroup parent = inputViewContainer;
            // Index getChildCount appends it last, so it draws above the other children.
            parent.addView(view, parent.getChildCount());
        }
    }

    @Override
    public void onKey(int primaryCode, Keyboard.Key key, int multiTapIndex, int[] nearByKeyCodes, boolean fromUI) {
        // Code -10086 is dropped before onKeyPressStart runs.
        if (primaryCode == -10086) {
            return;
        }
        onKeyPressStart();
        // Blocked or busy states return after onKeyPressStart, so onKeyHandled and updateAfterKey
        // are skipped for that key.
        if (KeyGuard.isBlocked()) {
            return;
        }
        if (Engine.busyState != 0) {
            return;
        }
        if (isHandwritingMode() && !isTranslating()) {
            if (isTransliterateMode()) {
                candidateController.onKey(primaryCode, key, multiTapIndex, nearByKeyCodes, fromUI);
                // The toast is shown once per instance; the pref is written at the same moment.
                if (!transliterateToastShown) {
                    ToastUtil.show(BaseApp.appContext, com.lorrelix.softkeyboard.iran.R.string.transliterate_not_enable);
                    transliterateToastShown = true;
                    PrefUtil.putBoolean(this, "IS_EN_TRANSLITERATE_ENABLE", true);
                }
            } else {
                getPopupHelper().onKey(primaryCode, key, multiTapIndex, nearByKeyCodes, fromUI);
            }
        } else {
            candidateController.onKey(primaryCode, key, multiTapIndex, nearByKeyCodes, fromUI);
        }
        onKeyHandled(primaryCode);
        // Exceptions from updateAfterKey are ignored so the key still counts as handled.
        try {
            updateAfterKey();
        } catch (Exception ignored) {
        }
    }

    /**
     * same as commitText, but won't clear composing candidate, won't set cursor
     */
    public void commitText2(String text) {
        onTextChanged(text, 1);
        candidateController.refreshSuggestions(0, false);
    }

    public void removeQuickText() {
        if (inputViewContainer == null) {
            return;
        }
        QuickToolContainer quickTool = quickToolContainer;
        if (quickTool != null && quickTool.isShowing()) {
            quickToolContainer.dismiss();
        }
        QuickLayout quickText = (QuickLayout) inputViewContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.quick_text_root);
        if (quickText != null) {
            inputViewContainer.removeView(quickText);
        }
    }

    public void updatePreviewColor() {
        if (nightMaskView == null) {
            return;
        }
        try {
            // The alpha is two hex digits placed before black, e.g. "80" gives "#80000000"; "00"
            // means fully transparent, so the mask is hidden instead.
            String hex = ThemeUtils.toAlphaHex(ThemeUtils.getNightAlpha());
            nightMaskView.setBackgroundColor(Color.parseColor("#" + hex + "000000"));
            if ("00".equals(hex)) {
                nightMaskView.setVisibility(View.GONE);
            } else {
                nightMaskView.setVisibility(View.VISIBLE);
            }
            if (getKeyboardView() != null) {
                Drawable previewDrawable = SkinManager.getDrawable(this,
                        "bkg_preview.png",
                        com.lorrelix.emojicon.R.drawable.keyboard_key_feedback);
                previewDrawable.setColorFilter(ThemeUtils.getPreviewColorFilter());
                getKeyboardView().setPreviewBackground(previewDrawable);
                getKeyboardView().setPreviewTextColor(SkinManager.getColor("color_preview_text",
                        -10971404));
            }
            invalidateKeyboard();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void toggleEmojiCombine() {
        View combineView = this.emojiCombineView;
        if (combineView != null) {
            if (combineView.getVisibility() != View.VISIBLE) {
                showEmojiCombine();
                showEmojiCombineHint();
            } else {
                // Hiding also clears the combine selection; showing keeps it and adds the hint.
                hideEmojiCombine(false, false);
                EmojiCombineLayout.clearSelection();
            }
        }
    }

    @Override
    protected boolean isTranslateCandidateShown() {
        if (KeyboardLayoutUtils.isSupported()) {
            TranslateCandidateView view = translateCandidateView;
            if (view != null && view.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public void sendGif(Gif gif, boolean isFromGifBoard) {
        ImageSendKt.sendGif(gif, this, isFromGifBoard);
    }

    public void closeQuickTool(boolean isTemporary, boolean isCheckStatus) {
        hideQuickTool(isTemporary, isCheckStatus, false, false);
    }

    public void addNumberRow() {
        if (inputViewContainer != null && getInputView() != null) {
            getInputView().getHeight();
            NumberRowView numberRowView = NumberRowViewBuilder.create(this, inputViewContainer, getInputView());
            numberRowView.bind(numberRowView, this);
            inputViewContainer.addView(numberRowView);
            removeMiniSettingView();
        }
    }

    /**
     * same as commitText2, but clear composing candidates
     */
    public void commitWord(String text) {
        // A single symbol character padded with whitespace is committed trimmed, e.g. " , "
        // becomes ","; other text is committed unchanged.
        if (!TextUtils.isEmpty(text) && text.trim().toCharArray().length == 1
                && CharClassifier.getInstance().isSymbolChar(text.trim().charAt(0))) {
            super.onTextChanged(text.trim(), 1);
        } else {
            super.onTextChanged(text, 1);
        }
        candidateController.resetComposing(0, false);
    }

    public void hideQuickTool(boolean isTemporary, boolean isCheckStatus, boolean isFromEmoji, boolean isFromQuickTool) {
        // With isCheckStatus, nothing happens unless the pref says the quick tool is open.
        if (isCheckStatus && !PrefUtil.readBoolean(this, "IS_QUICK_TOOL_OPEN_V1", false)) {
            return;
        }
        if (isFromQuickTool) {
            refreshKeyboardLight();
        }
        // Calls from the emoji panel skip the layout refresh.
        if (!isFromEmoji) {
            refreshKeyboardLayout();
        }
        View toolPanel = toolPanelView;
        if (toolPanel != null) {
            toolPanel.setVisibility(View.GONE);
        }
        View quickTool = quickToolContainer;
        if (quickTool != null) {
            quickTool.setVisibility(View.GONE);
        }
        // The pref is cleared on every hide that gets past the status check.
        PrefUtil.putBoolean(this, "IS_QUICK_TOOL_OPEN_V1", false);
        panelTracker.onPanelHidden("QuickToolContainer", isTemporary);
        if (inputViewContainer != null) {
            ToolbarState.get(this).restoreLayout(inputViewContainer);
        }
    }

    @Override
    public void onStartInput2() {
        if (getKeyboardView() == null) {
            return;
        }
        // The preview source is reported and the composing text emptied before the controller
        // reset.
        if (candidateController.shouldShowPreview()) {
            candidateController.reportSource("from_first");
            candidateController.setComposingText("");
        }
        candidateController.reset();
        candidateController.resetComposing(0, false);

        if (isHandwritingMode()) {
            getPopupHelper().onStartInput();
        }
    }

    @Override
    public void commitCandidateText(CharSequence text, int newCursorPosition) {
        if (!isInputViewShown()) {
            return;
        }
        if (isTransliterateMode()) {
            // expressMkrPending suppresses exactly one commit: that commit is dropped and the flag
            // cleared; later commits go through.
            if (!expressMkrPending) {
                super.commitCandidateText(text, newCursorPosition);
                fontHelperView.appendText(text.toString());
            }
            expressMkrPending = false;
        } else {
            super.commitCandidateText(text, newCursorPosition);
        }
    }

    public void setCursorPositions(int arPos, int enPos) {
        arabicCursorPos = arPos;
        englishCursorPos = enPos;
    }

    public void hideGifSearch() {
        closeGifSearch(true);
    }

    @Override
    public void onCalculate(int index, String text, String express) {
        InputConnection currentInputConnection = getCurrentInputConnection();
        if (currentInputConnection == null) {
            return;
        }
        // Batch edit makes the deletion and the commit reach the editor as one change.
        currentInputConnection.beginBatchEdit();
        // Deletes express.length() characters before the cursor, replacing the typed expression
        // with text.
        deleteSurrounding(express.length(), 0);
        commitText2(text);
        currentInputConnection.endBatchEdit();
        // Index 0 is reported as "result", any other index as "expression".
        String position = index == 0 ? "result" : "expression";
        new EventTracker(getApplicationContext()).setEvent("On_Calculator_Key").addParam("Suggestion", position).report();
    }

    public void commitWordWithSpace(String text) {
        // On an exception the word is committed again with whatever text holds at that point, with
        // or without the added space.
        try {
            if (!text.endsWith(" ")) {
                text = text + " ";
            }
            commitWord(text);
        } catch (Exception e) {
            commitWord(text);
        }
    }

    public void closeGifSearch(boolean restoreCandidateState) {
        if (inputViewContainer == null) {
            return;
        }
        hideGifPreview();
        GifSearchView view = (GifSearchView) inputViewContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.search_root);
        if (view != null) {
            view.release();
            inputViewContainer.removeView(view);
        }
        toolPanelView.setVisibility(View.GONE);
        // The height is reset to WRAP_CONTENT for whatever panel uses it next.
        toolPanelView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        CursorController.getInstance().setEnabled(false);
        ImageLoader.clearMemory(BaseApp.appContext);
        if (restoreCandidateState) {
            restoreCandidateView();
        }
    }

    public void updateExtraView() {
    }
}
