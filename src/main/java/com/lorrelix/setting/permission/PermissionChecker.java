/*
 * Reports whether the app holds a runtime permission, using the shared keyboard context, and
 * answers false whenever that context is not set.
 */
package com.lorrelix.setting.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.lorrelix.baselibrary.SoftKeyboardContext;

/** Runtime permission checks for the keyboard (the voice key needs RECORD_AUDIO). */
public class PermissionChecker {

    /**
     * Static-only helper, never instantiated.
     */
    private PermissionChecker() {
    }

    public static boolean isPermissionGranted(String permission) {
        Context context = SoftKeyboardContext.getInstance();
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
