package com.lorrelix.api.model

/** A transliteration kept in the disk cache, usable for a week after it was fetched. */
class TransliterateCacheBean {
    @JvmField var time: Long = 0
    @JvmField var candidates: List<String> = emptyList()

    fun isAvailable(): Boolean =
        candidates.isNotEmpty() && System.currentTimeMillis() - time < MAX_AGE

    companion object {
        private const val MAX_AGE = 7L * 24 * 60 * 60 * 1000

        @JvmField
        val emptyBean = TransliterateCacheBean()
    }
}
