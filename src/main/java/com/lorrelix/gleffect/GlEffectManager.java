package com.lorrelix.gleffect;

/**
 * The GL key-effect state for the keyboard window: active while the window shows and the skin has
 * a GL effect; refresh() re-reads the effect after a skin change.
 */
public final class GlEffectManager {

    private static boolean windowShown;

    private GlEffectManager() {
    }

    /** Re-reads whether the GL layer draws, after the skin's effect changed. */
    public static void refresh() {
        GlEffects.setGlActive(windowShown && com.lorrelix.baseapp.EffectHelper.effect != null);
    }

    public static void onWindowShown() {
        windowShown = true;
        refresh();
    }

    public static void onWindowHidden() {
        windowShown = false;
        refresh();
    }

    public static boolean isEffectActive() {
        return GlEffects.isGlActive();
    }
}
