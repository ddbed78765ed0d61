package com.lorrelix.puick.quick

import androidx.lifecycle.MutableLiveData
import com.lorrelix.api.model.QuickInfo

/** The quick text entries (shortcut and content) the keyboard offers while typing. */
val quickInfoData: MutableLiveData<List<QuickInfo>> = MutableLiveData()
