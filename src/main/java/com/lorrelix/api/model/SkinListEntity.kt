package com.lorrelix.api.model

import com.lorrelix.softkeyboard.skin.Skin

/** One page of the plain skin list. */
data class SkinListEntity(var result: Int = -1, var data: DataBean = DataBean()) {
    data class DataBean(var total: Int = 0, var skins: List<Skin> = emptyList())
}
