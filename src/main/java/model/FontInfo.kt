package model

/**
 * One entry of the keyboard font list: its type and version, the font file name ("default" for
 * the built-in font), and its preview, a text label or a drawable.
 */
class FontInfo(val type: Int, val version: Int, val name: String) {
    var label: String? = null
    var drawableId: Int = 0

    constructor(type: Int, version: Int, name: String, label: String) : this(type, version, name) {
        this.label = label
    }

    constructor(type: Int, version: Int, name: String, drawableId: Int) : this(type, version, name) {
        this.drawableId = drawableId
    }
}
