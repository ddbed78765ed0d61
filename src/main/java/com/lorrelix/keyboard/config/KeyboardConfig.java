/*
 * Describes one keyboard layout as a mutable object that a Builder fills in field by field and
 * then hands out as is. Most flags are read back unchanged, but several queries are derived: the
 * symbol and number flags together drive every restriction check, the dictionary name decides the
 * multi-file and mapping checks, and the alternate-layout switch picks which name getKeyboardName
 * returns. Four fields (enabled, downloaded, alternateLayout, showSideLabels) have no builder
 * method and change only through setters after build.
 */
package com.lorrelix.keyboard.config;

/**
 * What a keyboard is: its name, XML layout, language and dictionary, and how typing on it behaves.
 * Made with {@link #builder()}.
 */
public class KeyboardConfig {
    /**
     * Starts as "" and the builder turns a null name into "", so getName never returns null.
     */
    private String name = "";
    /**
     * Integer fields the builder never sets stay 0 and object fields stay null; only name is given
     * a non-null default.
     */
    private String type;
    private int xmlRes;
    private int imeCode;
    private String languageCode;
    private String dictionary;
    private String displayName;
    private HintInfo hintInfo;
    private boolean global;
    private boolean showCandidates;
    private boolean prediction;
    private boolean rtl;
    private int keyboardMode;
    private int inputType;
    private boolean composing;
    /**
     * Unlike the other flags, autoCorrect, autoSpace and enabled start true, so a builder that
     * never calls their methods leaves them on.
     */
    private boolean autoCorrect = true;
    private boolean learnWords;
    private boolean autoSpace = true;
    private boolean specialCase;
    private boolean symbol;
    private boolean number;
    /**
     * A ratio of 1 is the default; the builder stores any value it is given without checking its
     * range.
     */
    private float widthRatio = 1f;
    private boolean downloaded;
    private boolean enabled = true;
    private boolean alternateLayout;
    /**
     * showSideLabels starts false and is changed only through its setter.
     */
    private boolean showSideLabels;
    /** The keys' alternative characters for the engine, "a:àâä;e:éèêë" (see KeyPairParser); null for none. */
    private String keyMappings;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * One instance is filled in place: build returns it without a copy, so builder calls made
         * after build change the config already handed out, and two builds give the same object.
         */
        private final KeyboardConfig config = new KeyboardConfig();

        public Builder name(String name) {
            config.name = name == null ? "" : name;
            return this;
        }

        public Builder type(String type) {
            config.type = type;
            return this;
        }

        public Builder xmlRes(int xmlRes) {
            config.xmlRes = xmlRes;
            return this;
        }

        public Builder imeCode(int imeCode) {
            config.imeCode = imeCode;
            return this;
        }

        public Builder language(String languageCode) {
            config.languageCode = languageCode;
            return this;
        }

        public Builder dictionary(String dictionary) {
            config.dictionary = dictionary;
            return this;
        }

        public Builder displayName(String displayName) {
            config.displayName = displayName;
            return this;
        }

        public Builder hintInfo(HintInfo hintInfo) {
            config.hintInfo = hintInfo;
            return this;
        }

        public Builder global(boolean global) {
            config.global = global;
            return this;
        }

        public Builder showCandidates(boolean showCandidates) {
            config.showCandidates = showCandidates;
            return this;
        }

        public Builder prediction(boolean prediction) {
            config.prediction = prediction;
            return this;
        }

        public Builder rtl(boolean rtl) {
            config.rtl = rtl;
            return this;
        }

        public Builder keyboardMode(int keyboardMode) {
            config.keyboardMode = keyboardMode;
            return this;
        }

        public Builder inputType(int inputType) {
            config.inputType = inputType;
            return this;
        }

        public Builder composing(boolean composing) {
            config.composing = composing;
            return this;
        }

        public Builder autoCorrect(boolean autoCorrect) {
            config.autoCorrect = autoCorrect;
            return this;
        }

        public Builder learnWords(boolean learnWords) {
            config.learnWords = learnWords;
            return this;
        }

        public Builder autoSpace(boolean autoSpace) {
            config.autoSpace = autoSpace;
            return this;
        }

        public Builder specialCase(boolean specialCase) {
            config.specialCase = specialCase;
            return this;
        }

        public Builder symbol(boolean symbol) {
            config.symbol = symbol;
            return this;
        }

        public Builder number(boolean number) {
            config.number = number;
            return this;
        }

        public Builder keyMappings(String keyMappings) {
            config.keyMappings = keyMappings;
            return this;
        }

        public Builder widthRatio(float widthRatio) {
            config.widthRatio = widthRatio;
            return this;
        }

        public KeyboardConfig build() {
            return config;
        }
    }

    public String getName() {
        return name;
    }

    /** The keyboard name to switch to: the alternate layout's type when that is on, else the name. */
    public String getKeyboardName() {
        // For example, with alternateLayout on and type "x" this gives "x"; with type null, or
        // alternateLayout off, it falls back to the name.
        return alternateLayout && type != null ? type : name;
    }

    public String getType() {
        return type;
    }

    public int getXmlRes() {
        return xmlRes;
    }

    public int getImeCode() {
        return imeCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getDictionary() {
        return dictionary;
    }

    public String getDisplayName() {
        // May be null: there is no default and the builder stores null as given.
        return displayName;
    }

    public HintInfo getHintInfo() {
        return hintInfo;
    }

    public boolean isGlobal() {
        return global;
    }

    /** Global keyboards are downloaded from the server. */
    public boolean isOnline() {
        // Reads the same field as isGlobal, so the two always agree.
        return global;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Chinese needs several data files (mapping, cube, symbol) before it can be used. */
    public boolean isMultiFile() {
        // Calling equals on the literal makes a null dictionary give false instead of throwing.
        return "global_chinese".equals(dictionary);
    }

    /** Keys are turned into words through the keyboard's mapping file (Chinese). */
    public boolean isMappingEnabled() {
        // Mapping is on exactly when the dictionary is the multi-file one, so both checks change
        // together.
        return isMultiFile();
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        // Like enabled, this flag has no builder method and is changed only after build.
        this.downloaded = downloaded;
    }

    public boolean isShowCandidates() {
        return showCandidates;
    }

    /** Predictions stay on for this keyboard whatever the settings say. */
    public boolean isPredictAlwaysOn() {
        return prediction;
    }

    public boolean isRtl() {
        return rtl;
    }

    public int getKeyboardMode() {
        return keyboardMode;
    }

    public int getInputType() {
        return inputType;
    }

    public boolean isComposing() {
        return composing;
    }

    public boolean isAutoCorrect() {
        return autoCorrect;
    }

    public boolean isLearnWords() {
        return learnWords;
    }

    public boolean isAutoSpace() {
        return autoSpace;
    }

    public boolean isSpecialCase() {
        return specialCase;
    }

    public boolean isSymbolLayout() {
        return symbol;
    }

    public boolean isNumberLayout() {
        return number;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public String getKeyMappings() {
        // Returns the raw string as stored; splitting it into pairs is left to the caller.
        return keyMappings;
    }

    public boolean isAlternateLayout() {
        return alternateLayout;
    }

    public void setAlternateLayout(boolean alternateLayout) {
        // Switching this on makes getKeyboardName return the type instead of the name whenever a
        // type is set.
        this.alternateLayout = alternateLayout;
    }

    /** Whether keys show their second character (top or side label) in small type. */
    public boolean isShowSideLabels() {
        return showSideLabels;
    }

    public void setShowSideLabels(boolean showSideLabels) {
        this.showSideLabels = showSideLabels;
    }

    /** Symbol and number keyboards show no swipe, popup hint, settings popup or language switch. */
    public boolean isRestricted() {
        // True when either the symbol or the number flag is set; the swipe, single-language,
        // language-lock, guide and tip checks below return this value, and the popup hint check
        // returns its negation.
        return symbol || number;
    }

    public boolean isSwipeDisabled() {
        return isRestricted();
    }

    public boolean isSingleLanguage() {
        return isRestricted();
    }

    public boolean isLanguageLocked() {
        return isRestricted();
    }

    public boolean isPopupHintEnabled() {
        // This is the only inverted restriction check: restricted layouts return false here.
        return !isRestricted();
    }

    /** Symbol and number keyboards show no key or swipe guide. */
    public boolean isGuideDisabled() {
        return isRestricted();
    }

    /** Symbol and number keyboards show no tips. */
    public boolean isTipDisabled() {
        return isRestricted();
    }
}
