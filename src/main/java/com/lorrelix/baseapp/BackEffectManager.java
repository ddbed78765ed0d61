package com.lorrelix.baseapp;

import android.view.View;

/**
 * The skin's back effect (an SVGA animation behind the keys, from the skin's effect/back folder):
 * whether the current skin has one and the folder applied to the keyboard container.
 */
public final class BackEffectManager {

    public static final BackEffectManager INSTANCE = new BackEffectManager();

    private boolean hasBackEffect;
    private String effectDir = "";

    private BackEffectManager() {
    }

    public void setHasBackEffect(boolean has) {
        hasBackEffect = has;
    }

    public boolean hasBackEffect() {
        return hasBackEffect;
    }

    /** Applies the effect folder ("" for none) to the container: it is redrawn with it. */
    public void apply(String svgaDir, View container) {
        effectDir = svgaDir == null ? "" : svgaDir;
        if (container != null) {
            container.invalidate();
        }
    }

    /** The effect folder now applied, "" when none. */
    public String getEffectDir() {
        return effectDir;
    }
}
