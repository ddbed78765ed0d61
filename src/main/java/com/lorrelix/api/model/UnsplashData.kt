package com.lorrelix.api.model

/** A web photo looked up through the app's own server. */
data class UnsplashData<T>(var code: Int = 0, var data: T? = null)
