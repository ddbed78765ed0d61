package com.lorrelix.api.model

/** A colour offered as a skin search word: its name (searched), English name (reported), value. */
data class ColorItem(var name: String = "", var enName: String = "", var color: Int = 0)
