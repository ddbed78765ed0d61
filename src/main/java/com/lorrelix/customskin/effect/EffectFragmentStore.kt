package com.lorrelix.customskin.effect

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns a [ViewModelStore] instance based on the [ownerDelegate] delegate
 * provided initially.
 *
 * @suppress
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
internal class EffectFragmentStore(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // The lazy owner is resolved once on first read, and later calls reuse that owner's store.
        return ownerDelegate.value.viewModelStore
    }
}
