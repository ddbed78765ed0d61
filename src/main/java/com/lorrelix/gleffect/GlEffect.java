package com.lorrelix.gleffect;

import android.content.Context;
import android.graphics.Point;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * A keyboard effect drawn with OpenGL, made on devices fast enough for it (EffectHelper).
 */
public abstract class GlEffect {
    private static final String KEY_ENABLED = "IS_PARTICLE_OPEN";

    protected Context context;

    /** The user's particle effect switch (on unless turned off). */
    public static boolean isEnabled() {
        return PreferenceUtils.getBoolean(KEY_ENABLED, true);
    }

    public static void setEnabled(boolean enabled) {
        PreferenceUtils.putBoolean(KEY_ENABLED, enabled);
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Where the effect sits over the candidate strip of an area width x height whose strip is
     * itemHeight high.
     */
    public abstract Point measureCandidate(int width, int height, int itemHeight);

    /**
     * The size of an effect image.
     */
    public abstract Point measureImage(String imagePath);
}
