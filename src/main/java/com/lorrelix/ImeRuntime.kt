package com.lorrelix

import com.lorrelix.baselibrary.utils.PreferenceUtils
import java.io.File

/** Run-time switches of the keyboard: preloading, a developer's local dictionary, caps state. */
class ImeRuntime {
    companion object {
        /** Resources are loaded ahead of the keyboard's first showing. */
        fun isPreload(): Boolean = PreferenceUtils.getBoolean("IME_PRELOAD", false)

        /** A dictionary put in files/localDict/<language>.bin replaces the shipped one. */
        fun getLocalDictPath(language: String?): String =
            File(File(PreferenceUtils.getContext().filesDir, "localDict"), "$language.bin").absolutePath

        fun hasLocalDict(language: String?): Boolean = File(getLocalDictPath(language)).exists()

        /** 0 no caps, 1 first letter, 2 all caps: from the current shift state. */
        @JvmStatic
        var capState: Int = 0
    }
}
