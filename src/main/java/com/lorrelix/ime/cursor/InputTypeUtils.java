/*
 * Masks an editor's input type into its class and variation bits to answer two questions: whether
 * the field hides a password, and whether it takes only digits (number or phone).
 */
package com.lorrelix.ime.cursor;

import android.text.InputType;

/** Checks of an editor's input type. */
public final class InputTypeUtils {

    private InputTypeUtils() {
    }

    public static boolean isPassword(int inputType) {
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        // Each variation is tested together with its class because the variation bits mean
        // different things in each class; && binds tighter than ||, so text and number passwords
        // are separate alternatives.
        return inputClass == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || inputClass == InputType.TYPE_CLASS_NUMBER && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
    }

    public static boolean isNumber(int inputType) {
        int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        return inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_PHONE;
    }
}
