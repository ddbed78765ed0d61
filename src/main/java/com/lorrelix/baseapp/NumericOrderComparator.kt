/*
 * Sorts strings by descending numeric value, so timestamp-named files list newest first.
 */
package com.lorrelix.baseapp

import java.util.Comparator

class NumericOrderComparator : Comparator<String> {
    /**
     * The arguments are swapped to get descending order; names that do not parse count as 0.
     */
    override fun compare(o1: String, o2: String): Int = compareValues(
        try {
            o2.toLong()
        } catch (e: Exception) {
            0L
        },
        try {
            o1.toLong()
        } catch (e: Exception) {
            0L
        }
    )
}
