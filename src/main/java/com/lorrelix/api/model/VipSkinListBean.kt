package com.lorrelix.api.model

/** Prices of the VIP skins. */
data class VipSkinListBean(var result: Int = -1, var data: List<Item> = emptyList()) {
    data class Item(var name: String = "", var price: Int = 0)
}
