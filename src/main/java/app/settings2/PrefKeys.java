/*
 * Collects the string keys under which named settings entries are saved, as constants that other
 * classes inline. Most keys are upper-case with underscores, a few are lower-case or mixed-case,
 * and several end in "_V1". That suffix is part of the key, so the same name with and without it
 * refers to two different entries. Changing any value leaves data saved under the old string out
 * of reach through this constant, and other classes see the change only once they are recompiled.
 */
package app.settings2;

public class PrefKeys {
    /**
     * Nothing in this class fixes the type stored under a key, so every reader and writer of one
     * key must agree on it.
     */
    public static final String isFirstLaunchKey = "IS_FIRST_LAUNCH";
    public static final String isQuickToolOpenKey = "IS_QUICK_TOOL_OPEN_V1";
    public static final String settingRedPointKey = "SETTING_RED_POINT_V1";
    public static final String isPredictGuideKey = "IS_PREDICT_GUIDE";
    public static final String settingAutoSuggestKey = "SETTING_AUTO_SUGGEST";
    public static final String autoCorrectFirstOpenKey = "AUTO_CORRECT_FIRST_OPEN";
    public static final String settingPredictableKey = "SETTING_PREDICTABLE";
    public static final String settingAutoSpaceKey = "SETTING_AUTO_SPACE";
    public static final String currentKzKeyboardRowKey = "CURRENT_KZ_KEYBOARD_ROW";
    public static final String isKzHelpKey = "IS_KZ_HELP";
    public static final String isNumberRowKey = "IS_NUMBER_ROW";
    public static final String isFontHelperOpenKey = "IS_FONT_HELPER_OPEN";
    /**
     * fontHelperEnPosKey and fontHelperArPosKey differ only in the EN/AR segment, as do the
     * SELECT_POS pair below, and each language needs its own key in this pattern.
     */
    public static final String fontHelperEnPosKey = "FONT_HELPER_EN_POS";
    public static final String fontHelperArPosKey = "FONT_HELPER_AR_POS";
    public static final String fontHelperOpenTimeKey = "FONT_HELPER_OPEN_TIME";
    public static final String isSuggestionGuideKey = "IS_SUGGESTION_GUIDE";
    public static final String isSlideGuideKey = "IS_SLIDE_GUIDE";
    public static final String isShowFontHelperGuideKey = "IS_SHOW_FONT_HELPER_GUIDE";
    public static final String isFirstOnkeyKey = "IS_FIRST_ONKEY";
    public static final String isEmojiTabClickedKey = "IS_EMOJI_TAB_CLICKED";
    public static final String fontHelperRedPointKey = "FONT_HELPER_RED_POINT";
    public static final String isShowShareWindowKey = "IS_SHOW_SHARE_WINDOW_V1";
    public static final String isFirstOpenFontHelperKey = "IS_FIRST_OPEN_FONT_HELPER";
    /**
     * Both keys carry "_V1", and the landscape key below adds "_HOR" after that suffix, so all
     * three are distinct entries.
     */
    public static final String currentKeyboardHeightKey = "CURRENT_KEYBOARD_HEIGHT_V1";
    public static final String defaultKeyboardHeightKey = "DEFAULT_KEYBOARD_HEIGHT_V1";
    public static final String boomTextRedPointKey = "BOOM_TEXT_RED_POINT_V1";
    /**
     * currentSkinNameKey and customSavedKey are lower-case, unlike their neighbours, and must be
     * used exactly as written.
     */
    public static final String currentSkinNameKey = "current_skin_name";
    public static final String windowShowTimeKey = "WINDOWN_SHOW_TIME";
    public static final String lastTranslateOpenReqKey = "LAST_TRANSLATE_OPEN_REQ";
    public static final String expiredTimeKey = "EXPIRED_TIME";
    public static final String isCurrentNightModeKey = "IS_CURRENT_NIGHT_MODE_V1";
    public static final String feedMiniSettingRedKey = "FEED_MINISETTING_RED";
    public static final String isTranslateOpenKey = "IS_TRANSLATE_OPEN_V1";
    public static final String miniSettingGoogleTranslateRedKey = "MINI_SETTING_GOOGLE_TRANSLATE_RED";
    public static final String miniSettingSlideInputRedKey = "MINI_SETTING_SLIDE_INPUT_RED";
    public static final String miniSettingGuideKey = "MINI_SETTING_GUIDE_KEY";
    public static final String feedMoreRedKey = "FEED_MORE_RED";
    public static final String feedSettingFragRedKey = "FEED_SETTING_FRAG_RED";
    public static final String keyboardTextChangeKey = "KEYBOARD_TEXT_CHANGE";
    public static final String symbolLockStatusKey = "SYMBOL_LOCK_STATUS";
    public static final String recentImageKey = "RECENT_IMAGE";
    public static final String customSavedKey = "custom_saved";
    /**
     * Holds the same string as PicsBoardKeys.picsBoardLastTimeUsedKey, so both constants reach one
     * entry, and changing only one would split them.
     */
    public static final String picsBoardLastTimeUsedKey = "2.1.6com.lorrelix.pic.PicsBoardView.last_time_used";
    public static final String isTranslateGuideKey = "IS_TRANSLATE_GUIDE";
    public static final String transliterateOpenTimeKey = "TRANSLITERATE_OPEN_TIME";
    public static final String transliterateNotCloseTimeKey = "TRANSLITERATE_NOT_CLOSE_TIME";
    public static final String isTransliterateOpenGuideKey = "IS_TRANSLITERATE_OPEN_GUIDE";
    public static final String isTransliterateOpenKey = "IS_TRANSLITERATE_OPEN";
    public static final String isTapTranslateEnableKey = "IS_TAP_TRANSLATE_ENABLE";
    public static final String isEnTransliterateEnableKey = "IS_EN_TRANSLITERATE_ENABLE";
    /**
     * There is one predict switch per language or script, each its own entry, so setting one
     * leaves the others as stored.
     */
    public static final String isEnPredictOpenKey = "IS_EN_PREDICT_OPEN";
    public static final String isFrenchPredictOpenKey = "IS_FRENCH_PREDICT_OPEN";
    public static final String isArPredictOpenKey = "IS_AR_PREDICT_OPEN";
    public static final String isPersianPredictOpenKey = "IS_PERSIAN_PREDICT_OPEN";
    public static final String isRussianPredictOpenKey = "IS_RUSSIAN_PREDICT_OPEN";
    public static final String isLatinPredictOpenKey = "IS_LATIN_PREDICT_OPEN";
    public static final String isCyrillPredictOpenKey = "IS_CYRILL_PREDICT_OPEN";
    public static final String isShowScoreDialogKey = "IS_SHOW_SCORE_DIALOG";
    public static final String lastDailyReportKey = "LAST_DAILY_REPORT";
    public static final String inputHelperEmailKey = "INPUT_HELPER_EMAIL";
    public static final String defaultKeyboardSizeKey = "DEFAULT_KEYBOARD_SIZE";
    public static final String defaultCandidateSizeKey = "DEFAULT_CANDIDATE_SIZE";
    public static final String imeVoiceGuideKey = "IME_VOICE_GUIDE";
    public static final String isQuickToolGuideKey = "IS_QUICK_TOOL_GUIDE";
    public static final String quickTextStringKey = "QUICK_TEXT_STRING";
    public static final String fontSettingShowKey = "FONT_SETTING_SHOW";
    public static final String defaultFontKey = "DEFAULT_FONT";
    public static final String defaultFont2Key = "DEFAULT_FONT_2";
    public static final String defaultEnFontKey = "DEFAULT_EN_FONT";
    public static final String symbolGuideKey = "SYMBOL_GUIDE_KEY";
    /**
     * legacyPrefKeyAlt and legacyPrefKey hold the identical string and therefore name one entry.
     */
    public static final String legacyPrefKeyAlt = "ô¬";
    public static final String legacyPrefKey = "ô¬";
    public static final String isCommitFeedbackKey = "IS_COMMIT_FEEDBACK";
    /**
     * The two literals form a constant expression that is joined at compile time into a single
     * key, so this field is still a compile-time constant.
     */
    public static final String localSkinExtractKey = "701" + "LOCAL_SKIN_EXTRACT";
    public static final String pasteStringKey = "PASTE_STRING";
    public static final String bufferVersionKey = "BUFFER_VERSION";
    public static final String autoCorrectInstallTimeKey = "AUTO_CORRECT_INSTALL_TIME";
    public static final String isReplaceTextNeededKey = "IS_REPLACE_TEXT_NEEDED";

    /**
     * Keeps the _V1 suffix of currentKeyboardHeightKey and adds "_HOR", giving a separate entry
     * for the horizontal height.
     */
    public static final String currentKeyboardHeightHorKey = "CURRENT_KEYBOARD_HEIGHT_V1_HOR";
    public static final String verticalKeyHeightKey = "VERTICAL_KEY_HEIGHT";
    public static final String horizontalKeyHeightKey = "HORIZONTAL_KEY_HEIGHT";
    public static final String infoSuccessTimeKey = "INFO_SUCCESS_TIME";
    public static final String lastSuccessReplyKey = "LAST_SUCCESS_REPLY_V1";
    /**
     * The value "CURRENT_KEYBOARD_TYPE" differs from the constant's name, so lookups must go
     * through the constant.
     */
    public static final String keyboardTypeKey = "CURRENT_KEYBOARD_TYPE";
    public static final String isFirstRecognizedKey = "IS_FIRST_RECOGNIZED";

    /**
     * Shares only a prefix with miniSettingGoogleTranslateRedKey above, so the two are separate
     * entries.
     */
    public static final String miniSettingGoogleTranslateOpenKey = "MINI_SETTING_GOOGLE_TRANSLATE_OPEN";
    public static final String translateTypeKey = "TRANSLATE_TYPE";
    public static final String enterSkinHomeTimeKey = "ENTER_SKIN_HOME_TIME";
    public static final String enterSkinHomeTimeGuideShowKey = "ENTER_SKIN_HOME_TIME_GUIDE_SHOW";
    public static final String isJoinKeyGuideKey = "IS_JOIN_KEY_GUIDE";
    public static final String floatTranslateOutputKey = "FLOAT_TRANSLATE_OUTPUT_V1";
    public static final String isShowKzRowGuideKey = "IS_SHOW_KZ_ROW_GUIDE";
    public static final String isKzAutoCapsKey = "IS_KZ_AUTO_CAPS";
    public static final String isShowBoomTextGuideKey = "IS_SHOW_BOOM_TEXT_GUIDE";

    /**
     * There are number-type keys for EN, FR and AR, and view-type keys for EN and for Arabic and
     * Persian together in one shared key.
     */
    public static final String enNumberTypeKey = "EN_NUMBER_TYPE";
    public static final String frNumberTypeKey = "FR_NUMBER_TYPE";
    public static final String arNumberTypeKey = "AR_NUMBER_TYPE";
    public static final String arPersianNumberViewTypeKey = "AR_PERSIAN_NUMBER_VIEW_TYPE";
    public static final String enNumberViewTypeKey = "EN_NUMBER_VIEW_TYPE";
    public static final String gifTypeUpdateTimeKey = "GIF_TYPE_UPDATE_TIME";
    public static final String nightModeValueKey = "NIGHT_MODE_VALUE";
    public static final String toastExpressionManagerTimeKey = "TOAST_EXPRESSION_MANAGER_TIME";
    public static final String pushInfoKey = "PUSH_INFO";

    public static final String channelUpdateInfoKey = "CHANNEL_UPDATE_INFO";
    public static final String isExpressionUpdatedKey = "IS_EXPRESSION_UPDATED";
    /**
     * "PersianLayout" is the only camel-case key in this class.
     */
    public static final String persianLayoutKey = "PersianLayout";
    public static final String fontHelperEnSelectPosKey = "FONT_HELPER_EN_SELECT_POS";
    public static final String fontHelperArSelectPosKey = "FONT_HELPER_AR_SELECT_POS";
    public static final String isShowFontHelperScrollKey = "IS_SHOW_FONT_HELPER_SCROLL";
    public static final String hasShowAutoCorrectCommitKey = "HAS_SHOW_AUTO_CORRECT_COMMIT";
    /**
     * These are auto-correct commit switches for EN, AR, FR and FOUR. The GLOBAL variant of the
     * same pattern is declared in AppPackages.
     */
    public static final String isAutoCorrectCommitOpenEnKey = "IS_AUTO_CORRECT_COMMIT_OPEN_EN";
    public static final String isAutoCorrectCommitOpenArKey = "IS_AUTO_CORRECT_COMMIT_OPEN_AR";
    public static final String isAutoCorrectCommitOpenFrKey = "IS_AUTO_CORRECT_COMMIT_OPEN_FR";
    public static final String isAutoCorrectCommitOpenFourKey = "IS_AUTO_CORRECT_COMMIT_OPEN_FOUR";
    public static final String isAutoCorrectUpdateKey = "IS_AUTO_CORRECT_UPDATE";
    public static final String isSubscriptionKey = "IS_SUBSCRIPTION";
    public static final String isImeGuideShowKey = "IS_IME_GUIDE_SHOW";
}
