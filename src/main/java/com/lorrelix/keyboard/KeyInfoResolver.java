package com.lorrelix.keyboard;

import android.text.TextUtils;

import com.lorrelix.softkeyboard.skin.KeyInfo;

import java.util.Map;

/** Further look-ups of a key's skin entry: by keyboard type and label, as skins name letter keys. */
final class KeyInfoResolver {
    private KeyInfoResolver() {
    }

    static KeyInfo resolve(Map<String, KeyInfo> keyInfo, String keyboardType, Keyboard.Key key, KeyInfo info) {
        if (info != null || TextUtils.isEmpty(key.label)) {
            return info;
        }
        if (!TextUtils.isEmpty(keyboardType)) {
            info = keyInfo.get(keyboardType + key.label);
        }
        return info;
    }
}
