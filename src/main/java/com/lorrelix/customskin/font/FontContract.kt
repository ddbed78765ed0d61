package com.lorrelix.customskin.font

import model.FontInfo

/**
 * The keyboard font screen: the presenter loads the font list, the view shows it.
 */
interface FontContract {
    interface View2 {
        fun showFonts(fonts: List<FontInfo>)
        fun showError(message: String)
    }

    interface Presenter {
        fun loadFonts()
        fun onDestroy()
    }
}
