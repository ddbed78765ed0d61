package com.lorrelix.softkeyboard;

import android.content.Context;
import android.view.View;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * Toolbar, suggestion bar, number row and background state of the keyboard, re-read from the
 * settings after each keyboard switch; restoreLayout() lays the container out again with it.
 */
public class ToolbarState {

    private static ToolbarState instance;

    private final Context context;
    private boolean toolbarShown = true;
    private boolean suggestionBarShown = true;
    private boolean numberRowShown;
    private boolean followKeyBackground;

    private ToolbarState(Context context) {
        this.context = context;
    }

    public static synchronized ToolbarState get(Context context) {
        if (instance == null) {
            instance = new ToolbarState(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void updateToolbar() {
        toolbarShown = PreferenceUtils.getBoolean(context, "IS_TOOLBAR_SHOW", true);
    }

    public void updateSuggestionBar() {
        suggestionBarShown = PreferenceUtils.getBoolean(context, "IS_SUGGESTION_SHOW", true);
    }

    public void updateNumberRow() {
        numberRowShown = PreferenceUtils.getBoolean(context, "IS_NUMBER_ROW", false);
    }

    public void updateBackground() {
        followKeyBackground = com.lorrelix.softkeyboard.skin.SkinManager.followKeyBackground;
    }

    /** Lays the keyboard container out again with the current state. */
    public void restoreLayout(View container) {
        if (container != null) {
            container.requestLayout();
        }
    }

    public boolean isToolbarShown() {
        return toolbarShown;
    }

    public boolean isSuggestionBarShown() {
        return suggestionBarShown;
    }

    public boolean isNumberRowShown() {
        return numberRowShown;
    }
}
