package com.lorrelix.ime.cursor;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * What Enter does to the word being composed, by the kind of field: ordinary text fields take
 * the word before their action, URL and e-mail fields drop it.
 */
public class EditorTypeChecker {

    public static boolean commitsOnEnter(EditorInfo info) {
        if (info == null || (info.inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
            return false;
        }
        return !clearsOnEnter(info);
    }

    public static boolean clearsOnEnter(EditorInfo info) {
        if (info == null) {
            return false;
        }
        int variation = info.inputType & InputType.TYPE_MASK_VARIATION;
        return variation == InputType.TYPE_TEXT_VARIATION_URI
                || variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
    }
}
