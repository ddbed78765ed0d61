/*
 * Binds each key sound and vibration control to a stored preference: switches and bars start from
 * ImeRingtoneManager's current values and write their key as the user changes them, and a radio
 * group lists the built-in click plus every file in the device sound folder.
 */
package com.lorrelix.setting.music;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.SimpleSeekBarChangeListener;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.softkeyboard.iran.R;

import ringtone.ImeRingtoneManager;

/**
 * Key sound and vibration: writes the settings {@link ImeRingtoneManager} reads (the keyboard
 * takes them as they change).
 */
public class VoVSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vov_setting);
        LorrelixToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.vov_title);
        toolbar.setBackClickListener(v -> finish());

        ImeRingtoneManager settings = ImeRingtoneManager.getInstance(this);
        bindSwitch(R.id.vov_enabled, "KEY_SOUND_ENABLED", settings.isEnabled());
        bindSwitch(R.id.vov_sound_on, "KEY_SOUND_ON", settings.isSoundOn());
        bindSwitch(R.id.vov_vibrate, "KEY_VIBRATE", settings.isVibrate());
        bindSeekBar(R.id.vov_volume, "KEY_SOUND_VOLUME", settings.getVolume());
        bindSeekBar(R.id.vov_vibrate_value, "KEY_VIBRATE_VALUE", settings.getVibrateValue());

        // The built-in click, then the sounds stored on the device.
        RadioGroup sounds = findViewById(R.id.vov_sounds);
        // Asking for any sound file first makes sure the folder exists; its parent is that folder,
        // and list() returns null when it can't be read, which leaves only the built-in entry.
        String[] files = NativeMusicHelper.getSoundFile(this, "keyclick").getParentFile().list();
        // Slot 0 is the built-in sound and the folder's files follow in list order: files
        // ["a.ogg", "b.ogg"] give names ["keyclick", "a.ogg", "b.ogg"].
        String[] names = new String[1 + (files == null ? 0 : files.length)];
        names[0] = "keyclick";
        for (int i = 1; i < names.length; i++) {
            names[i] = files[i - 1];
        }
        for (String name : names) {
            RadioButton button = new RadioButton(this);
            // Only the built-in entry gets a translated label; the value stored on a tap stays
            // "keyclick" either way.
            button.setText("keyclick".equals(name) ? getString(R.string.vov_sound_click) : name);
            sounds.addView(button);
            // The saved choice is checked before the listener is attached, so building the screen
            // writes nothing back.
            button.setChecked(name.equals(settings.getSoundName()));
            button.setOnCheckedChangeListener((b, checked) -> {
                if (checked) {
                    PreferenceUtils.putString(this, "KEY_SOUND_NAME", name);
                }
            });
        }
    }

    private void bindSwitch(int id, String key, boolean value) {
        Switch view = findViewById(id);
        // As with the sounds, the initial value is set before the listener, so only a user toggle
        // writes the key.
        view.setChecked(value);
        view.setOnCheckedChangeListener((b, checked) -> PreferenceUtils.putBoolean(this, key, checked));
    }

    /** The value (0-100) is written when the finger leaves the bar. */
    private void bindSeekBar(int id, String key, int value) {
        SeekBar view = findViewById(id);
        view.setProgress(value);
        view.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PreferenceUtils.putInt(VoVSettingActivity.this, key, seekBar.getProgress());
            }
        });
    }
}
