package com.lorrelix.customskin.effect

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns a [ViewModelStoreOwner] instance based on the [ownerProducer] function
 * provided initially.
 *
 * @suppress
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
internal class EffectFragmentOwner(
    private val ownerProducer: () -> Any
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        // Unchecked cast: a producer returning anything other than a ViewModelStoreOwner fails
        // here with ClassCastException.
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}
