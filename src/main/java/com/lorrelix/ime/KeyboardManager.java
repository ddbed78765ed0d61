package com.lorrelix.ime;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrelix.keyboard.config.ConfigManager;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.softkeyboard.SoftKeyboard2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The keyboard switcher: keeps one keyboard per layout config of the app's list (built by
 * KeyboardApp), switches to the one named for a field, and tells its listener of the change.
 */
public class KeyboardManager {

    /** Told when the layout list is built and when another keyboard becomes current. */
    public interface KeyboardSwitcherListener {
        void onKeyboardConfigsBuilt(@NonNull List<KeyboardConfig> configs);

        void onKeyboardChanged(@NonNull SoftKeyboard2 switchedKeyboard, @Nullable SoftKeyboard2 oldKeyboard);
    }

    private final Context context;
    private final KeyboardSwitcherListener listener;
    private final Map<String, SoftKeyboard2> keyboards = new HashMap<>();
    private List<KeyboardConfig> configs = new ArrayList<>();
    private SoftKeyboard2 currentKeyboard;
    private KeyboardConfig currentConfig;
    private boolean specialMode;

    public KeyboardManager(Context context, KeyboardSwitcherListener listener) {
        this.context = context;
        this.listener = listener;
        reload();
    }

    /** Reads the layout list again and drops the keyboards built from the old one. */
    public void reload() {
        keyboards.clear();
        configs = new ArrayList<>();
        if (KeyboardApp.instance != null) {
            configs.addAll(KeyboardApp.instance.getKeyboardConfigSet().getConfigs());
        }
        listener.onKeyboardConfigsBuilt(configs);
    }

    /** In special mode (a system password field) the keyboard is marked secure. */
    public void setSpecialMode(boolean special) {
        specialMode = special;
        if (currentKeyboard != null) {
            currentKeyboard.setSecure(special);
        }
    }

    @Nullable
    private KeyboardConfig findConfig(String name) {
        for (KeyboardConfig config : configs) {
            if (config.getName().equals(name)) {
                return config;
            }
        }
        return configs.isEmpty() ? null : configs.get(0);
    }

    /**
     * Makes the keyboard of the named layout current ("persian", "english", "number" ...); an
     * unknown name gives the first layout of the list.
     */
    public void switchKeyboard(EditorInfo editorInfo, String name) {
        KeyboardConfig config = findConfig(name);
        if (config == null) {
            return;
        }
        SoftKeyboard2 keyboard = keyboards.get(config.getName());
        if (keyboard == null) {
            keyboard = build(config);
            keyboards.put(config.getName(), keyboard);
        }
        keyboard.setSecure(specialMode);
        SoftKeyboard2 old = currentKeyboard;
        currentKeyboard = keyboard;
        currentConfig = config;
        listener.onKeyboardChanged(keyboard, old);
    }

    @Nullable
    public SoftKeyboard2 getCurrentKeyboard() {
        return currentKeyboard;
    }

    /** The built keyboard of the named layout ("latin" ...), or null when it is not built. */
    @Nullable
    public SoftKeyboard2 getKeyboard(String name) {
        return keyboards.get(name);
    }

    /** Builds the keyboard of a config outside the list and keeps it under the config's name. */
    @NonNull
    public SoftKeyboard2 addKeyboard(KeyboardConfig config) {
        SoftKeyboard2 keyboard = build(config);
        keyboards.put(config.getName(), keyboard);
        return keyboard;
    }

    /** Builds the keyboard of a config at the stored height scale (ConfigManager). */
    private SoftKeyboard2 build(KeyboardConfig config) {
        SoftKeyboard2 keyboard = new SoftKeyboard2(context, config);
        keyboard.updateHeight(Math.round(keyboard.getHeight() * ConfigManager.INSTANCE.getScale()), keyboard.getHeightMode());
        return keyboard;
    }

    /** Shifts or unshifts the current keyboard. */
    public void setShifted(boolean shifted) {
        if (currentKeyboard != null) {
            currentKeyboard.setShifted(shifted);
        }
    }

    /** Builds the current layout's keyboard again for the editor, e.g. after {@link #clear()} for a new skin. */
    public void onStartInput(EditorInfo editorInfo) {
        if (currentConfig != null) {
            switchKeyboard(editorInfo, currentConfig.getName());
        }
    }

    /** Drops the built keyboards, so each is built again from its config at its next switch. */
    public void clear() {
        keyboards.clear();
    }

    /** The built keyboards of the letter layouts. */
    public SoftKeyboard2[] getMainKeyboards() {
        return collectKeyboards(false);
    }

    /** The built keyboards of the symbol and number layouts. */
    public SoftKeyboard2[] getExtraKeyboards() {
        return collectKeyboards(true);
    }

    private SoftKeyboard2[] collectKeyboards(boolean extra) {
        List<SoftKeyboard2> list = new ArrayList<>();
        for (SoftKeyboard2 keyboard : keyboards.values()) {
            KeyboardConfig config = keyboard.getConfig();
            if ((config.isSymbolLayout() || config.isNumberLayout()) == extra) {
                list.add(keyboard);
            }
        }
        return list.toArray(new SoftKeyboard2[0]);
    }

    @NonNull
    public KeyboardConfig getKeyboardConfig() {
        return currentConfig != null ? currentConfig : KeyboardConfig.builder().build();
    }

    /** The name of the current layout, or null before the first switch. */
    @Nullable
    public String getCurrentImeCode() {
        return currentConfig != null ? currentConfig.getName() : null;
    }
}
