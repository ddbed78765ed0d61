package com.lorrelix.customskin.me

import com.lorrelix.softkeyboard.skin.Skin

/**
 * The saved custom skins screen: the presenter loads the skins, the view shows them.
 */
interface MyCustomSkinContract {
    interface View2 {
        fun showSkins(skins: List<Skin>)
        fun showError(message: String)
    }

    interface Presenter {
        fun getLocalSkin()
        fun onDestroy()
    }
}
