/*
 * Derives per-frame visual values for a pressed key from the key's own animator while skin key
 * animation is on. A font-scale animator yields a scale factor. A background-type animator yields
 * a tint mixed between the click color and a start color chosen by the current key skin. Both read
 * key.animator, such as the 0→1 float animator that KeyEffectManager.startKeyEffect creates, and
 * fall back to the finished state when it is absent or stopped.
 */
package com.lorrelix.keyboard;

import android.graphics.drawable.Drawable;

import com.lorrelix.baselibrary.utils.TintUtils;
import com.lorrelix.softkeyboard.skin.KeyAnimator;
import com.lorrelix.softkeyboard.skin.KeySkin;
import com.lorrelix.softkeyboard.skin.SkinManager;

class KeyAnimationHelper {
    /**
     * Returns 1.0 unless animation is on, the skin animator is a font-scale type and the key's
     * animator is running; in that case it returns the current animated value, which must be a
     * Float.
     */
    public static float getAnimatedScale(Keyboard.Key key) {
        float animatedScale = 1.0f;
        if (SkinManager.isKeyAnimationEnabled()) {
            KeyAnimator keyAnimator = SkinManager.getKeyAnimator();
            if (keyAnimator != null && keyAnimator.isTypeFontScale()) {
                if (key.animator != null && key.animator.isRunning()) {
                    animatedScale = (float) key.animator.getAnimatedValue();
                }
            }
        }
        return animatedScale;
    }

    public static void applyTint(Keyboard.Key key, Drawable curIcon) {
        if (SkinManager.isKeyAnimationEnabled()) {
            KeyAnimator keyAnimator = SkinManager.getKeyAnimator();
            if (keyAnimator != null && keyAnimator.isTypeBkg()) {
                float p;
                // When the animator is not running, p is 1, so the drawable gets the fully blended
                // color rather than staying untinted.
                if (key.animator != null && key.animator.isRunning()) {
                    p = key.animator.getAnimatedFraction();
                } else {
                    p = 1.0f;
                }
                Drawable curDrawable = curIcon.getCurrent();
                // Integer.MAX_VALUE marks an unset click color; the skin's value is cached on the
                // key the first time it is needed.
                if (key.clickColor == Integer.MAX_VALUE) {
                    key.clickColor = keyAnimator.getClickColor();
                }
                int initColor = keyAnimator.getInitColorInt();
                if (keyAnimator.tintType == 1) {
                    initColor = 0;
                }
                int startColor = 0;
                KeySkin keySkin = SkinManager.currentKeySkin;
                // A non-colorful key skin supplies its own color, or 0 when its background is
                // transparent; otherwise the animator's init color is used, which tintType 1
                // forces to 0.
                if (keySkin != null && !keySkin.isColorful()) {
                    if (!keySkin.isTransparentBkg()) {
                        startColor = keySkin.getColor();
                    }
                } else {
                    startColor = initColor;
                }
                int tintColor = TintUtils.blendColor(p, key.clickColor, startColor);
                TintUtils.tint(curDrawable, tintColor, keyAnimator.tintType);
            }
        }
    }
}
