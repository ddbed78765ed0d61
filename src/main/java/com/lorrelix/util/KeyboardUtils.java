package com.lorrelix.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.common.util.info.DeviceInfo;

import java.util.List;

/**
 * The id reports know this user by; whether this app's keyboard is enabled in the system's input
 * method list, and whether it is the selected (default) input method.
 */
public class KeyboardUtils {

    /**
     * The id reports know this user by: the device id.
     */
    public static String getUserId() {
        return DeviceInfo.getDeviceId(PreferenceUtils.getContext());
    }

    public static boolean isImeEnabled(Context context, InputMethodManager imm) {
        if (imm == null) {
            return false;
        }
        List<InputMethodInfo> enabled = imm.getEnabledInputMethodList();
        if (enabled == null) {
            return false;
        }
        for (InputMethodInfo info : enabled) {
            if (context.getPackageName().equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImeSelected(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        int slash = id.indexOf('/');
        String pkg = slash >= 0 ? id.substring(0, slash) : id;
        return context.getPackageName().equals(pkg);
    }
}
