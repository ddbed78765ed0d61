package com.lorrelix.puick.quick

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.lorrelix.api.model.QuickInfo
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.data.AppDatabase

/** The quick text entries (shortcut and content) the keyboard offers while typing. */
val quickInfoData: MutableLiveData<List<QuickInfo>> = MutableLiveData()

@Volatile
private var quickInfoLoaded = false

/** Reads the quick text entries from the database into [quickInfoData], once until [reset]. */
fun refresh(context: Context?) {
    if (quickInfoLoaded) return
    quickInfoLoaded = true
    val appContext = context?.applicationContext ?: PreferenceUtils.getContext()
    Thread {
        try {
            quickInfoData.postValue(AppDatabase.getInstance(appContext).quickInfoDao().getAll())
        } catch (e: Exception) {
            quickInfoLoaded = false
        }
    }.start()
}

/** The next [refresh] reads the database again (after the quick texts were changed). */
fun reset() {
    quickInfoLoaded = false
}
