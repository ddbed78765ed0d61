package com.lorrelix.api.model

/** One item of the gamepkg common list: a game's package name. */
data class GamePkgInfo(var pkg: String = "")
