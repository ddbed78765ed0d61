package com.lorrelix.customskin

/**
 * A key effect chosen in the custom skin editor: the folder holding its "effect" subfolder, the
 * effect's name (empty when unknown) and whether it was read from a saved skin.
 */
data class EffectResult(val path: String, val name: String, val fromSkin: Boolean)
