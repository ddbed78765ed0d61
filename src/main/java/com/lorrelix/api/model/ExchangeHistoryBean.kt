/*
 * Wraps a code, a message and a list of exchange records.
 */
package com.lorrelix.api.model

/** The past coin exchanges. */
data class ExchangeHistoryBean(var code: Int = -1, var msg: String? = null, var data: List<Item> = emptyList()) {
    /**
     * Each record pairs a reward with a coin count and a time.
     */
    data class Item(var reward: String? = null, var coins: Int = 0, var time: Long = 0)
}
