/*
 * Holds a photo's id, size, colour and description, its image links in three sizes, and its user.
 */
package com.lorrelix.api.model

/** One photo of a web photo search. */
data class UnsplashJson(
    var id: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var color: String? = null,
    var description: String? = null,
    var urls: Urls = Urls(),
    var user: User = User()
) {
    /**
     * Three sizes of the same image; each link may be null.
     */
    data class Urls(var full: String? = null, var regular: String? = null, var small: String? = null)

    /**
     * The user's name, which may be null.
     */
    data class User(var name: String? = null)
}
