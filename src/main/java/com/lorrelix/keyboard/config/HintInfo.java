package com.lorrelix.keyboard.config;

/** The translate bar's default pair for a keyboard: source and target language, and the input hint. */
public class HintInfo {
    private final String language;
    private final String targetLanguage;
    private final String hint;

    public HintInfo(String language, String targetLanguage, String hint) {
        this.language = language;
        this.targetLanguage = targetLanguage;
        this.hint = hint;
    }

    public String getLanguage() {
        return language;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public String getHint() {
        return hint;
    }
}
