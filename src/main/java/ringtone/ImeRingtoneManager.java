package ringtone;

import android.content.Context;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * The key sound the user chose: its name ("keyclick" is the built-in click, "special" an online
 * sound), whether key sounds are on, their volume (0-100), key vibration and its strength, as saved
 * in the preferences.
 */
public class ImeRingtoneManager {
    private static volatile ImeRingtoneManager instance;
    private final Context context;

    private ImeRingtoneManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImeRingtoneManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ImeRingtoneManager.class) {
                if (instance == null) {
                    instance = new ImeRingtoneManager(context);
                }
            }
        }
        return instance;
    }

    public String getSoundName() {
        return PreferenceUtils.getString(context, "KEY_SOUND_NAME", "keyclick");
    }

    public boolean isEnabled() {
        return PreferenceUtils.getBoolean(context, "KEY_SOUND_ENABLED", true);
    }

    public int getVolume() {
        return PreferenceUtils.getInt(context, "KEY_SOUND_VOLUME", 50);
    }

    public boolean isVibrate() {
        return PreferenceUtils.getBoolean(context, "KEY_VIBRATE", false);
    }

    public int getVibrateValue() {
        return PreferenceUtils.getInt(context, "KEY_VIBRATE_VALUE", 20);
    }

    public boolean isSoundOn() {
        return PreferenceUtils.getBoolean(context, "KEY_SOUND_ON", true);
    }
}
