/*
 * Sends two analytics events, for a tap on a helper item and for the helper closing. Each call
 * builds a new EventTracker and tags the event with the helper type; a tap also carries the tapped
 * text.
 */
package com.lorrelix.ime.view;

import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Analytics of the input helper: an item tapped, the helper closed. */
public final class InputHelperReporter {

    private InputHelperReporter() {
    }

    public static void reportClick(String text, int helperType) {
        new EventTracker(PreferenceUtils.getContext()).event("Input_Helper_Click")
                .param("Type", helperType).param("Text", text).send();
    }

    public static void reportClose(int helperType) {
        new EventTracker(PreferenceUtils.getContext()).event("Input_Helper_Close")
                .param("Type", helperType).send();
    }
}
