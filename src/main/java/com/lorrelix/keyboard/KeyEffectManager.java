/*
 * Loads particle emitters for the current skin from its effect/key folder and plays one over a key
 * when the key is marked as pending an effect. loadEffects fills a map keyed by file name, and
 * reloadEffects fills the static map. startKeyEffect picks an emitter by key category and drives
 * it with a 0→1 ValueAnimator that steps the particles each frame and redraws the key. The static
 * map must be loaded before startKeyEffect is called with a null map, or nothing plays.
 */
package com.lorrelix.keyboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.text.TextUtils;

import com.lorrelix.baselibrary.SoftKeyboardContext;
import com.lorrelix.baselibrary.utils.StreamUtils;
import com.lorrelix.gleffect.key.KeyParticleEmitter;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class KeyEffectManager {
    /**
     * Holds the emitters of the current skin keyed by file name without ".p"; startKeyEffect uses
     * this map when it is given no map of its own.
     */
    private static final Map<String, KeyParticleEmitter> effects = new HashMap<>();

    /**
     * Picks an emitter in this order, moving to the next step whenever a map entry is missing:
     * "space" for code -7, "fun" for function keys, "t9" for layout type 2 or the number layouts,
     * then "def". Returns null when the key is not pending an effect.
     */
    private static KeyParticleEmitter selectEffect(Map<String, KeyParticleEmitter> effects, Keyboard.Key key) {

        if (key == null) {
            return null;
        }

        if (!key.effectPending) {
            return null;
        }

        // Clearing the pending flag here means a disabled key is not examined again until
        // something sets the flag again.
        if (key.isEffectDisabled()) {
            key.effectPending = false;
            return null;
        }

        if (key.codes[0] == -7) {
            KeyParticleEmitter spaceEffect = effects.get("space");
            if (spaceEffect != null) {
                return spaceEffect;
            }
        }

        if (key.isFunctionKey()) {
            KeyParticleEmitter funEffect = effects.get("fun");
            if (funEffect != null) {
                return funEffect;
            }
        }

        Keyboard keyboard = key.getKeyboard();
        if (keyboard != null) {
            String layoutName = keyboard.getLayoutName();
            if (keyboard.getLayoutType() == 2
                    || "number".equals(layoutName)
                    || "number_arabic".equals(layoutName)) {
                KeyParticleEmitter t9Effect = effects.get("t9");
                if (t9Effect != null) {
                    return t9Effect;
                }
            }
        }

        return effects.get("def");

    }

    public static void startKeyEffect(KeyboardView keyboardView,
                                      Keyboard.Key key,
                                      Map<String, KeyParticleEmitter> effectMap) {
        Map<String, KeyParticleEmitter> effects = effectMap;
        if (effects == null) {
            effects = KeyEffectManager.effects;
        }
        final KeyParticleEmitter effect = selectEffect(effects, key);
        if (effect == null) {
            return;
        }

        // The emitter instance and animator are made once per key and reused; if either is missing
        // or the selected emitter changed, both are rebuilt.
        if (key.animator == null || key.effect == null || key.effect.emitter != effect) {
            // end() fires the old onAnimationEnd listener, so the key is marked dirty before its
            // animator is replaced. The new listeners capture this call's keyboardView and keep it
            // until the next rebuild.
            if (key.animator != null && key.animator.isRunning()) {
                key.animator.end();
            }
            key.effect = new KeyParticleEmitter.Instance(effect);
            ValueAnimator updateAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            updateAnimator.setRepeatCount(0);
            key.animator = updateAnimator;
            updateAnimator.addUpdateListener(animation -> updateEffect(key, effect, keyboardView, animation));
            key.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    keyboardView.markKeyDirty(key, true);
                }
            });
        }

        if (key.animator.isRunning()) {
            key.animator.end();
        }
        key.effectPending = false;
        // Key coordinates are relative to the keyboard content, so the view's padding is added to
        // place the particles in view coordinates.
        key.effect.setBounds(key.x + keyboardView.getPaddingLeft(),
                key.y + keyboardView.getPaddingTop(), key.width, key.height);
        effect.start(key.effect);
        // The duration is read only after effect.start(...), so it reflects the instance as start
        // leaves it.
        key.animator.setDuration(key.effect.duration);
        key.animator.start();
    }

    /**
     * Steps the emitter by the time since the previous frame. For example, play times of 32 then
     * 48 ms give an intervalMs of 16 and a seconds argument of 0.016. The key is invalidated every
     * frame, even when it has no effect instance.
     */
    private static void updateEffect(Keyboard.Key key, KeyParticleEmitter effect, KeyboardView
            keyboardView, ValueAnimator animation) {
        if (key.effect != null) {
            long totalMs = animation.getCurrentPlayTime();
            int intervalMs = (int) (totalMs - key.effect.lastPlayTime);
            key.effect.lastPlayTime = totalMs;
            effect.update(key.effect, intervalMs / 1000.0f, intervalMs);
        }
        keyboardView.invalidateKey(key);
    }

    public static void reloadEffects() {
        loadEffects(effects, null);
    }

    /**
     * A null path resolves to the current skin's directory plus "effect". The map is cleared
     * before any check, so having no skin, a missing "key" folder or an unlistable directory all
     * leave it empty.
     */
    public static void loadEffects(Map<String, KeyParticleEmitter> effects,
                                   String path) {
        if (path == null) {
            Skin skin = SkinManager.getCurrentSkin();
            if (skin != null &&
                    !TextUtils.isEmpty(skin.getName())) {
                path = SkinManager.getSkinDir(SoftKeyboardContext.getInstance(),
                        skin) + "effect";
            }
        }
        effects.clear();

        if (TextUtils.isEmpty(path)) {
            return;
        }

        File keyEffectDirectory = new File(path, "key");

        if (!keyEffectDirectory.exists()) {
            return;
        }

        File[] particleFiles = keyEffectDirectory.listFiles();
        if (particleFiles == null) {
            return;
        }
        for (File particleFile : particleFiles) {
            if (!particleFile.getName().endsWith(".p")) {
                continue;
            }
            FileReader fileReader = null;
            BufferedReader reader = null;
            try {
                fileReader = new FileReader(particleFile);
                reader = new BufferedReader(fileReader);
                KeyParticleEmitter effect = new KeyParticleEmitter(reader);
                effect.prepare();
                // replaceAll removes every ".p" in the name, so "space.p" becomes "space" but
                // "a.pb.p" becomes "ab". A file that fails to parse or prepare is skipped
                // silently.
                effects.put(particleFile.getName().replaceAll("\\.p", ""), effect);
            } catch (Exception ignored) {
            } finally {
                StreamUtils.closeQuietly(reader);
                StreamUtils.closeQuietly(fileReader);
            }
        }
    }
}
