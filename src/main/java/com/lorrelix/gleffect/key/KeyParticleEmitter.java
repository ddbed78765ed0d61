package com.lorrelix.gleffect.key;

import android.graphics.Canvas;
import android.graphics.Color;

import com.lorrelix.softkeyboard.skin.KeySkin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A key-press effect read from a skin's particle file (effect/key/*.p, the particle editor's text
 * format: "- Name -" section headers followed by "name: value" lines). The pressed key pops: it
 * grows to the file's scale and back over its duration, tinted with its colour.
 */
public class KeyParticleEmitter {
    private long duration = 300;
    private float scale = 1.2f;
    private int color = Color.WHITE;
    private boolean prepared;

    public KeyParticleEmitter(BufferedReader reader) throws IOException {
        String section = "";
        float[] tint = new float[3];
        int tintCount = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("- ") && line.endsWith(" -")) {
                section = line.substring(2, line.length() - 2).trim();
                continue;
            }
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            try {
                if ("Duration".equals(section) && "lowMin".equals(name)) {
                    duration = (long) Float.parseFloat(value);
                } else if ("Scale".equals(section) && "highMax".equals(name)) {
                    scale = Float.parseFloat(value);
                } else if ("Tint".equals(section) && name.startsWith("colors") && !"colorsCount".equals(name)
                        && tintCount < 3) {
                    tint[tintCount++] = Float.parseFloat(value);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        if (tintCount == 3) {
            color = Color.rgb((int) (tint[0] * 255), (int) (tint[1] * 255), (int) (tint[2] * 255));
        }
    }

    /** Checks the values read; a duration or scale out of range takes the default. */
    public void prepare() {
        if (duration <= 0) {
            duration = 300;
        }
        if (scale <= 0) {
            scale = 1.2f;
        }
        prepared = true;
    }

    /** Starts the effect on a key's instance. */
    public void start(Instance instance) {
        if (!prepared) {
            prepare();
        }
        instance.duration = duration;
        instance.elapsed = 0;
        instance.lastPlayTime = 0;
        instance.color = color;
        instance.depth = 1f;
        instance.skin = SkinManager.currentKeySkin != null ? SkinManager.currentKeySkin : new KeySkin();
    }

    /** Advances the instance by the given time: its scale goes up to the peak and back. */
    public void update(Instance instance, float deltaSeconds, int deltaMs) {
        instance.elapsed = Math.min(instance.duration, instance.elapsed + deltaMs);
        float t = instance.duration == 0 ? 1f : (float) instance.elapsed / instance.duration;
        float peak = t < 0.5f ? t * 2 : (1 - t) * 2;
        instance.depth = 1f + (scale - 1f) * peak;
    }

    /** The effect running on one key. */
    public static class Instance {
        public final KeyParticleEmitter emitter;
        public KeySkin skin = new KeySkin();
        public int color;
        /** The key's current scale; keys further up are drawn later. */
        public float depth = 1f;
        public long duration;
        public long lastPlayTime;
        long elapsed;
        private int left;
        private int top;
        private int width;
        private int height;

        public Instance(KeyParticleEmitter emitter) {
            this.emitter = emitter;
        }

        public void setBounds(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        /** Moves the canvas to the key and scales it about the key's centre. */
        public void applyTransform(Canvas canvas) {
            canvas.translate(left, top);
            canvas.scale(depth, depth, width / 2f, height / 2f);
        }
    }
}
