package com.lorrelix.customskin.effect

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Used by the by viewModels() Fragment property to return the default ViewModel CreationExtras
 * from the [ViewModelStoreOwner].
 *
 * If [ViewModelStoreOwner] is [HasDefaultViewModelProviderFactory], will be
 * used [HasDefaultViewModelProviderFactory.getDefaultViewModelCreationExtras].
 * Otherwise, will be used [CreationExtras.Empty].
 *
 * @suppress
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
internal class EffectFragmentViewModelExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // When a producer is supplied, the owner delegate is never read here.
        return extrasProducer?.invoke() ?: run {
            // Owners without default extras get CreationExtras.Empty, not the fragment's extras,
            // unlike the factory fallback.
            val owner = ownerDelegate.value
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    }
}
