package com.lorrelix.puick.lock

import com.lorrelix.baselibrary.utils.PreferenceUtils

/**
 * The clipboard panel's password lock. When enabled, state says when the panel locks again:
 * 1 once (stays open after one unlock), 2 when the screen turns off, 3 every time it is opened.
 */
object LockManager {
    private const val KEY_ENABLED = "PASTE_LOCK_ENABLED"
    private const val KEY_STATE = "PASTE_LOCK_STATE"
    private const val KEY_LOCKED = "PASTE_LOCK_LOCKED"

    val isEnabled: Boolean
        get() = PreferenceUtils.getBoolean(KEY_ENABLED, false)

    val state: Int
        get() = PreferenceUtils.getInt(KEY_STATE, 1)

    var isLocked: Boolean
        get() = PreferenceUtils.getBoolean(KEY_LOCKED, false)
        set(value) = PreferenceUtils.putBoolean(KEY_LOCKED, value)
}
