/*
 * Records crash and exception details as text files in the app's internal "crash" directory. Both
 * public functions feed save2File, which runs on the IO dispatcher so callers return at once. It
 * maps the numeric crash type to a label and builds a five-line record. It then trims older files
 * and writes the record to a new file named by the current millisecond count.
 */
package com.lorrelix.baseapp

import com.lorrelix.baselibrary.AppCoroutineScope
import com.lorrelix.baselibrary.utils.StreamUtils
import com.lorrelix.baselibrary.utils.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okio.BufferedSink
import okio.buffer
import okio.sink
import java.io.File
import java.nio.charset.StandardCharsets

/**
 * 保存crash信息
 */
fun saveCrash(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?) {
    save2File(crashType, errorType, errorMessage, errorStack)
}

/**
 * 手动捕获异常
 */
fun saveException(e: Exception?) {
    // A null exception writes nothing.
    if (e == null){
        return
    }
    // Code 1 maps to the caught-exception label below, and the whole stack trace becomes the
    // errorStack field.
    save2File(1, e.javaClass.name, e.message, e.stackTraceToString())
}

private fun save2File(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?) {
    AppCoroutineScope.launch(Dispatchers.IO) {
        var sink: BufferedSink? = null
        try {
            // Codes 0 to 7 map to fixed labels; any other value, such as 8 or -1, becomes
            // "unknow".
            val type = when (crashType) {
                0 -> {
                    "Java crash"
                }
                1 -> {
                    "Java caught exception"
                }
                2 -> {
                    "Native crash"
                }
                3 -> {
                    "Unity error"
                }
                4 -> {
                    "ANR"
                }
                5 -> {
                    "Cocos JS error"
                }
                6 -> {
                    "Cocos Lua error"
                }
                7 -> {
                    "BLOCK"
                }
                else -> {
                    "unknow"
                }
            }
            val time = TimeUtils.getCurrentTime()
            val sb = StringBuilder()
            sb.append("time->$time\n")
            sb.append("crashType->$type\n")
            sb.append("errorType->$errorType\n")
            sb.append("errorMessage->$errorMessage\n")
            sb.append("errorStack->$errorStack\n\n")
            val dir = File(BaseApp.appContext.filesDir, "crash")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val crashs = dir.list()
            // Trimming runs only when two or more entries already exist; a single existing file is
            // left in place.
            if (crashs != null && crashs.size > 1) {
                // newest first; every older crash file is removed
                val sortedCrashs = crashs.sortedWith(NumericOrderComparator())
                sortedCrashs.forEachIndexed { index, s ->
                    if (index >= 1) {
                        val oldFile = File(dir, s)
                        println(oldFile.delete())
                    }
                }
            }
            // NumericOrderComparator parses this name, so a file named "250" sorts ahead of "100".
            val file = File(dir, System.currentTimeMillis().toString())
            if (!file.exists()) {
                file.createNewFile()
            }
            // false opens the file for overwrite, not append, so a record with the same
            // millisecond name is replaced.
            sink = file.sink(false).buffer()
            sink.writeString(sb.toString(), StandardCharsets.UTF_8)
            // Flush before the finally block, which closes the sink or is handed null if an
            // earlier step threw.
            sink.flush()
        } catch (t: Throwable) {
        } finally {
            StreamUtils.closeQuietly(sink)
        }
    }
}
