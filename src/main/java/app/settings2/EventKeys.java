/*
 * Gathers the string names of tracked events, their parameter keys and a few fixed parameter
 * values as compile-time constants. The strings are case-sensitive and mix styles such as
 * "BPEEngineLoad", "editCount" and "key_click", so code comparing them must match them exactly.
 * Many constants share one value: "from", "click", "action", "language", "history", "delete",
 * "search", "close" and "report" each appear under several names. A map or bundle given two of
 * them therefore keeps only the value put last. Because every field is inlined, other classes see
 * a changed value only once they are recompiled.
 */
package app.settings2;

/**
 * 打点key
 */
public class EventKeys {
    /**
     * languageKey and languageTypeKey both hold "language", and sourceKey, fromKey and fromPageKey
     * all hold "from", so each group names one and the same parameter.
     */
    public static final String bpeEngineLoadEvent = "BPEEngineLoad";
    public static final String languageKey = "language";
    public static final String sourceKey = "from";
    public static final String fromKey = "from";
    /**
     * These fixed values are upper-case or mixed-case, unlike the lower-case keys around them, so
     * an equals check must use the same case.
     */
    public static final String enValue = "EN";
    public static final String ruValue = "RU";
    public static final String kzLatinValue = "KZLatin";
    public static final String languageTypeKey = "language";
    public static final String fromPageKey = "from";
    /**
     * actionTypeKey, actionKey and searchActionKey below all hold "action", so they are the same
     * parameter name.
     */
    public static final String actionTypeKey = "action";
    public static final String eventKey = "event";

    /**
     * This group uses three styles, "OpenTimes", "NewUserLang" and "select_lang", and each is kept
     * exactly as written.
     */
    public static final String openTimesEvent = "OpenTimes";
    public static final String newUserLangKey = "NewUserLang";
    public static final String selectLangKey = "select_lang";

    /**
     * clickEvent holds "Click" with a capital letter, so it is a different string from the five
     * constants below that hold "click".
     */
    public static final String clickEvent = "Click";
    public static final String buttonClickEvent = "ButtonClick";
    public static final String slideTypeEvent = "SlideType";
    public static final String keyClickKey = "key_click";
    public static final String groupNameKey = "group_name";

    /**
     * editCountEvent and editEvent differ in both spelling and case ("editCount" versus "EDIT"),
     * and deleteActionKey holds the same "delete" as deleteKey below.
     */
    public static final String editCountEvent = "editCount";
    public static final String editEvent = "EDIT";
    public static final String deleteActionKey = "delete";
    public static final String sortKey = "sort";
    public static final String backupEvent = "Backup";
    public static final String initEngineEvent = "initEngine";
    public static final String initEngineDetailEvent = "initEngineDetail";

    public static final String calculatorKeyEvent = "On_Calculator_Key";
    public static final String calculatorClickKey = "click";

    public static final String userDictLoadEvent = "UserDictLoad";
    public static final String userDictKey = "user_dict";

    /**
     * Parameter keys here are snake_case, while failedValue and successValue are lower-case
     * values, unlike enValue and ruValue above.
     */
    public static final String onlineDictEvent = "onlineDict";
    public static final String downloadFileDetailEvent = "DownloadFileDetail";
    public static final String downloadFileResultEvent = "DownloadFileResult";
    public static final String errorKey = "error";
    public static final String downloadStateKey = "download_state";
    public static final String failedValue = "failed";
    public static final String successValue = "success";
    public static final String downloadTimeKey = "download_time";
    public static final String actionKey = "action";

    public static final String removedWordsVisitTimesEvent = "RemovedWordsVisitTimes";

    public static final String listFromKey = "list_from";
    public static final String managerFromKey = "manager_from";

    public static final String removeSuggestionsEvent = "RemoveSuggestions";
    public static final String onPackageKey = "on_package";
    public static final String offPackageKey = "off_package";
    public static final String inusePackageKey = "inuse_package";

    /**
     * setSkinEvent starts lower-case and skinSearchEvent upper-case, and closeKey here holds the
     * same "close" as closeActionKey below.
     */
    public static final String setSkinEvent = "setSkin";
    public static final String skinSearchEvent = "SkinSearch";
    public static final String skinSearchClickKey = "click";
    public static final String dialogKey = "dialog";
    public static final String keyAlphaKey = "key_alpha";
    public static final String keyBkgColorKey = "key_bkg_color";
    public static final String keyBkgKey = "key_bkg";
    public static final String keyboardBkgKey = "keyboard_bkg";
    public static final String keyboardBlurKey = "keyboard_blur";
    public static final String fontColorKey = "font_color";
    public static final String fontKey = "font";
    public static final String effectKey = "effect";
    public static final String userKey = "user";
    public static final String cacheKey = "cache";
    public static final String closeKey = "close";

    /**
     * searchTypeKey and searchKey both hold "search", and recentHistoryKey and historyKey both
     * hold "history". The target constants below are short lower-case names such as "ins" and
     * "vk", not package names, so they never equal an AppPackages value.
     */
    public static final String searchTypeKey = "search";
    public static final String searchCountKey = "search_count";
    public static final String facebookTarget = "facebook";
    public static final String telegramTarget = "telegram";
    public static final String whatsappTarget = "whatsapp";
    public static final String vkTarget = "vk";
    public static final String insTarget = "ins";
    public static final String messengerTarget = "messenger";
    public static final String diyPageTarget = "diy_page";
    public static final String skinPageTarget = "skin_page";
    public static final String faceTextTarget = "faceText";
    public static final String otherTarget = "other";
    public static final String popularKey = "popular";
    public static final String loveKey = "love";
    public static final String recentHistoryKey = "history";

    public static final String sendImageEvent = "SendImage";

    public static final String searchActionKey = "action";
    /**
     * handWriteArbEvent and calculatorKeyEvent use an "On_" prefix with capitalised words joined
     * by underscores, a third style beside camelCase and snake_case.
     */
    public static final String handWriteArbEvent = "On_HandWrite_Arb";
    public static final String transliterateEvent = "transliterate";
    public static final String onOffKey = "on_off";
    public static final String transliterateAloneKey = "transliterate_alone";
    public static final String countKey = "count";
    public static final String changerKey = "changer";
    public static final String classicKey = "classic";
    public static final String pickKey = "pick";

    public static final String pasteBoardNewEvent = "PasteBoardNew";
    public static final String quickInputNewEvent = "QuickInputNew";
    public static final String saveKey = "save";
    public static final String reeditKey = "reedit";
    public static final String deleteKey = "delete";

    /**
     * reportEvent and reportKey hold the same string, so the event name and the parameter name
     * cannot be told apart by value alone.
     */
    public static final String reportEvent = "report";
    public static final String reportKey = "report";

    public static final String stickerPackEvent = "StickerPack";
    public static final String stickerSendInAllEvent = "StickerSendInAll";
    /**
     * Three keys share the "commit" stem, and searchEventKey below holds "search_e", which is a
     * different string from searchKey's "search".
     */
    public static final String commitPositionKey = "commit_position";
    public static final String commitGroupKey = "commit_group";
    public static final String commitKey = "commit";
    public static final String shortcutLengthEvent = "ShortcutLength";
    public static final String saveLengthEvent = "saveLength";
    public static final String timeKey = "time";
    public static final String floatingKey = "floating";
    public static final String gifSearchEvent = "gif_search";
    public static final String openKey = "open";
    public static final String gifClickKey = "click";
    public static final String suggestionKey = "suggestion";
    public static final String searchKey = "search";
    public static final String searchEventKey = "search_e";
    public static final String recentKey = "recent";

    public static final String keyboardClickKey = "keyboard_click";

    public static final String appLangEvent = "AppLang";
    public static final String paramClickKey = "click";

    public static final String inputPreviewAdEvent = "InputPreviewAd";

    /**
     * "DIY_tools" keeps an upper-case prefix and an underscore, and closeActionKey repeats
     * closeKey's value.
     */
    public static final String diyToolsEvent = "DIY_tools";
    public static final String historyKey = "history";
    public static final String shareToKey = "shareto";
    public static final String closeActionKey = "close";

    public static final String mixAdSplashEvent = "MixAdSplash";
    public static final String numKey = "num";

    public static final String rateUsEvent = "RateUs";
    public static final String tagKey = "tag";

    public static final String splashEvent = "Splash";
    public static final String dictUpdateKey = "dict_update";
    public static final String adPromotionKey = "ad_promotion";
    /**
     * One of five constants holding "click", together with calculatorClickKey, skinSearchClickKey,
     * gifClickKey and paramClickKey.
     */
    public static final String splashClickKey = "click";

    public static final String ratePromptEvent = "RatePrompt";
    public static final String groupKey = "group";

    public static final String customSkinEvent = "customSkin";
    public static final String skinShareEvent = "SkinShare";
    public static final String skinBannerClickEvent = "SkinBannerClick";
    public static final String emojiBannerClickEvent = "EmojiBannerClick";
    public static final String emojiSearchEvent = "EmojiSearch";
    public static final String emojiKitchenEvent = "EmojiKitchen";

    public static final String shortcutContentClickEvent = "ShortcutContentClick";
    public static final String inputCandidateKey = "input_candidate";

    public static final String effectClickKey = "effect_click";

    public static final String fontClickKey = "font_click";

    public static final String sendKey = "send";

    public static final String onClickActionInGifsEvent = "onClickActionInGifs";
    public static final String onClickActionInGifsOnlineEvent = "onClickActionInGifsOnline";
    public static final String stickerPackDownloadTimesEvent = "StickerPackDownloadTimes";
    public static final String badWordsEvent = "BadWords";
    public static final String badWordsCountEvent = "BadWordsCount";
    public static final String incorrectWordsEvent = "IncorrectWords";
    public static final String incorrectWordsCountEvent = "IncorrectWordsCount";
    public static final String uploadSucceedEvent = "UploadSucceed";
    public static final String uploadFailedEvent = "UploadFailed";
    public static final String personalDictionaryEvent = "PersonalDictionary";
    public static final String restoreTimesEvent = "RestoreTimes";
    public static final String cursorTimeoutEvent = "CursorTimeout";
}
