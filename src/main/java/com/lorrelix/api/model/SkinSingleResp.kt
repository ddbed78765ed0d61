package com.lorrelix.api.model

import com.lorrelix.softkeyboard.skin.Skin

/** One page of skins (a category's skins or a search); total counts all matches. */
data class SkinSingleResp(var result: Int = -1, var data: DataBean = DataBean()) {
    data class DataBean(var total: Int = 0, var skins: List<Skin> = emptyList())
}
