package com.lorrelix.util

import com.lorrelix.baselibrary.utils.toast.ToastUtil
import com.lorrelix.softkeyboard.iran.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a database block on the IO dispatcher and returns its result. A failure is passed on to
 * the caller's coroutine (whose exception handler records it); with showErrorToast the user is
 * first told that the operation failed.
 */
suspend fun <T> runDbSafely(showErrorToast: Boolean = false, block: suspend () -> T): T =
    withContext(Dispatchers.IO) {
        try {
            block()
        } catch (e: Exception) {
            if (showErrorToast) {
                ToastUtil.show(null, R.string.opera_fail)
            }
            throw e
        }
    }
