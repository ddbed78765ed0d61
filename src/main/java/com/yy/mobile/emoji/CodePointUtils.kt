package com.yy.mobile.emoji

/**
 * UTF-16 code point helpers.
 */
object CodePointUtils {
    /**
     * The maximum value of a Unicode code point.
     */
    const val MAX_CODE_POINT = 0x10FFFF

    /**
     * The minimum value of a Unicode supplementary code point.
     */
    const val MIN_SUPPLEMENTARY_CODE_POINT = 0x010000

    /**
     * The minimum value of a Unicode high-surrogate code unit
     * in the UTF-16 encoding.
     */
    const val MIN_HIGH_SURROGATE = '\uD800'

    /**
     * The maximum value of a Unicode high-surrogate code unit
     * in the UTF-16 encoding.
     */
    const val MAX_HIGH_SURROGATE = '\uDBFF'

    /**
     * The minimum value of a Unicode low-surrogate code unit
     * in the UTF-16 encoding.
     */
    const val MIN_LOW_SURROGATE = '\uDC00'

    /**
     * The maximum value of a Unicode low-surrogate code unit
     * in the UTF-16 encoding.
     */
    const val MAX_LOW_SURROGATE = '\uDFFF'

    /**
     * The minimum value of a Unicode surrogate code unit
     * in the UTF-16 encoding.
     */
    const val MIN_SURROGATE = '\uD800'

    /**
     * The maximum value of a Unicode surrogate code unit
     * in the UTF-16 encoding.
     */
    const val MAX_SURROGATE = '\uDFFF'

    /**
     * Determines the number of `char` values needed to
     * represent the specified character (Unicode code point). If the
     * specified character is equal to or greater than 0x10000, then
     * the method returns 2. Otherwise, the method returns 1.
     *
     *
     * This method doesn't validate the specified character to be a
     * valid Unicode code point. The caller must validate the
     * character value using [.isValidCodePoint]
     * if necessary.
     *
     * @param   codePoint the character (Unicode code point) to be tested.
     * @return  2 if the character is a valid supplementary character; 1 otherwise.
     */
    fun charCount(codePoint: Int): Int {
        // There is no range check. Negative values give 1, and values above MAX_CODE_POINT give 2.
        return if (codePoint >= 0x10000) 2 else 1
    }

    /**
     * Returns the code point at the given index of the
     * `CharSequence`. If the `char` value at
     * the given index in the `CharSequence` is in the
     * high-surrogate range, the following index is less than the
     * length of the `CharSequence`, and the
     * `char` value at the following index is in the
     * low-surrogate range, then the supplementary code point
     * corresponding to this surrogate pair is returned. Otherwise,
     * the `char` value at the given index is returned.
     *
     * @param seq a sequence of `char` values (Unicode code
     * units)
     * @param index the index to the `char` values (Unicode
     * code units) in `seq` to be converted
     * @return the Unicode code point at the given index of the
     * `CharSequence`.
     * @throws IndexOutOfBoundsException if `index`
     *     is negative or not less than
     *     [CharSequence.length].
     */
    fun codePointAt(seq: CharSequence, index: Int): Int {
        val c1 = seq[index]
        if (isHighSurrogate(c1)) {
            // A high surrogate at the last index has no partner and falls through to return alone.
            if (index + 1 < seq.length) {
                val c2 = seq[index + 1]
                if (isLowSurrogate(c2)) {
                    return toCodePoint(c1, c2)
                }
            }
        }
        // This is also reached for an unpaired high surrogate or a lone low surrogate, which comes
        // back as its own code unit value.
        return c1.code
    }

    /**
     * Returns the leading surrogate (a high surrogate code unit) of the
     * surrogate pair representing the specified supplementary character
     * (Unicode code point) in the UTF-16 encoding. If the specified character
     * is not a supplementary character, an unspecified `char` is returned.
     *
     * @param   codePoint a supplementary character (Unicode code point)
     * @return  the leading surrogate code unit used to represent the
     * character in the UTF-16 encoding
     */
    fun highSurrogate(codePoint: Int): Char {
        // Subtracting 0x10000 ushr 10 (0x40) from 0xD800 folds the supplementary offset into one
        // constant. For 0x1F600: 0x7D + 0xD7C0 = 0xD83D.
        return ((codePoint ushr 10) + (MIN_HIGH_SURROGATE.code - (MIN_SUPPLEMENTARY_CODE_POINT ushr 10))).toChar()
    }

    /**
     * Determines whether the specified character (Unicode code point)
     * is in the Basic Multilingual Plane (BMP).
     * Such code points can be represented using a single `char`.
     *
     * @param  codePoint the character (Unicode code point) to be tested
     * @return `true` if the specified code point is between
     * 0x0000 and 0xFFFF inclusive;
     * `false` otherwise.
     */
    fun isBmpCodePoint(codePoint: Int): Boolean {
        // ushr treats a negative codePoint as a large unsigned value, so every negative input
        // gives false.
        return codePoint ushr 16 == 0
        // Optimized form of:
        //     codePoint >= 0x0000 && codePoint <= 0xFFFF
    }

    /**
     * Determines if the given `char` value is a high-surrogate code unit
     * (also known as *leading-surrogate code unit*).
     * Such values do not represent characters by themselves, but are used
     * in the representation of supplementary characters
     * in the UTF-16 encoding.
     *
     * @param  ch the `char` value to be tested.
     * @return `true` if the `char` value is between
     * [MIN_HIGH_SURROGATE] and
     * [MAX_HIGH_SURROGATE] inclusive;
     * `false` otherwise.
     */
    fun isHighSurrogate(ch: Char): Boolean {
        // MAX_HIGH_SURROGATE + 1 == MIN_LOW_SURROGATE
        return ch >= '\uD800' && ch < '\uDC00'
    }

    /**
     * Determines if the given `char` value is a low-surrogate
     * code unit (also known as *trailing-surrogate code unit*).
     * Such values do not represent characters by themselves, but are
     * used in the representation of supplementary characters
     * in the UTF-16 encoding.
     *
     * @param  ch the `char` value to be tested.
     * @return `true` if the `char` value is between
     * [MIN_LOW_SURROGATE] and
     * [MAX_LOW_SURROGATE] inclusive;
     * `false` otherwise.
     */
    fun isLowSurrogate(ch: Char): Boolean {
        // 0xE000 is MAX_LOW_SURROGATE + 1, so the upper bound is exclusive.
        return ch >= '\uDC00' && ch < '\uE000'
    }

    /**
     * Determines whether the specified code point is a valid
     * Unicode code point value.
     *
     * @param  codePoint the Unicode code point to be tested
     * @return `true` if the specified code point value is between
     * 0 and [MAX_CODE_POINT] inclusive;
     * `false` otherwise.
     */
    fun isValidCodePoint(codePoint: Int): Boolean {
        // Optimized form of:
        //     codePoint >= 0 && codePoint <= MAX_CODE_POINT
        val plane = codePoint ushr 16
        // Planes 0 to 0x10 are valid. Negative values become huge after ushr, so they fail as
        // well.
        return plane < 0x11
    }

    /**
     * Returns the trailing surrogate (a low surrogate code unit) of the
     * surrogate pair representing the specified supplementary character
     * (Unicode code point) in the UTF-16 encoding. If the specified character
     * is not a supplementary character, an unspecified `char` is returned.
     *
     * @param   codePoint a supplementary character (Unicode code point)
     * @return  the trailing surrogate code unit used to represent the
     * character in the UTF-16 encoding
     */
    fun lowSurrogate(codePoint: Int): Char {
        // Subtracting 0x10000 never changes the low 10 bits, so they are used directly. For
        // 0x1F600: 0x200 + 0xDC00 = 0xDE00.
        return ((codePoint and 0x3ff) + MIN_LOW_SURROGATE.code).toChar()
    }

    /**
     * Converts the specified character (Unicode code point) to its
     * UTF-16 representation stored in a `char` array. If
     * the specified code point is a BMP (Basic Multilingual Plane or
     * Plane 0) value, the resulting `char` array has
     * the same value as `codePoint`. If the specified code
     * point is a supplementary code point, the resulting
     * `char` array has the corresponding surrogate pair.
     *
     * @param   codePoint a Unicode code point
     * @return  a `char` array having
     * `codePoint`'s UTF-16 representation.
     * @throws  IllegalArgumentException if the specified
     * `codePoint` is not a valid Unicode code point.
     */
    fun toChars(codePoint: Int): CharArray? {
        // Lone surrogate values 0xD800 to 0xDFFF also pass this test and are returned unchanged as
        // a single char.
        if (isBmpCodePoint(codePoint)) {
            return charArrayOf(codePoint.toChar())
        } else if (isValidCodePoint(codePoint)) {
            // Only 0x10000 to 0x10FFFF reaches this point, and each such value needs a surrogate
            // pair.
            val result = CharArray(2)
            toSurrogates(codePoint, result, 0)
            return result
        } else {
            // Negative values and values above MAX_CODE_POINT end here.
            throw IllegalArgumentException()
        }
    }

    /**
     * Writes the UTF-16 representation of `codePoint` into `dst` starting at `dstIndex`.
     * @param codePoint a Unicode code point
     * @return the number of `char` values written (1 or 2)
     * @throws IllegalArgumentException if `codePoint` is not a valid Unicode code point.
     */
    fun writeChars(codePoint: Int, dst: CharArray, dstIndex: Int): Int {
        // dst needs one free slot for a BMP value and two for a supplementary one. Callers advance
        // their index by the returned count. As in toChars, lone surrogate values are written
        // unchanged.
        return if (isBmpCodePoint(codePoint)) {
            dst[dstIndex] = codePoint.toChar()
            1
        } else if (isValidCodePoint(codePoint)) {
            toSurrogates(codePoint, dst, dstIndex)
            2
        } else {
            throw IllegalArgumentException()
        }
    }

    /**
     * 搜索的数值减去 0x10000 产生 20 个 bit 的数值  高低 surrogate 混合处理
     * Converts the specified surrogate pair to its supplementary code
     * point value. This method does not validate the specified
     * surrogate pair.
     *
     * @param  high the high-surrogate code unit
     * @param  low the low-surrogate code unit
     * @return the supplementary code point composed from the
     * specified surrogate pair.
     */
    fun toCodePoint(high: Char, low: Char): Int { // Optimized form of:
        // return ((high - MIN_HIGH_SURROGATE) << 10)
        //         + (low - MIN_LOW_SURROGATE)
        //         + MIN_SUPPLEMENTARY_CODE_POINT;
        return (high.code shl 10) + low.code + (MIN_SUPPLEMENTARY_CODE_POINT - (MIN_HIGH_SURROGATE.code shl 10) - MIN_LOW_SURROGATE.code)
    }

    /**
     * Stores the surrogate pair of the specified supplementary character
     * in `dst[dstIndex]` (high-surrogate) and `dst[dstIndex+1]` (low-surrogate).
     * @param   codePoint the character (Unicode code point) to be converted.
     * @param   dst an array of `char` in which the `codePoint`'s UTF-16
     * value is stored.
     * @param   dstIndex the start index into the `dst` array where the
     * converted value is stored.
     * @exception  IndexOutOfBoundsException if `dst` at `dstIndex` doesn't
     * have enough array elements to store the resulting `char` values. (If
     * `dstIndex` is equal to `dst.length-1`, the
     * high-surrogate value is not stored in
     * `dst[dstIndex]`.)
     */
    fun toSurrogates(codePoint: Int, dst: CharArray, dstIndex: Int) {
        // The low surrogate goes first, so when dstIndex is the last index the write throws before
        // dst[dstIndex] is changed.
        dst[dstIndex + 1] = lowSurrogate(codePoint)
        dst[dstIndex] = highSurrogate(codePoint)
    }
}
