/*
 * A shared coroutine exception handler that sends uncaught coroutine failures to Firebase
 * Crashlytics.
 */
package com.lorrelix.data

import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

val roomExceptionHandler: CoroutineExceptionHandler = object : CoroutineExceptionHandler,
    AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}
