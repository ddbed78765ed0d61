/*
 * Top-level helpers that keep the paste history in the Room database, launching each database call
 * on AppCoroutineScope through runDbSafely with roomExceptionHandler. Clipboard text passes
 * through limitLength, which reports its length bucket and truncates it, before savePasteFromClip
 * stores it with a fresh timestamp. sortPasteList sets the order that reportDaily uses to trim the
 * table to MAX_COUNT before reporting counts. versionUpdate moves a history string kept in
 * preferences into the table once, then clears that preference.
 */
package com.lorrelix.puick.paste

import com.lorrelix.api.model.PasteInfo
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.AppCoroutineScope
import com.lorrelix.baselibrary.utils.EventTracker
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.data.AppDatabase
import com.lorrelix.data.roomExceptionHandler
import com.lorrelix.puick.lock.LockManager
import com.lorrelix.setting.DriveServiceHelper
import com.lorrelix.util.ClipboardUtil
import com.lorrelix.util.runDbSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

const val MAX_CONTENT_LENGTH = 50000
/**
 * Cap on stored entries: reportDaily trims the table to it, and versionUpdate imports no more than
 * the room left under it.
 */
const val MAX_COUNT = 200
const val MAX_PIN_COUNT = 100


fun reportDaily(event: String) {
    AppCoroutineScope.launch(roomExceptionHandler) {
        val list = runDbSafely {
            AppDatabase.getInstance(BaseApp.appContext).pasteDao().getAll()
        }
        val lockList = list.filter { it.lock }
        val editList = list.filter { it.isEdit }
        // Counts sent below come from the list read before trimming. After sorting, only indices 0
        // to 199 are kept, so the oldest unlocked entries go first. The newest entry and locked
        // ones are kept over older unlocked ones.
        if (list.size > MAX_COUNT) {
            val cutList = list.toMutableList()
            sortPasteList(cutList)
            val deleteList = cutList.filterIndexed { index, pasteInfo ->
                index >= MAX_COUNT
            }
            runDbSafely {
                AppDatabase.getInstance(BaseApp.appContext).pasteDao().deleteByIdList(deleteList)
            }
        }
        val lockState = if (!LockManager.isEnabled) "未启用密码"
        else when (LockManager.state) {
            1 -> if (LockManager.isLocked) "上锁_单次" else "启用_单次"
            2 -> if (LockManager.isLocked) "上锁_锁屏" else "启用_锁屏"
            3 -> if (LockManager.isLocked) "上锁_每次" else "启用_每次"
            else -> if (LockManager.isLocked) "上锁_单次" else "启用_单次"
        }
        EventTracker(BaseApp.appContext).setEvent(event)
                .addParam("PasteBoard_Pin", list.size.toString())
                .addParam("PasteBoard_Lock", lockList.size.toString())
                .addParam("PastePanel_Add", editList.size.toString())
                .addParam("pasteboard_lock", lockState)
                .send()
    }
}

fun deleteById(id: Int) {
    AppCoroutineScope.launch(roomExceptionHandler) {
        // Passes true for the flag that deleteByIdList exposes as showErrorToast.
        runDbSafely(true) {
            AppDatabase.getInstance(BaseApp.appContext).pasteDao().deleteById(id)
        }
    }
}

fun deleteByIdList(showErrorToast: Boolean, list: List<Int>) {
    AppCoroutineScope.launch(roomExceptionHandler) {
        runDbSafely(showErrorToast) {
            val dao = AppDatabase.getInstance(BaseApp.appContext).pasteDao()
            // The DAO deletes entity objects, so each id is wrapped in a PasteInfo that carries
            // only that id.
            val deleteList = list.map { PasteInfo(id = it) }
            dao.deleteByIdList(deleteList)
        }
    }
}

suspend fun suspendNoOp() {
}

/**
 * Puts the newest entry first, then the locked entries, then the rest, each group newest first.
 */
fun sortPasteList(list: MutableList<PasteInfo>) {
    if (list.isEmpty()) return
    var first = list[0]
    list.forEach {
        // The strict comparison keeps the earliest-listed entry when timestamps tie.
        if (first.timeStamp < it.timeStamp) first = it
    }
    list.remove(first)
    val locks = ArrayList<PasteInfo>()
    val noLocks = ArrayList<PasteInfo>()
    list.forEach {
        if (it.lock) locks.add(it) else noLocks.add(it)
    }
    locks.sortByDescending { it.timeStamp }
    noLocks.sortByDescending { it.timeStamp }
    list.clear()
    list.add(first)
    list.addAll(locks)
    list.addAll(noLocks)
}

fun queryLockedPasteList(mListener: DriveServiceHelper.DriveBackupPaste?) {
    AppCoroutineScope.launch(roomExceptionHandler) {
        val pasteDao = AppDatabase.getInstance(BaseApp.appContext).pasteDao()
        val result = runDbSafely { pasteDao.getLocked() }
        // The result goes to the listener on the coroutine's own dispatcher, not on Main as in
        // savePasteFromClip.
        mListener?.onResult(result)
    }
}

fun limitLength(text: String): String {
    val length = text.length
    // The length is reported before truncation, so a 60000-character text counts in the top bucket
    // and is then cut to 50000.
    reportSaveLength(length)
    return if (length > MAX_CONTENT_LENGTH) text.substring(0, MAX_CONTENT_LENGTH) else text
}

fun reportSaveLength(length: Int) {
    val range = when {
        length <= 5000 -> "(0,5000]"
        length <= 10000 -> "(5000,10000]"
        length <= 15000 -> "(10000,15000]"
        length <= 20000 -> "(15000,20000]"
        length <= 25000 -> "(20000,25000]"
        length <= 30000 -> "(25000,30000]"
        length <= 40000 -> "(30000,40000]"
        length <= 50000 -> "(40000,50000]"
        else -> "(5000+"
    }
    EventTracker(BaseApp.appContext).setEvent("PasteBoardNew")
            .addParam("saveLength", range)
            .send()
}

fun savePasteFromClip(text: String,
                      mListener: ClipboardUtil.onClipBoardChange? = null) {
    if ("" == text) return
    AppCoroutineScope.launch(roomExceptionHandler) {
        val dao = AppDatabase.getInstance(BaseApp.appContext).pasteDao()
        val save = limitLength(text)
        //pin 状态也应该保留
        val qs = runDbSafely { dao.findByContent(save) }
        val isDbPasteLock = qs?.lock ?: false
        runDbSafely {
            dao.replace(PasteInfo(
                    info = save,
                    timeStamp = System.currentTimeMillis(),
                    lock = isDbPasteLock))
        }
        mListener?.let {
            // The listener is called on the main thread after the write finishes.
            launch(Dispatchers.Main) {
                mListener.onTextChanged()
            }
        }
    }
}


fun updateTimeById(id: Int) {
    AppCoroutineScope.launch(roomExceptionHandler) {
        runDbSafely {
            // Setting the timestamp to now makes the entry the newest for sortPasteList.
            AppDatabase.getInstance(BaseApp.appContext).pasteDao().updateTimestamp(id,
                    System.currentTimeMillis())
        }
    }
}


fun versionUpdate() {
    AppCoroutineScope.launch(roomExceptionHandler) {
        val history = PreferenceUtils.getString("PASTE_STRING", "")
        if (history.isEmpty()) return@launch
        // The preference is cleared before the import, so a later call finds it empty and returns
        // at once.
        PreferenceUtils.putString("PASTE_STRING", "")
        val dao = AppDatabase.getInstance(BaseApp.appContext).pasteDao()
        val count = runDbSafely { dao.count() }
        if (count > MAX_COUNT) return@launch
        // Splits on a fixed two-character separator, and skips empty pieces below.
        val list = history.split("\u00f4\u00ac")
        if (list.isEmpty()) return@launch
        val newList: MutableList<PasteInfo> = mutableListOf()
        list.forEach {
            if ("" == it) return@forEach
            newList.add(
                    PasteInfo(info = limitLength(it),
                            timeStamp = list.indexOf(it).toLong()))
        }
        val insert: MutableList<PasteInfo> = mutableListOf()
        if (newList.size + count > MAX_COUNT) {
            // Takes the last free-slot entries from the end. For example, with count 150 and 80
            // new entries, it walks from index 79 down to 30, which is 50 entries.
            for (i in (newList.size - 1) downTo (newList.size - (MAX_COUNT - count))) {
                insert.add(newList[i])
            }
        } else {
            insert.addAll(newList)
        }
        runDbSafely { dao.replaceAll(insert) }
    }
}

fun insertAll(list: List<PasteInfo>) {
    AppCoroutineScope.launch(roomExceptionHandler) {
        runDbSafely {
            // Uses replace semantics, so the rows in the list go through the same DAO replace call
            // as versionUpdate.
            AppDatabase.getInstance(BaseApp.appContext).pasteDao().replaceAll(list)
        }
    }
}
