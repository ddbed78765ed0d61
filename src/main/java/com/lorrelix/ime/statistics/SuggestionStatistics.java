package com.lorrelix.ime.statistics;

import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Statistics of suggestion use. */
public final class SuggestionStatistics {

    private SuggestionStatistics() {
    }

    /** A learned suggestion was deleted by dragging it to the delete zone. */
    public static void reportDelete(String word, String mode, String type) {
        new EventTracker(PreferenceUtils.getContext()).event("Suggestion_Delete")
                .param("Mode", mode).param("Type", type).param("Length", word == null ? 0 : word.length()).send();
    }
}
