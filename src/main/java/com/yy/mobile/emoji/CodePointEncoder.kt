/*
 * Builds a String from a slice of code points by writing each one's UTF-16 chars into one shared
 * buffer.
 */
package com.yy.mobile.emoji

internal object CodePointEncoder {
    fun encode(codePoints: IntArray?, offset: Int, count: Int): String {
        if (codePoints == null) {
            throw NullPointerException("codePoints == null")
        }
        // Or-ing the two values gives a negative result when either is negative, so one test
        // covers both.
        if (offset or count < 0 || count > codePoints.size - offset) {
            throw IndexOutOfBoundsException()
        }
        // Each code point needs at most two chars.
        val buffer = CharArray(count * 2)
        var j = 0
        val end = count + offset
        for (i in offset until end) {
            val codePoint = codePoints[i]
            val writeCount = CodePointUtils.writeChars(codePoint, buffer, j)
            j += writeCount
        }
        return String(buffer, 0, j)
    }
}
