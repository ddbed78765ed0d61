package com.lorrelix.keyboard;

import android.animation.ValueAnimator;

import com.lorrelix.softkeyboard.skin.KeyAnimator;
import com.lorrelix.softkeyboard.skin.SkinManager;

/**
 * The press animation of key-like views outside the key grid (panel keys and buttons): their text
 * and icon grow and shrink back.
 */
public final class KeyAnimation {
    /** Whether pressed views animate; on while the skin has a font-scale key animation. */
    public static boolean enabled;

    private KeyAnimation() {
    }

    /** A new scale animator (values from 1 up and back to 1) for the view of the given key name. */
    public static ValueAnimator createAnimator(String key) {
        KeyAnimator keyAnimator = SkinManager.getKeyAnimator();
        if (keyAnimator != null && keyAnimator.isTypeFontScale()) {
            return keyAnimator.getAnimator();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.2f, 1f);
        animator.setDuration(200);
        return animator;
    }
}
