package com.lorrelix.gleffect;

/** Whether the GL effect layer is drawing (set by the GL effect while it renders). */
public final class GlEffects {

    private static volatile boolean glActive;

    private GlEffects() {
    }

    public static boolean isGlActive() {
        return glActive;
    }

    public static void setGlActive(boolean active) {
        glActive = active;
    }
}
