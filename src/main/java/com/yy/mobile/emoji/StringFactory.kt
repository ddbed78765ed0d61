/*
 * Public wrappers that encode code point arrays into Strings through the internal encoder.
 */
package com.yy.mobile.emoji

fun encodeCodePoints(codePoints: IntArray, offset: Int, length: Int): String {
    return CodePointEncoder.encode(codePoints, offset, length)
}

/**
 * Joins each array's encoding with no separator; an empty list gives an empty String.
 */
fun List<IntArray>.encodeString(): String = joinToString(separator = "") { codePoints ->
    codePoints.encodeString()
}

fun IntArray.encodeString(): String {
    return encodeCodePoints(this, 0, this.size)
}
