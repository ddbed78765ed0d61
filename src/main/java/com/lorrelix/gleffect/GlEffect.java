package com.lorrelix.gleffect;

import android.content.Context;
import android.graphics.Point;

/**
 * A keyboard effect drawn with OpenGL, made on devices fast enough for it (EffectHelper).
 */
public abstract class GlEffect {
    protected Context context;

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
