package com.lorrelix.ime.cursor;

/**
 * Cursor and panel state of the keyboard: whether a panel covers the keys (selection updates are
 * then not matched), whether the GIF search takes the typing, whether cursor control is on and
 * whether auto-capitalisation is on.
 */
public class CursorController {

    private static final CursorController INSTANCE = new CursorController();

    private boolean panelShown;
    private boolean searchMode;
    private boolean enabled = true;
    private boolean auto = true;
    private boolean needRefresh;

    private CursorController() {
    }

    public static CursorController getInstance() {
        return INSTANCE;
    }

    public boolean isPanelShown() {
        return panelShown;
    }

    public void setPanelShown(boolean shown) {
        panelShown = shown;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    /** Whether cursor control is on (off e.g. while the emoji combine panel is open). */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the keyboard capitalises automatically at the start of a sentence. */
    public boolean isAutoCap() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    /** A prediction setting changed: the candidates are to be refreshed on the next input. */
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** Whether suggestions are offered automatically while typing (setting SETTING_AUTO_SUGGEST). */
    public boolean isAutoSuggestOn() {
        return com.lorrelix.baselibrary.utils.PreferenceUtils.getBoolean("SETTING_AUTO_SUGGEST", true);
    }

    /** Whether a space is added after a symbol picked from the suggestions (setting SETTING_AUTO_SPACE). */
    public boolean isSymbolSpaceOn() {
        return com.lorrelix.baselibrary.utils.PreferenceUtils.getBoolean("SETTING_AUTO_SPACE", true);
    }
}
