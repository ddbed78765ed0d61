package com.lorrelix.quicktext

import android.content.Context
import com.lorrelix.api.model.PasteInfo
import com.lorrelix.baselibrary.AppCoroutineScope
import com.lorrelix.data.AppDatabase
import com.lorrelix.data.roomExceptionHandler
import com.lorrelix.util.runDbSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Reads (or pins) the clipboard history off the main thread and hands it back on the main thread. */
object PasteHistory {

    fun interface Callback {
        fun onLoaded(history: List<PasteInfo>)
    }

    @JvmStatic
    fun load(context: Context, callback: Callback) {
        AppCoroutineScope.launch(roomExceptionHandler) {
            val history = runDbSafely { AppDatabase.getInstance(context).pasteDao().getAll() }
            launch(Dispatchers.Main) { callback.onLoaded(history) }
        }
    }

    /** Pins a clip (lock, and its time now: kept at the top and through the clean-up) or unpins it. */
    @JvmStatic
    fun pin(context: Context, id: Int, lock: Boolean, done: Runnable) {
        AppCoroutineScope.launch(roomExceptionHandler) {
            val dao = AppDatabase.getInstance(context).pasteDao()
            runDbSafely { if (lock) dao.updateLockAndTime(id, true, System.currentTimeMillis()) else dao.updateLock(id, false) }
            launch(Dispatchers.Main) { done.run() }
        }
    }
}
