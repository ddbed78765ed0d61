/*
 * Abstract input-method service layer that adapts the keyboard to each newly focused field and to
 * layout switches. onStartInputView classifies the field's input type, picks a keyboard type and
 * language code and drives KeyboardManager to load the layout; onKeyboardChanged then attaches the
 * new keyboard to the view. For password, URI and email fields the current language code is
 * stashed in savedIme and replaced by a fixed code, and the next number, plain-text or other field
 * puts it back. The language choice lives in ImeSettings, built in onCreate, which must run before
 * any input view starts. It also switches one-hand layouts, tints their icons, handles language
 * buttons and shows layout candidates.
 */
package com.lorrelix.ime;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.view.emojicon.emoji.Emojicon;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.enfr.EnFrLayout;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.ime.t9.T9Manager;
import com.lorrelix.keyboard.KeyboardLayout;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.keyboard.config.ConfigManager;
import com.lorrelix.keyboard.config.ConfigFlags;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.SoftKeyboard2;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.util.LogUtil;
import com.lorrelix.view.KeyboardEditText;
import com.lorrelix.view.common.ButtonInfo;

import androidx.core.content.res.ResourcesCompat;

import java.util.List;

/**
 * Subclasses supply keyboard-type application, mode reset, handwriting check, emoji selection,
 * language suffix and language-change handling, while this class registers itself as the
 * KeyboardManager listener.
 */
public abstract class SoftKeyboardSwitchedListener extends AnalyticsSoftKeyboard implements KeyboardManager.KeyboardSwitcherListener {
    private static final String TAG = SoftKeyboardSwitchedListener.class.getName();
    /**
     * Keyboard type codes handed to setKeyboardType and kept in currentKeyboardType; TYPE_SPECIAL
     * is the only one that turns the switcher's special mode on.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SYMBOLS = 1;
    public static final int TYPE_PASSWORD = 2;
    public static final int TYPE_NUMBER = 3;
    public static final int TYPE_PHONE = 4;
    public static final int TYPE_SPECIAL = 5;
    public static final int TYPE_EMAIL = 6;
    public static final int TYPE_URL = 7;

    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * 临时保存的语言，进入密码、邮箱等输入框时会临时使用英法字母输入的语言，
     * 离开这些输入框时自动切回之前用的语言
     */
    private int savedIme = -1;
    /**
     * UNSET (-1) marks both savedIme and savedKeyboardType as empty; savedIme's -1 initializer
     * equals it.
     */
    private static final int UNSET = -1;
    /**
     * When set, restoreSavedKeyboardType writes this back to the CURRENT_KEYBOARD_TYPE preference
     * once and then clears it.
     */
    private int savedKeyboardType = UNSET;
    /**
     * Reset to false at the start of every onStartInputView; only the URI and email variations set
     * it to true.
     */
    protected boolean isPasswordMode;
    protected ImeSettings imeSettings;
    private int currentKeyboardType;
    private KeyboardManager keyboardSwitcher;

    protected abstract void onModeReset();

    protected abstract boolean isHandwritingMode();

    public abstract void onEmojiSelected(int primaryCode, Emojicon emojicon);

    private KeyboardManager createKeyboardSwitcher() {
        return new KeyboardManager(this, this);
    }

    protected abstract void setKeyboardType(int keyboardType);

    /**
     * Default false; when a subclass returns true for the focused package, number, plain-text and
     * other fields get TYPE_EMAIL instead of TYPE_NUMBER.
     */
    protected boolean shouldSkipPackage(String packageName) {
        return false;
    }

    /**
     * A no-op while unset, so calling it on every non-password field costs nothing;
     * onKeyboardTypeChanged fires only when a value was actually restored.
     */
    private void restoreSavedKeyboardType() {
        if (savedKeyboardType != UNSET) {
            PreferenceUtils.putInt("CURRENT_KEYBOARD_TYPE", savedKeyboardType);
            savedKeyboardType = UNSET;
            onKeyboardTypeChanged();
        }
    }

    /**
     * Overwrites the selected language code with 15 when the EnFr layout is enabled, otherwise 2;
     * callers stash the previous code in savedIme first so it can be restored later.
     */
    private void applyEnFrMode() {
        if (EnFrLayout.getInstance().isEnabled()) {
            imeSettings.selectedIme = 15;
        } else {
            imeSettings.selectedIme = 2;
        }
    }

    /**
     * Mutable holder of the active language code and the per-language number-pad choices; the
     * service writes its public fields directly.
     */
    public static class ImeSettings {
        public int selectedIme;
        public String enNumberType;
        public String frNumberType;
        public String arNumberType;
        public String languageTag;
        public String languageLabel;

        public int getSelectedIme() {
            return selectedIme;
        }

        /**
         * Reads SELECTED_IME with the Persian code as default; each number-type string falls back
         * to "number" when the preference is absent or no app context exists yet.
         */
        public void init(KeyboardManager keyboardSwitcher) {
            selectedIme = PreferenceUtils.getInt("SELECTED_IME", KeyboardLayoutUtils.getPersianImeCode());
            if (BaseApp.appContext != null) {
                enNumberType = PreferenceUtils.getString(BaseApp.appContext, "EN_NUMBER_TYPE", "number");
                frNumberType = PreferenceUtils.getString(BaseApp.appContext, "FR_NUMBER_TYPE", "number");
            } else {
                enNumberType = "number";
                frNumberType = "number";
            }
            if (BaseApp.appContext != null) {
                arNumberType = PreferenceUtils.getString(BaseApp.appContext, "AR_NUMBER_TYPE", "number");
            } else {
                arNumberType = "number";
            }
        }

    }

    /**
     * Order matters: the switcher is created before ImeSettings.init receives it, and
     * onStartInputView later uses both without null checks.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        orientation = getResources().getConfiguration().orientation;
        keyboardSwitcher = createKeyboardSwitcher();
        imeSettings = new ImeSettings();
        imeSettings.init(keyboardSwitcher);
    }

    /**
     * Special mode is on only for TYPE_SPECIAL, so any other type clears a flag left by an earlier
     * system-UI password field.
     */
    private void updateSwitcherMode(int type) {
        if (keyboardSwitcher != null) {
            keyboardSwitcher.setSpecialMode(type == TYPE_SPECIAL);
        }
    }

    /**
     * Masks inputType with TYPE_MASK_CLASS, and for text also with TYPE_MASK_VARIATION. Example:
     * inputType 0x81 (TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD) gives class 0x1 and
     * variation 0x80, landing in the password branch.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        isPasswordMode = false;
        int keyboardType = 0;

        String currentPkgName = getCurrentPackageName();
        boolean shouldSkip = shouldSkipPackage(currentPkgName);
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            // Number, date-time and phone fields restore any stashed language and load the
            // "number" keyboard directly, instead of the layout for the selected language.
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_PHONE:
                isPasswordMode = false;
                if (savedIme != UNSET) {
                    imeSettings.selectedIme = savedIme;
                    savedIme = UNSET;
                }
                restoreSavedKeyboardType();
                keyboardType = shouldSkip ? TYPE_EMAIL : TYPE_NUMBER;
                currentKeyboardType = keyboardType;
                /**由于编辑框的变化改变了当前键盘类型，需要重新修改Switcher的状态*/
                updateSwitcherMode(currentKeyboardType);
                keyboardSwitcher.switchKeyboard(getCurrentInputEditorInfo(), "number");
                setKeyboardType(TYPE_NUMBER);
                break;
            case InputType.TYPE_CLASS_TEXT:
                switch (attribute.inputType & InputType.TYPE_MASK_VARIATION) {
                    // The language is stashed only when nothing is stashed yet, so moving between
                    // two password boxes never overwrites the user's real language with the forced
                    // one.
                    case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
                    case InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD:
                    case InputType.TYPE_TEXT_VARIATION_PASSWORD:
                        if (savedIme == UNSET) {
                            savedIme = imeSettings.selectedIme;
                        }
                        // The forced EnFr code is skipped when the focused package is the
                        // keyboard's own app, and system UI or keyguard fields get TYPE_SPECIAL.
                        if (!"com.lorrelix.softkeyboard.iran".equals(currentPkgName)) {
                            applyEnFrMode();
                        }
                        if (isSystemUiPackage(attribute.packageName)) {
                            keyboardType = TYPE_SPECIAL;
                        } else {
                            keyboardType = TYPE_NORMAL;
                        }
                        currentKeyboardType = keyboardType;
                        isPasswordMode = false;
                        break;
                    // Same stash-and-force as passwords, but without the own-app exemption, and it
                    // sets isPasswordMode.
                    case InputType.TYPE_TEXT_VARIATION_URI:
                        if (savedIme == UNSET) {
                            savedIme = imeSettings.selectedIme;
                        }
                        applyEnFrMode();
                        isPasswordMode = true;
                        keyboardType = TYPE_PASSWORD;
                        currentKeyboardType = keyboardType;
                        break;
                    case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
                    case InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS:
                        if (savedIme == UNSET) {
                            savedIme = imeSettings.selectedIme;
                        }
                        applyEnFrMode();
                        isPasswordMode = true;
                        keyboardType = TYPE_SYMBOLS;
                        currentKeyboardType = keyboardType;
                        break;
                    // Ordinary text leaves the forced language: the stashed code goes back into
                    // selectedIme before refreshKeyboardType maps it to a layout.
                    case InputType.TYPE_TEXT_VARIATION_NORMAL:
                    default:
                        if (savedIme != UNSET) {
                            imeSettings.selectedIme = savedIme;
                            savedIme = UNSET;
                        }
                        restoreSavedKeyboardType();
                        keyboardType = shouldSkip ? TYPE_EMAIL : TYPE_NUMBER;
                        currentKeyboardType = keyboardType;
                        break;
                }
                /**由于编辑框的变化改变了当前键盘类型，需要重新修改Switcher的状态*/
                updateSwitcherMode(currentKeyboardType);
                /**启动和返回不同的键盘布局类型*/
                refreshKeyboardType();
                setKeyboardType(currentKeyboardType);
                break;
            // Any other input class, such as TYPE_NULL, restores the language like plain text and
            // also reloads the language layout.
            default:
                if (savedIme != UNSET) {
                    imeSettings.selectedIme = savedIme;
                    savedIme = UNSET;
                }
                restoreSavedKeyboardType();
                isPasswordMode = false;
                keyboardType = shouldSkip ? TYPE_EMAIL : TYPE_NUMBER;
                currentKeyboardType = keyboardType;
                updateSwitcherMode(currentKeyboardType);
                refreshKeyboardType();
                setKeyboardType(TYPE_NUMBER);
                break;
        }
        // The enter key is set from the field's imeOptions after the switch, so it applies to
        // whichever keyboard is now current.
        int imeOptions = attribute.imeOptions;
        if (keyboardSwitcher != null && keyboardSwitcher.getCurrentKeyboard() != null) {
            // while the translate bar is shown the enter key acts as "done"
            if (KeyboardEditText.isActive() && translateCandidateView != null && translateCandidateView.isShowing()) {
                imeOptions = EditorInfo.IME_ACTION_DONE;
            }
            keyboardSwitcher.getCurrentKeyboard().updateEnterKey(getResources(), imeOptions, getLanguageSuffix(), attribute.inputType);
        }
    }


    @Override
    protected void onCommitText(CharSequence commitText) {
    }

    /**
     * Shades take the candidate-text colour and buttons the key-text colour, each falling back to
     * 0xff54606f when the skin lacks it; one tinted full-width drawable is set on both full
     * buttons.
     */
    protected void applySkinToHandIcons() {
        int color = SkinManager.getColor("color_candidates_text", 0xff54606f);
        Drawable background1 = ResourcesCompat.getDrawable(getResources(), R.drawable.left_hand_shade, null);
        background1 = SkinManager.tintDrawable(background1, color);
        Drawable background2 = ResourcesCompat.getDrawable(getResources(), R.drawable.right_hand_shade, null);
        background2 = SkinManager.tintDrawable(background2, color);
        leftHandShade.setBackground(background1);
        rightHandShade.setBackground(background2);

        int color2 = SkinManager.getColor("color_key_text", 0xff54606f);
        Drawable left = ResourcesCompat.getDrawable(getResources(), R.drawable.one_hand_left, null);
        left = SkinManager.tintDrawable(left, color2);
        Drawable right = ResourcesCompat.getDrawable(getResources(), R.drawable.one_hand_right, null);
        right = SkinManager.tintDrawable(right, color2);
        Drawable full = ResourcesCompat.getDrawable(getResources(), R.drawable.one_hand_full, null);
        full = SkinManager.tintDrawable(full, color2);

        oneHandLeftButton.setImageDrawable(left);
        oneHandRightButton.setImageDrawable(right);
        oneHandFullLeftButton.setImageDrawable(full);
        oneHandFullRightButton.setImageDrawable(full);
    }

    /**
     * jumptype 10 insets the left guideline by the one-hand width, 20 the right guideline, and 0
     * restores full width; other values only reset ConfigManager. Each branch returns early when
     * the button visibilities already match that mode, but ConfigManager is reset before those
     * checks.
     */
    @Override
    public void setOneHandMode(int jumptype) {
        if (keyboardContainer == null)
            return;
        ConfigManager.INSTANCE.reset();
        if (jumptype == 10) {
            if (oneHandLeftButton.getVisibility() == View.VISIBLE && oneHandRightButton.getVisibility() == View.GONE) {
                //already in left-hand mode
                return;
            }
            leftGuideline.setGuidelineBegin(ConfigFlags.getInstance().getOneHandWidth());
            rightGuideline.setGuidelineEnd(0);
            oneHandLeftButton.setVisibility(View.VISIBLE);
            oneHandFullLeftButton.setVisibility(View.VISIBLE);
            oneHandRightButton.setVisibility(View.GONE);
            oneHandFullRightButton.setVisibility(View.GONE);
            leftHandShade.setVisibility(View.VISIBLE);
            rightHandShade.setVisibility(View.GONE);
            if (candidateView != null)
                candidateView.setOneHandMode(true);
            // Icons are re-tinted on entering either one-hand mode; the full-width branch skips
            // this because it hides all those views.
            applySkinToHandIcons();
        } else if (jumptype == 20) {
            if (oneHandLeftButton.getVisibility() == View.GONE && oneHandRightButton.getVisibility() == View.VISIBLE) {
                //already in right-hand mode
                return;
            }

            leftGuideline.setGuidelineBegin(0);
            rightGuideline.setGuidelineEnd(ConfigFlags.getInstance().getOneHandWidth());
            oneHandLeftButton.setVisibility(View.GONE);
            oneHandFullLeftButton.setVisibility(View.GONE);
            oneHandRightButton.setVisibility(View.VISIBLE);
            oneHandFullRightButton.setVisibility(View.VISIBLE);
            leftHandShade.setVisibility(View.GONE);
            rightHandShade.setVisibility(View.VISIBLE);
            if (candidateView != null)
                candidateView.setOneHandMode(true);

            applySkinToHandIcons();
        } else if (jumptype == 0) {
            if (oneHandLeftButton.getVisibility() == View.GONE && oneHandRightButton.getVisibility() == View.GONE) {
                return;
            }

            leftGuideline.setGuidelineBegin(0);
            rightGuideline.setGuidelineEnd(0);
            oneHandLeftButton.setVisibility(View.GONE);
            oneHandFullLeftButton.setVisibility(View.GONE);
            oneHandRightButton.setVisibility(View.GONE);
            oneHandFullRightButton.setVisibility(View.GONE);
            leftHandShade.setVisibility(View.GONE);
            rightHandShade.setVisibility(View.GONE);
            if (candidateView != null)
                candidateView.setOneHandMode(false);
        }
    }

    public abstract String getLanguageSuffix();

    /** Finglish to Persian transliteration on the English keyboard is switched on (its stored flag). */
    public boolean isTransliterationEnabled() {
        return PreferenceUtils.getBoolean(this, "IS_EN_TRANSLITERATE_ENABLE", false);
    }

    /**
     * Maps the language code to a keyboard name, records the code through updateCurrentIme, then
     * asks the switcher for that layout.
     */
    protected void refreshKeyboardType() {
        String mode = KeyboardLayoutUtils.getKeyboardNameForImeCode(imeSettings.selectedIme);
        updateCurrentIme(imeSettings.selectedIme);
        keyboardSwitcher.switchKeyboard(getCurrentInputEditorInfo(), mode);
    }

    /**
     * Never null: before onCreate builds the switcher, a default-built config is returned.
     */
    @NonNull
    public KeyboardConfig getKeyboardConfig() {
        if (keyboardSwitcher != null) {
            return keyboardSwitcher.getKeyboardConfig();
        }
        return KeyboardConfig.builder().build();
    }

    /**
     * Both system UI and keyguard count, so a lock-screen password field gets TYPE_SPECIAL.
     */
    protected boolean isSystemUiPackage(String packageName) {
        return "com.android.systemui".equals(packageName) || "com.android.keyguard".equals(packageName);
    }

    @Override
    public void onKeyboardConfigsBuilt(@NonNull List<KeyboardConfig> configs) {
    }

    /**
     * Installs the new keyboard and applies the font for the current language. Previews are turned
     * off for special configs and mode 2, and T9 is enabled only in mode 2, so leaving mode 2
     * turns T9 off again.
     */
    @Override
    public void onKeyboardChanged(@NonNull SoftKeyboard2 switchedKeyboard, @Nullable SoftKeyboard2 oldKeyboard) {
        if (getKeyboardView() == null) {
            return;
        }
        getKeyboardView().setKeyboard(switchedKeyboard);
        FontManager.getInstance().applyFont(this, getKeyboardView(), imeSettings.selectedIme);
        KeyboardConfig config = getKeyboardConfig();
        if (config.isSpecialCase() || config.getKeyboardMode() == 2) {
            getKeyboardView().setPreviewEnabled(false);
        } else {
            getKeyboardView().setPreviewEnabled(true);
        }
        T9Manager.getInstance().setEnabled(config.getKeyboardMode() == 2);
    }

    protected abstract void onLanguageChanged();

    /**
     * Every button except transliterate first records the current language through
     * updateCurrentIme. The four language buttons and the global one then set a new code, report
     * an onChangeIme event with the layout name, notify the subclass and reload the layout, in
     * that order.
     */
    @Override
    public void onButtonClicked(ButtonInfo info) {
        super.onButtonClicked(info);
        int btnId = info.getId();
        if (btnId != R.id.transliterate) {
            updateCurrentIme(imeSettings.selectedIme);
        }
        switch (btnId) {
            case R.id.language_1:
            case R.id.language_2:
            case R.id.language_3:
            case R.id.language_4:
            case R.id.language_global:
                imeSettings.selectedIme = KeyboardLayoutUtils.getImeCodeForLanguageButton(btnId);
                final String CUR_IME = KeyboardLayoutUtils.getKeyboardNameForImeCode(imeSettings.selectedIme);
                new EventTracker(getApplicationContext()).setEvent("onChangeIme").addParam("curIme", CUR_IME).addParam("imeVer", "2.1.6").report();
                onLanguageChanged();
                refreshKeyboardType();
                break;
            default:
                LogUtil.debug(TAG, "other button invoke");
                break;
        }
    }

    /**
     * Does nothing without a container or layout; a false updateCandidates hides the candidate
     * list and ignores the given array.
     */
    @Override
    public void showLayoutCandidates(boolean updateCandidates, String[] mCandidateList, boolean useDefaultFocus) {
        if (keyboardContainer == null) {
            return;
        }
        KeyboardLayout layout = keyboardContainer.getKeyboardLayout();
        if (layout != null) {
            if (updateCandidates) {
                layout.showCandidates(mCandidateList, useDefaultFocus);
            } else {
                layout.hideCandidates();
            }
        }
    }

    /**
     * Falls back to the Persian keyboard name before the switcher exists.
     */
    @Nullable
    public String getCurrentImeCode() {
        if (getKeyboardSwitcher() != null) {
            return getKeyboardSwitcher().getCurrentImeCode();
        }
        return KeyboardLayoutUtils.getPersianKeyboardName();
    }

    public final KeyboardManager getKeyboardSwitcher() {
        return keyboardSwitcher;
    }

    /**
     * Forgets the stashed language, so the next ordinary field keeps the currently selected code
     * instead of restoring the stash.
     */
    public void resetSavedIme() {
        this.savedIme = UNSET;
    }

    /**
     * Clears only a one-shot shift; a locked shift or caps-lock mode is kept. Returns true only
     * when it changed both the keyboard and the view, so callers can tell whether anything
     * changed.
     */
    protected boolean resetKeyboardState(SoftKeyboard2 keyboard2) {
        if (keyboard2 != null && keyboard2.isShifted() && !keyboard2.isShiftLocked() && !isCapsLockMode()) {
            keyboard2.setShifted(false);
            getKeyboardView().setShifted(false);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Hook with an empty default, called after restoreSavedKeyboardType writes a stored type back.
     */
    public void onKeyboardTypeChanged() {
    }
}
