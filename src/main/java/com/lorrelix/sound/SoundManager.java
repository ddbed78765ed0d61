package com.lorrelix.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.SoundEffectConstants;
import android.view.View;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.setting.music.NativeMusicHelper;

import java.io.File;

/**
 * Plays the key sound: loads the chosen sound file (filesDir/music/&lt;name&gt;) into a SoundPool and
 * keeps the volume (0-100), vibration (on, and its length in ms) and on/off switches the settings give it.
 */
public class SoundManager {
    private static final SoundManager INSTANCE = new SoundManager();

    private SoundPool soundPool;
    private int soundId;
    private String soundName;
    private int volume = 50;
    private boolean vibrate;
    private int vibrateValue = 20;
    private boolean soundOn = true;
    private boolean enabled = true;

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    public synchronized void unload(Context context) {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        soundId = 0;
    }

    /**
     * Loads the named sound if its file is there; the built-in click has no file.
     */
    public synchronized void load(Context context, String name, boolean replace) {
        if (soundPool != null && !replace) {
            return;
        }
        unload(context);
        File file = NativeMusicHelper.getSoundFile(context, name);
        if (!file.isFile()) {
            return;
        }
        soundPool = new SoundPool.Builder().setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
                .build();
        soundId = soundPool.load(file.getAbsolutePath(), 1);
    }

    public void setSound(Context context, String name) {
        soundName = name;
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setVibrateValue(int vibrateValue) {
        this.vibrateValue = vibrateValue;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Saves the sound now in use as the selected one when it differs from the one saved before.
     */
    public void apply(Context context, String oldSound, String newSound) {
        if (newSound != null && !newSound.equals(oldSound)) {
            PreferenceUtils.putString(context, "selected_music", newSound);
        }
    }

    /** The key sound (the chosen sound, or the system click) and, if on, a short vibration. */
    public void playClickSound(View view) {
        play(view);
    }

    public void playLongPressSound(View view) {
        play(view);
    }

    private synchronized void play(View view) {
        if (!enabled) {
            return;
        }
        if (soundOn) {
            if (soundPool != null && soundId != 0) {
                float v = volume / 100f;
                soundPool.play(soundId, v, v, 1, 0, 1f);
            } else {
                view.playSoundEffect(SoundEffectConstants.CLICK);
            }
        }
        Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrate && vibrator != null) {
            long ms = Math.max(1, vibrateValue);
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(ms);
            }
        }
    }
}
