/*
 * Decides from the device year class whether a GL surface effect exists, and routes size
 * measurements to it, falling back to empty points.
 */
package com.lorrelix.baseapp;

import android.content.Context;
import android.graphics.Point;

import com.lorrelix.gleffect.GlEffect;
import com.lorrelix.gleffect.surface.GlSurfaceEffect;

import effect.EffectRenderer;
import effect.EffectRendererImpl;

public class EffectHelper {
    public static int yearClass;
    public static GlEffect effect;


    public static EffectRenderer createEffectRenderer(Context context) {
        // yearClass is 0 until initEffect runs, so before that call, and on devices of year class
        // 2013 or older, null is returned.
        if (yearClass <= 2013) {
            return null;
        }
        return new EffectRendererImpl(context);
    }

    public static void initEffect(Context context) {
        yearClass = com.facebook.device.yearclass.YearClass.get(context);
        if (yearClass > 2013) {
            effect = new GlSurfaceEffect();
        }
        // A year class of 2013 or lower creates no effect here, and init is skipped while effect
        // is null.
        if (effect != null) {
            effect.init(context);
        }
    }

    public static boolean isEffectEnabled() {
        return false;
    }

    public static Point getCandidateSize(int width, int height, int itemHeight) {
        if (effect != null) {
            return effect.measureCandidate(width, height, itemHeight);
        } else {
            // Without an effect the size is new Point(), which is 0 by 0.
            return new Point();
        }
    }

    public static Point getImageSize(String imagePath) {
        if (effect != null) {
            return effect.measureImage(imagePath);
        } else {
            return new Point();
        }
    }
}
