/*
 * Styles a keyboard's keys from the current skin's KeyInfo map. applySkin first resets every key
 * and stops there for the default skin. Otherwise it finds a KeyInfo for each key through a chain
 * of lookups and applies its text color, text size, foreground and up icons and a pressed/normal
 * background. Keys with no match keep their reset state, except code -16, which takes the
 * background of the code -6 key.
 */
package com.lorrelix.keyboard;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lorrelix.keyboard.config.KeyboardConfig;
import mode.KeyboardMode;
import com.lorrelix.softkeyboard.skin.KeyInfo;
import com.lorrelix.softkeyboard.skin.SkinAware;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinSpec;

import java.util.List;
import java.util.Map;

public class ThemedKeyboard extends Keyboard implements SkinAware {

    public ThemedKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public ThemedKeyboard(Context context, int xmlLayoutResId, CharSequence layoutName, int cols) {
        super(context, xmlLayoutResId, layoutName, cols);
    }

    public ThemedKeyboard(Context context, KeyboardConfig config) {
        super(context,config);
    }

    @Nullable
    private KeyInfo resolveKeyInfo(Map<String, KeyInfo> keyInfo, String keyboardType, Keyboard.Key key, KeyInfo info) {

        if (info == null && KeyboardMode.getMode() == 3) {
            if ("latin_four".equals(keyboardType)) {
                info = keyInfo.get("latin" + key.codes[0]);
            }
        }

        if (info == null && KeyboardSettings.isEnglishMode() && key.codes[0] != -7) {
            info = keyInfo.get("english" + key.codes[0]);
        }

        return info == null ? KeyInfoResolver.resolve(keyInfo, keyboardType, key, info) : info;
    }

    @Override
    public void applySkin(Context context) {
        List<Keyboard.Key> keys = getKeys();
        for (Keyboard.Key targetKey : keys) {
            targetKey.resetSkin();
        }

        if (SkinManager.isDefaultSkin()) {
            return;
        }
        Map<String, KeyInfo> keyInfo = SkinManager.getKeyInfoMap();
        String keyboardType = KeyboardSettings.getKeyboardType();
        KeyInfo info = null;
        Keyboard.Key changeKey = null;
        for (Keyboard.Key key : keys) {
            int code = key.getPrimaryCode();
            if (key.codes[0] == -6) {
                changeKey = key;
            }
            KeyInfo customInfo = null;
            if (!TextUtils.isEmpty(keyboardType)) {
                customInfo = keyInfo.get(keyboardType + code);
            }

            info = resolveKeyInfo(keyInfo, keyboardType, key, customInfo);

            // As a last resort, codes -10 and -6 are looked up by their label, 123 and 39 by fixed
            // names, and any other code by its decimal string, such as "48".
            if (info == null) {
                if (code == -10 || code == -6) {
                    info = keyInfo.get(key.label);
                } else if (code == 123) {
                    info = keyInfo.get("leftBrace");
                } else if (code == 39) {
                    info = keyInfo.get("rightSingleQuoteMark");
                } else {
                    info = keyInfo.get(String.valueOf(code));
                }
            }
            // An English-mode function key with no entry borrows only the text color of the "123"
            // entry, in a fresh KeyInfo with no background names, so its background below becomes
            // null.
            if (KeyboardSettings.isEnglishMode() && info == null && key.isFunctionKey()) {
                KeyInfo mainInfo = keyInfo.get("123");

                if (mainInfo != null && !TextUtils.isEmpty(mainInfo.getTextColor())) {
                    info = new KeyInfo();
                    info.setTextColor(mainInfo.getTextColor());
                }
            }
            // changeKey is set during this same pass, so a background is copied only when a -6 key
            // comes earlier in getKeys().
            if (key.codes[0] == -16
                    && info == null) {
                key.resetSkin();
                // 符号键皮肤找不到配置的时候,clear掉皮肤,跟标签键使用同样的皮肤
                key.icon = null;
                if (changeKey != null) {
                    key.background = changeKey.background;
                }
            }

            if (info == null) {
                continue;
            }

            if (info.getTextColor() != null) {
                key.labelColorHex = info.getTextColor();
            }

            if (info.getTextSize() > 0) {
                key.labelSize = info.getTextSize();
            }

            // A failed or null drawable load leaves icon null and hasSkinIcon false; when there is
            // no fore icon name, key.icon is left as it is.
            if (!TextUtils.isEmpty(info.getForeIconName())) {
                String icon = info.getForeIconName();

                try {

                    key.icon = SkinManager.getDrawable(context, icon, 0);
                } catch (Exception e) {
                    key.icon = null;
                }
                if (key.icon != null) {
                    key.hasSkinIcon = true;
                } else {
                    key.hasSkinIcon = false;
                }
            }

            // The up icon is loaded only when the key has some icon set.
            if (key.icon != null) {
                if (!TextUtils.isEmpty(info.getUpIconName())) {
                    String icon = info.getUpIconName();
                    try {
                        key.upIcon = SkinManager.getDrawable(context, icon, 0);
                    } catch (Exception e) {
                        key.upIcon = null;
                    }
                }
            }

            String downName = info.getBkgDownIconName();
            String upName = info.getBkgUpIconName();
            // Both background names are required. The pressed state maps to the down image and the
            // empty state set maps to the up image, and any load failure leaves the key with no
            // background.
            if (TextUtils.isEmpty(downName) || TextUtils.isEmpty(upName)) {
                key.background = null;
            } else {
                try {
                    key.background = SkinManager.createStateDrawable(context,
                            new SkinSpec<>(new int[]{android.R.attr.state_pressed}, downName, 0),
                            new SkinSpec<>(new int[0], upName, 0));
                } catch (Exception e) {
                    key.background = null;
                }
            }
        }
    }

}
