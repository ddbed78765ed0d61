/*
 * Follows the common-list envelope shape, but with a concrete item type that describes the splash:
 * whether it is on, a version, the image, and a package, link and p value for each of the top and
 * bottom.
 */
package com.lorrelix.api.model

import com.google.gson.annotations.SerializedName

/** The asia_ime_splash common list: the splash screen's image, links and packages. */
data class SplashItem(var result: Int = 0, var data: DataBean = DataBean()) {
    data class DataBean(var total: Int = 0, var items: List<ItemsBean> = emptyList()) {
        /**
         * The JSON key isOpen is mapped onto isIsOpen by SerializedName; without it, Gson would
         * look for a key named isIsOpen.
         */
        data class ItemsBean(
            @SerializedName("isOpen") var isIsOpen: Boolean = false,
            var _ver: Int = 0,
            var imgUrl: String? = null,
            var topApk: String? = null,
            var bottomApk: String? = null,
            var topUrl: String? = null,
            var bottomUrl: String? = null,
            var topP: String? = null,
            var bottomP: String? = null
        )
    }
}
