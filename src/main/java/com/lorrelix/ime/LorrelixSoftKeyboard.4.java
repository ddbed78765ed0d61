package com.lorrelix.ime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.emojicon.emoji.Emojicon;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import androidx.annotation.Nullable;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baseapp.SkinApplier;
import com.lorrelix.baselibrary.utils.EventLogger;
import com.lorrelix.baselibrary.utils.PrefUtil;
import com.lorrelix.baselibrary.utils.SpUtil;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.cursor.CursorController;
import com.lorrelix.ime.enfr.EnFrManager;
import com.lorrelix.ime.pic.PicPanel;
import com.lorrelix.ime.setting.ImeSettings;
import com.lorrelix.ime.statistics.SuggestionStatistics;
import com.lorrelix.ime.t9.T9Manager;
import com.lorrelix.ime.view.CandidatePopup;
import com.lorrelix.ime.view.HelperTypeHolder;
import com.lorrelix.ime.view.SuggestionDeleteLayout;
import com.lorrelix.ime.view.TranslateCandidateView;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.config.ConfigFlags;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.keyboard.config.KeyboardPadding;
import com.lorrelix.keyboard.floating.FloatingKeyboard;
import com.lorrelix.keyboard.led.LedManager;
import com.lorrelix.pic.EmojiManager;
import com.lorrelix.pic.combine.EmojiCombineLayout;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.pic.tenor.GifSearchView;
import com.lorrelix.quicktext.QuickLayout;
import com.lorrelix.setting.StringCallback;
import com.lorrelix.softkeyboard.LatinKeyboardView;
import com.lorrelix.softkeyboard.SettingsPopup;
import com.lorrelix.softkeyboard.SoftKeyboard2;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.view.ArLayoutView;
import com.lorrelix.softkeyboard.view.BoardPopupWindow;
import com.lorrelix.softkeyboard.view.CalculateView;
import com.lorrelix.softkeyboard.view.CursorRowView;
import com.lorrelix.softkeyboard.view.MiniSettingViews;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.WordCountUtils;
import com.lorrelix.view.KeyboardEditText;
import com.lorrelix.view.ViewHost;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.lorrelix.baselibrary.utils.EventTracker;

public abstract class LorrelixSoftKeyboard extends SoftKeyboardSwipeListener implements EmojiManager, ViewHost, StringCallback, EventTracker.Listener {
    private Handler handler;
    private BoardPopupWindow boardView;
    private Long lastEventTime = fontHelperStartMillis = 0L;
    public boolean isTemporarilyHidden;
    private TransliterationController pendingHelper;
    private int pendingSelectionIndex = -1, currentKeyboardType2 = 0, activeKeyboardIndex = -1;
    protected CandidateController candidateController;
    private AlertDialog alertDialog;
    private CandidatePopup candidatePopup2;
    private Dialog dialog;
    private View anchorView;
    private boolean emojiCombineOpen;
    private PicPanel emojiCombineHelper;
    private MiniSettingViews miniSettingView;
    private boolean isFromFontHelper;
    private boolean isAdShown;
    private PopupWindow candidatePopup, boomTextPopup;
    private int lastScreenHeightDp;
    private int currentHelperType;
    private boolean configChangeHandled;
    private ConnectivityManager connectivityManager;
    private EventTracker eventTracker;
    private int ignoreCount;
    private int candidateMode;
    public static boolean quickLockEnabled;
    private SkinApplier keyboardState = new SkinApplier();
    private SuggestionDeleteLayout suggestionDeleteLayout;
    private boolean expressMkrPending;

    @Override
    public void refreshEditorAction(boolean focus) {
        // Any failure, such as a missing current keyboard, is printed and skipped, so the view
        // refresh below is not posted either.
        try {
            SoftKeyboard2 keyboard = getKeyboardSwitcher().getCurrentKeyboard();
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            int options = 0;
            // GIF search takes priority over translation, and both apply only while focus is true.
            if (focus && isGifSearchShowing()) {
                options = EditorInfo.IME_ACTION_SEARCH;
            } else if (focus && translateView != null && translateView.isInitialized() && !translateView.isEnTranslate()) {
                options = 6;
            } else {
                // Otherwise the editor's own imeOptions are kept, or 0 when there is no editor
                // info.
                int oldOptions = editorInfo == null ? 0 : editorInfo.imeOptions;
                options = oldOptions;
            }
            int inputType = editorInfo == null ? 0 : editorInfo.inputType;
            keyboard.updateImeOptions(getResources(), options, getLanguageSuffix(), inputType);
            // The no-argument Handler binds to the looper of the thread that makes the first call,
            // and every later post goes to that looper.
            if (handler == null) {
                handler = new Handler();
            }
            // Dropping every pending message first means a burst of calls ends in a single
            // refreshKeyboardView2 on a later pass of the main loop. Any other message posted on
            // this handler is dropped too.
            handler.removeCallbacksAndMessages(null);
            handler.post(() -> refreshKeyboardView2());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Nullable
    public QuickLayout getQuickLayout() {
        return (QuickLayout) inputView.findViewById(R.id.quick_text_root);
    }

    public void logPanelClick(String name) {
        new EventLogger(BaseApp.appContext).event("PanelClickEvent").param("click", name).send();
    }

    @Override
    protected void onModeReset() {

    }

    public void showTranslateView() {
        // GIF search and the other panels are closed first. A null translate view returns only
        // after those panels are closed.
        if (isGifSearchShowing()) {
            closeGifSearch(false);
        }
        resetKeyboardView();
        closeEmojiPanel(true, true);
        closeQuickTool(true, true);
        closeInputHelperView(true);
        if (translateView != null && !translateView.isInitialized()) {
            bindSuggestionView();
        }
        if (translateView == null) {
            return;
        }
        translateView.setCallback(this);
        translateView.setVisibility(View.VISIBLE);
        translateView.setShown(true);
        KeyboardPadding.INSTANCE.applyTo(restoreState);
        if (helperContainer != null) {
            helperContainer.setVisibility(View.VISIBLE);
        }
        if (getLatinView() != null && getLatinView().getTransliterator() != null) {
            getLatinView().getTransliterator().setEnabled(true);
        }
        PrefUtil.putBoolean(this, "IS_TRANSLATE_OPEN_V10", true);
        eventTracker.show("TranslateCandidateView");
        lastEventTime = System.currentTimeMillis();
        if (getLatinView() != null && getLatinView().getTransliterator() != null) {
            getLatinView().getTransliterator();
            if (translateView.isEnTranslate()) {
                lastEventTime = System.currentTimeMillis();
                // The open counter is seeded from the stored value on the first English open and
                // then grows by one per open, e.g. stored 4 gives 5, then 6.
                if (pendingSelectionIndex == -1) {
                    pendingSelectionIndex = SpUtil.getInt(this, "TRANSLITERATE_OPEN_TIME", 0);
                }
                pendingSelectionIndex++;
                applyModeState(-1, getKeyboardSwitcher().getCurrentKeyboard().getLayoutType(), modeState.getMode(), translateView.isEnTranslate(), getKeyboardSwitcher().getCurrentKeyboard().isSymbolMode());
            }
            setTranslateMode(translateView.isEnTranslate());
            updateKeyboardState(false);
            translateDirty = false;
            translateView.refreshState(true);
        }
        if (miniSettingView != null && miniSettingView.getVisibility() == View.VISIBLE) {
            miniSettingView.refresh();
        }
    }

    @Override
    public void onResult(@Nullable String name) {
        // The settings popup opens only for "settings" with a usable window and an unrestricted
        // config. Failures go to Crashlytics instead of propagating.
        if ("settings".equals(name) && inputView != null && canShowKeyboardPopup() && isWindowTokenAlive() && !getKeyboardConfig().isRestricted()) {
            try {
                SettingsPopup.getInstance(this).show(inputView, getNextKey());
            } catch (Exception e) {
                FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                firebaseCrashlytics.recordException(e);
            }
        }
    }

    public int getSuggestionCount() {
        isHandwritingMode();
        return candidateController.getSuggestionCount();
    }

    public boolean isPopupShowing() {
        return boardView != null && boardView.isShowing();
    }

    public void resetCandidates() {
        candidateController.reset();
    }

    @Override
    public void onGifSelected(Gif gif) {
        sendGif(gif, false);
    }

    @Override
    public void updateFloatingSize() {
        View keyboard = inputView.getKeyboardContainer();
        View topBar = inputView.getBottomView();
        // Height counts the bottom view as well, e.g. keyboard 700 plus bar 100 gives 800 before
        // padding.
        float keyboardWidth = keyboard.getWidth();
        float keyboardHeight = keyboard.getHeight() + topBar.getHeight();
        // Padding is subtracted only when docked, e.g. width 1080 with left and right padding of
        // 20 gives 1040, and height 800 with bottom padding 30 gives 770. Full-width mode keeps
        // the whole width.
        if (!FloatingKeyboard.isFloating()) {
            if (!ConfigFlags.getInstance().isFullWidth()) {
                keyboardWidth = keyboardWidth - KeyboardPadding.INSTANCE.getLeft() - KeyboardPadding.INSTANCE.getRight();
            }
            keyboardHeight -= (float) KeyboardPadding.INSTANCE.getBottom();
        }
        LedManager.INSTANCE.setSize(keyboardWidth, keyboardHeight);
    }

    @Override
    public boolean isHandwritingMode() {
        getKeyboardSwitcher();
        return false;
    }

    public boolean isGifBoardVisible() {
        if (emojiCombineHelper != null) {
            return emojiCombineHelper.isShowing();
        }
        return false;
    }

    public void onSuggestionDeleted(int position, String word, int type) {
        removeSuggestionDeleteLayout2();
        candidateController.deleteSuggestion(position, type);
        String mode = KeyboardLayoutUtils.getModeName(modeState.mode);
        SuggestionStatistics.reportDelete(word, mode, String.valueOf(type));
        // Type 1 counts as bad words, any other type as incorrect. The key gets the mode name
        // appended, e.g. mode M gives BadWordsCountM.
        WordCountUtils.increase((type == 1 ? "BadWordsCount" : "IncorrectWordsCount") + mode);
        ToastUtil.show(this, R.string.suggestion_delete_tips);
    }

    public void switchLanguage() {
        applyLanguage(true);
    }

    @Override
    public void onKeyboardShown(boolean fromClick) {
        super.onKeyboardShown(fromClick);
        onLanguageChanged();
        KeyboardPadding.INSTANCE.refresh();
        // Offsets are swapped between the two states. Going floating stashes the docked offsets
        // and clears them, and going docked puts the stashed ones back.
        if (FloatingKeyboard.isFloating()) {
            FloatingKeyboard.saveOffsets(ConfigFlags.getInstance().getHorizontalOffset(), ConfigFlags.getInstance().getVerticalOffset());
            ConfigFlags.getInstance().clearOffsets();
            reloadKeyboard();
        } else {
            int verticalOffset = FloatingKeyboard.getSavedVerticalOffset();
            int horizontalOffset = FloatingKeyboard.getSavedHorizontalOffset();
            // Saved offsets of 0 and 0 mean nothing was stashed, so no reload happens.
            boolean shouldChange = verticalOffset != 0 || horizontalOffset != 0;
            if (shouldChange) {
                ConfigFlags.getInstance().setOffsets(horizontalOffset, verticalOffset);
                reloadKeyboard();
            }
        }
        // The editor's package is logged under on_package or off_package, matching the floating
        // state after the swap above.
        if (fromClick) {
            EventLogger logger = new EventLogger(this).event("floating");
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            if (FloatingKeyboard.isFloating()) {
                logger.param("on_package", editorInfo.packageName);
            } else {
                logger.param("off_package", editorInfo.packageName);
            }
            logger.send();
        }
    }

    public void resetComposingText() {
        isHandwritingMode();
        candidateController.resetComposing();
    }

    public void clearGifSearch() {
        GifSearchView gifSearchView = (GifSearchView) inputView.findViewById(R.id.search_root);
        gifSearchView.reset();
    }

    public void applyLanguage(boolean sync) {
        // Each call toggles the state, so two calls in a row return to where it started. Only sync
        // persists the new value.
        EnFrManager.getInstance().setEnabled(!EnFrManager.getInstance().isEnabled());
        if (sync) EnFrManager.getInstance().saveEnabled(EnFrManager.getInstance().isEnabled());
        boolean isEnFr = EnFrManager.getInstance().isEnabled();
        modeState.mode = isEnFr ? 15 : 2;
        ((BaseApp) BaseApp.appContext).reloadConfig();
        getKeyboardSwitcher().clear();
        refreshKeyboardType();
    }

    @Override
    public void onTwoFingerSwipe(boolean twoFingers) {

    }

    /**
     * Returns true only when the active state actually flipped. Asking for the state it already
     * has returns false.
     */
    public boolean setKeyboardEditTextMode(boolean isNeedChange) {
        if (!isNeedChange) {
            if (KeyboardEditText.isActive()) {
                KeyboardEditText.setActive(false);
                return true;
            }
        } else {
            if (!KeyboardEditText.isActive()) {
                KeyboardEditText.setActive(true);
                return true;
            }

        }
        return false;
    }

    protected boolean isOptionViewVisible() {
        return helperContainer != null && helperContainer.getVisibility() != View.GONE;
    }

    public void resetKeyState() {
        candidateController.resetKeyState();
    }

    public void toggleGameMode() {
        FloatingKeyboard.setGameMode(!FloatingKeyboard.isGameMode());
        // The toast reflects the state after the toggle.
        if (FloatingKeyboard.isGameMode()) {
            ToastUtil.show(this, R.string.game_mode_active);
        } else {
            ToastUtil.show(this, R.string.game_mode_closed);
        }
        onLanguageChanged();

    }

    @Override
    public void refreshCandidateView() {
        if (getLatinView() != null) {
            getLatinView().refreshCandidates();
        }
    }

    public void commitPending() {
        candidateController.commitPending();
    }

    public boolean isPackageAllowed() {
        String currentPkgName = getCurrentPackageName();
        return isSystemUiPackage(currentPkgName);
    }

    public void commitPopupWord(String text, int position) {
        if (isHandwritingMode()) {
            getPopupHelper().commitWord(text, position, "from_popup");
            return;
        }
        candidateController.commitWord(text, position, "from_popup");
    }

    public void setAutoCapital(boolean auto) {
        refreshKeyboardLayout();
        CursorController.getInstance().setAuto(auto);
        updateKeyboardState(false);
    }

    @Override
    public boolean handleSpecialKey(Keyboard.Key key) {
        if (candidateController == null) {
            return false;
        }
        if (key == null) {
            return false;
        }
        // A key whose first code is 10 goes to the controller's enter handling, and the key counts
        // as handled.
        if (key.codes[0] == 10) {
            candidateController.onEnter();
            key.pressed = false;
        } else {
            if (key.isLanguageKey) {
                // Key coordinates are relative to the keyboard view, so the view's screen location
                // is added. For example, a key at (120, 60) in a view at (0, 1400) opens the popup
                // at (120, 1460).
                int[] location = new int[2];
                inputView.getKeyboardView().getLocationOnScreen(location);
                key.pressed = false;
                showGlobalLangPopup(key.x + location[0], key.y + location[1], "longPress");
                return true;
            } else if (key.isLayoutToggle) {
                // The first candidate is committed and key state reset before the layout switches,
                // so composing text is committed before the layout changes.
                candidateController.commitFirst("from_first");
                resetKeyState();
                key.pressed = false;
                KeyboardConfig config = key.getKeyboard().getConfig();
                config.setAlternateLayout(!config.isAlternateLayout());
                getKeyboardSwitcher().switchTo(getCurrentInputEditorInfo(), config.getKeyboardName());
                return true;
            } else {
                // Ordinary keys return false so the caller handles them itself.
                return false;
            }
        }

        return true;
    }

    @Override
    public void onHeightChanged(int currentHeight) {
        if (inputView == null) {
            return;
        }
        refreshKeyboardView3();
        // Main and extra keyboards are both resized, and null slots are skipped. Each keyboard
        // keeps its own height mode.
        SoftKeyboard2[] keyboards = getKeyboardSwitcher().getMainKeyboards();
        for (SoftKeyboard2 keyboard : keyboards) {
            if (keyboard != null) {
                keyboard.updateHeight(currentHeight, keyboard.getHeightMode());
            }
        }
        keyboards = getKeyboardSwitcher().getExtraKeyboards();
        for (SoftKeyboard2 keyboard : keyboards) {
            if (keyboard != null) {
                keyboard.updateHeight(currentHeight, keyboard.getHeightMode());
            }
        }
        refreshKeyboardLayout();
        removeQuickText();
        closeGifBoard();
        inputView.getKeyboardView().requestLayout();
    }

    @Override
    protected void setKeyboardType(int type) {
        // Type 0 is ignored while the current editor belongs to the package compared here.
        if (type == 0 && "com.lorrelix.softkeyboard.iran".equals(getCurrentPackageName())) {
            return;
        }
        onEmojiSelected(type, null);
    }

    public void reloadKeyboard() {
        if (getKeyboardSwitcher() != null) {
            // The name and shift state are read before clear(), because the current keyboard is
            // rebuilt by switchTo.
            String currentType = getKeyboardSwitcher().getCurrentName();
            int shiftState = getKeyboardSwitcher().getCurrentKeyboard().getShiftState();
            EditorInfo attribute = getCurrentInputEditorInfo();
            getKeyboardSwitcher().clear();
            getKeyboardSwitcher().switchTo(attribute, currentType);
            removeMiniSettingView();
            applyKeyboardMode(modeState.mode);
            if (candidateController != null) {
                candidateController.setSelection(0, false);
            }
            // Only a non-zero shift state is carried over to the rebuilt keyboard and redrawn.
            if (shiftState != 0) {
                getKeyboardSwitcher().getCurrentKeyboard().setShiftState(shiftState);
                if (getCurrentKeyboardView() != null) {
                    getCurrentKeyboardView().refreshKeys(true);
                }
            }
        }
    }

    public boolean isNetworkConnected() {
        try {
            // The manager is fetched once and cached for later calls.
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Connected means both isConnected() and a CONNECTED state. No active network means
            // false.
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            return true;
        }
        return false;
    }

    public void refreshKeyboardView() {
        try {
            inputView.getKeyboardView().reload();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onEmojiSelected(int type, Emojicon emojicon) {
        if (isGifSearchShowing()) {
            closeGifSearch(false);
        }
        if (inputHelperView == null || helperContainer == null) return;
        // A helper type switched off in settings falls back to type 3, the close path.
        if (!ImeSettings.getInstance().isHelperEnabled(type)) {
            // 面板未开关
            type = 3;
        }
        // With the number row preference on, type 0 also falls back to 3.
        if (type == 0 && PrefUtil.getBoolean(this, "IS_NUMBER_ROW", false)) {
            type = 3;
        }
        currentHelperType = type;
        HelperTypeHolder.setCurrentType(type);
        // Type 3 closes the helper and reopens whichever of these three panels the tracker has on
        // top, if any.
        if (type == 3) {
            closeInputHelperView(false);
            String topWindow = eventTracker.current();
            if ("FontHelperView".equals(topWindow)) {
                openFontHelper();
            } else if ("QuickToolContainer".equals(topWindow)) {
                showQuickTool();
            } else if ("TranslateCandidateView".equals(topWindow)) {
                showTranslateView();
            }
            return;
        }
        // Type 4 only shows the helper with the items it already holds.
        if (type == 4) {
            if (!inputHelperView.isBound()) {
                bindInputHelper();
            }
            helperContainer.setVisibility(View.VISIBLE);
            inputHelperView.setVisibility(View.VISIBLE);
            return;
        }
        // Type 5 closes every panel and the helper, and shows nothing.
        if (type == 5) {
            closeQuickTool(true, false);
            closeTranslate(true, false);
            closeEmojiPanel(true, false);
            closeKeyboardPanel(false, false);
            closeInputHelperView(true);
            return;
        } else {
            hideQuickTool(true, true, type == 7, false);
            closeEmojiPanel(true, true);
            closeTranslate(true, true);
            closeKeyboardPanel(false, true);
        }

        List<String> stringList = new ArrayList<>();
        String[] labels = new String[0];
        if (type == 1) {
            labels = getResources().getStringArray(R.array.input_helper_email);
        } else if (type == 2) {
            labels = getResources().getStringArray(R.array.input_helper_url);
        } else if (type == 0) {
            labels = getResources().getStringArray(R.array.input_helper_password);
        } else if (type == 6) {
            labels = new String[0];
        } else if (type == 7) {
            // Type 7 needs a non-null emojicon. An emoji X yields the labels X×3, X×5, X×10 and
            // X×20.
            String label = emojicon.getEmoji();
            labels = new String[]{label + "×3", label + "×5", label + "×10", label + "×20"};
        }
        // Type 6 reuses the helper's current items, binding it first if it has none. Any type not
        // listed gives an empty list.
        if (type == 6) {
            if (inputHelperView.getItems() == null) {
                bindInputHelper();
            }
            stringList.addAll(inputHelperView.getItems());
        } else {
            stringList.addAll(Arrays.asList(labels));
        }
        // A saved email is moved to the front only if it is already in the list, e.g. [a, b, c]
        // with c saved becomes [c, a, b].
        if (type == 1) {
            String addedEmail = PrefUtil.getString(BaseApp.appContext, "INPUT_HELPER_EMAIL", "");
            if (!TextUtils.isEmpty(addedEmail)) {
                int index = stringList.indexOf(addedEmail);
                if (index != -1) {
                    stringList.remove(index);
                    stringList.add(0, addedEmail);
                }
            }
        }
        if (!inputHelperView.isBound()) {
            bindInputHelper();
        }
        helperContainer.setVisibility(View.VISIBLE);
        inputHelperView.setItems(stringList, type);
        inputHelperView.setVisibility(View.VISIBLE);
        inputHelperView.setCallback(this);
        // Posting delays showTipView to a later pass of the main loop, after these visibility
        // changes.
        helperContainer.post(() -> showTipView());
        KeyboardPadding.INSTANCE.applyTo(restoreState);
        eventTracker.show("InputHelperView");
    }

    public void onKeyboardConfigsBuilt(KeyboardConfig config) {
        // This acts only when quick lock is on and the built config is the current one.
        if (!quickLockEnabled) return;
        if (getKeyboardConfig() != config) return;
        try {
            SoftKeyboard2 softKeyboard = getKeyboardSwitcher().getCurrentKeyboard();
            // Passing the current keyboard as both old and new reruns the change handling without
            // switching. Failures are ignored.
            onKeyboardChanged(softKeyboard, softKeyboard);
        } catch (Exception e) {
        }
    }

    public void updateTextState(String text) {
        if (getCurrentKeyboardView() == null) {
            return;
        }
        SoftKeyboard2 keyboard2 = (SoftKeyboard2) getCurrentKeyboardView().getKeyboard();
        if (keyboard2 == null) return;
        // Empty or null text always dims the action key. Other text restores the keyboard's
        // default dimming.
        if (TextUtils.isEmpty(text)) {
            keyboard2.setActionKeyDimmed(true);
        } else {
            keyboard2.setActionKeyDimmed(keyboard2.isActionKeyDimmedByDefault());
        }
        // Only the action key is redrawn.
        Keyboard.Key actionKey = keyboard2.getActionKey();
        if (actionKey != null) {
            getCurrentKeyboardView().invalidateKey(actionKey);
        }
    }

    @Override
    public void onNumberKey(String text) {
        SoundManager.getInstance().play(inputView);
        commitText2(text);
        EventLogger logger = new EventLogger(getApplication());
        logger.event("On_Number_Key").param("labelText", text).send();
    }

    public boolean hasLayoutSelect() {
        return inputView.findViewWithTag("LayoutSelect") != null;
    }

    @Override
    public void onDeleteKey() {
        isHandwritingMode();
        candidateController.onDelete();
    }

    @Override
    public void onKeyboardTypeChanged() {
        ((BaseApp) BaseApp.appContext).reloadConfig();
        getKeyboardSwitcher().clear();
        refreshKeyboardType();
    }

    public void removeArabicSwap(boolean changed) {
        try {
            if (inputView == null) {
                return;
            }
            ArLayoutView view = inputView.findViewById(R.id.arabic_swap_root);
            if (view != null) {
                view.setVisibility(View.GONE);
                inputView.removeView(view);
            }
            // changed sets mode 8 and rebuilds all keyboards. Otherwise the current mode is simply
            // reapplied.
            if (changed) {
                modeState.mode = 8;
                onKeyboardTypeChanged();
            } else {
                restoreKeyboardState();
            }
        } catch (Exception e) {

        }
    }

    public boolean isSplitKeyboard() {
        return false;
    }

    public void commitFontText(String text, boolean fromFontHelper) {
        // Font text is dropped when there is no controller, input is inactive, or the controller
        // is busy.
        if (candidateController == null || !candidateController.isInputActive() || candidateController.isBusy()) {
            return;
        }
        // The flag is stored before the commit and is not reset by this method.
        isFromFontHelper = fromFontHelper;
        commitCandidateText(text, 1);
    }

    @Override
    public void onNumberHelperDismiss() {
        // Only dismissing a type 7 helper sends the board back to type 3.
        if (currentHelperType == 7) {
            setKeyboardType(3);
        }
    }

    public void removeCalculator() {
        if (inputView == null) return;
        try {
            CalculateView calculateView = inputView.findViewById(R.id.cal_root);
            if (calculateView != null) {
                calculateView.setVisibility(View.GONE);
                inputView.removeView(calculateView);
            }
        } catch (Exception e) {

        }
    }

    public boolean isMultiTap() {
        // Two or more counted events make it a multi-tap.
        return ignoreCount > 1;
    }

    public TransliterationController getPopupHelper() {
        // Created on first use and reused afterwards.
        if (pendingHelper == null) {
            pendingHelper = new TransliterationController(this, getApplicationContext());
        }
        return pendingHelper;
    }

    public void removeCursorRow() {
        try {
            if (inputView == null) return;
            CursorRowView cursorRowView = inputView.findViewById(R.id.cursor_row);
            if (cursorRowView != null) {
                cursorRowView.setVisibility(View.GONE);
                inputView.removeView(cursorRowView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void resetTemporaryKeys() {
        if (getKeyboardSwitcher() == null || getCurrentKeyboardView() == null) {
            return;
        }
        SoftKeyboard2[] keyboards = getKeyboardSwitcher().getMainKeyboards();
        for (SoftKeyboard2 keyboard2 : keyboards) {
            if (keyboard2 != null) {
                int shiftState = keyboard2.getShiftState();
                // Only shift states 1 and 2 are reset, other states survive, and only main
                // keyboards are touched.
                if (shiftState == 1 || shiftState == 2) {
                    keyboard2.resetShiftState();
                    keyboard2.setShifted(false);
                }
            }
        }
        // All keys are redrawn once after the loop rather than per keyboard.
        getCurrentKeyboardView().invalidateAllKeys();
    }

    public void restoreKeyboardState() {
        applyKeyboardMode(modeState.mode);
    }

    @Override
    public void onTwoFingerRelease(boolean twoFingers) {

    }

    @Override
    public void onTextChanged(CharSequence text, int newCursorPosition) {
        // Helper text and T9 are cleared before the superclass handles the change.
        clearInputHelperText();
        T9Manager.getInstance().setActive(false);
        super.onTextChanged(text, newCursorPosition);
    }

    public void hideEmojiCombine(boolean isTemporary, boolean isCheckStatus) {
        // This does nothing unless the combine view is open. It hides the whole helper container,
        // not just the combine layout.
        if (!emojiCombineOpen) return;
        if (inputView == null) return;
        if (helperContainer != null) {
            helperContainer.setVisibility(View.GONE);
        }
        if (emojiCombineLayout != null) {
            emojiCombineLayout.setVisibility(View.GONE);
            emojiCombineLayout.clear();
        }
        emojiCombineOpen = false;
        eventTracker.hide("EmojiCombineView", isTemporary, true);
        if (emojiCombineHelper != null) {
            emojiCombineHelper.setShowing(false);
        }
        updateKeyboardState(false);
        // The current mode is passed as both the first and the third argument.
        applyModeState(modeState.getMode(), getKeyboardSwitcher().getCurrentKeyboard().getLayoutType(), modeState.getMode(), false, getKeyboardSwitcher().getCurrentKeyboard().isSymbolMode());
    }

    public void refreshLatinKeyboard() {
        if (getCurrentKeyboardView() != null) {
            ((LatinKeyboardView) getCurrentKeyboardView()).refreshLayout();
        }
    }


    @Override
    public void showNamedView(String name) {
        if ("FontHelperView".equals(name)) {
            openFontHelper();
        } else if ("QuickToolContainer".equals(name)) {
            showQuickTool();
        } else if ("TranslateCandidateView".equals(name)) {
            showTranslateView();
        } else if ("InputHelperView".equals(name)) {
            // Type 4 passes the package check and reopens the helper with its current items.
            setKeyboardType(4);
        } else if ("EmojiCombineView".equals(name)) {
            refreshKeyboardView3x();
        }
    }

}
