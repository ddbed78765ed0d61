package com.lorrelix.api.model

import com.lorrelix.softkeyboard.skin.Skin

/**
 * One page of the skin home (api/skin/get_categories/): special categories, categories with
 * their top skins, banners and ads. total counts all categories.
 */
data class NewSkinListEntity(var result: Int = -1, var data: DataBean = DataBean()) {
    data class DataBean(
        var total: Int = 0,
        var name: String? = null,
        var special_categories: List<SpecialCategoriesBean> = emptyList(),
        var categories: List<CategoriesBean> = emptyList(),
        var banners: List<Skin> = emptyList(),
        var ads: List<Skin> = emptyList()
    ) {
        data class SpecialCategoriesBean(
            var id: Int = 0,
            var name: String? = null,
            var remark: String? = null,
            var top_skins: List<Skin> = emptyList()
        )

        data class CategoriesBean(
            var id: Int = 0,
            var name: String? = null,
            var remark: String? = null,
            var top_skins: List<Skin> = emptyList()
        )
    }
}
