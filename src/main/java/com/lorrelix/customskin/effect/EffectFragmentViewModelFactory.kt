package com.lorrelix.customskin.effect

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Used by the by viewModels() Fragment property to return the default ViewModel Factory
 * from the [ViewModelStoreOwner].
 *
 * If [ViewModelStoreOwner] is [HasDefaultViewModelProviderFactory], will be
 * used [HasDefaultViewModelProviderFactory.getDefaultViewModelProviderFactory].
 * Otherwise, will be used [Fragment.getDefaultViewModelProviderFactory]
 *
 * @suppress
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
internal class EffectFragmentViewModelFactory(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // No producer override exists here, so the owner is always resolved.
        val owner = ownerDelegate.value
        // An owner without a default factory falls back to the fragment's factory, so the result
        // is never null.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.getDefaultViewModelProviderFactory()
    }
}
