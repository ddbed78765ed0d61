package com.lorrelix.pic.expression

import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.data.AppDatabase

/** Counts for the daily report of the expression (GIF) board. */
object ExpressionStats {

    /** How many GIFs are in the recently sent list (table GifRecord). Blocking: call off the main thread. */
    fun getRecentCount(): Int = AppDatabase.getInstance(PreferenceUtils.getContext()).gifDao().count()
}
