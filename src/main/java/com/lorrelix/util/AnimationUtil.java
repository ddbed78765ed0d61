package com.lorrelix.util;

import android.graphics.drawable.AnimationDrawable;

public class AnimationUtil {

    public static void stop(AnimationDrawable animation) {
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    /**
     * Stops the animation and detaches it, so its frames can be freed with the view gone.
     */
    public static void release(AnimationDrawable animation) {
        if (animation != null) {
            stop(animation);
            animation.setCallback(null);
        }
    }
}
