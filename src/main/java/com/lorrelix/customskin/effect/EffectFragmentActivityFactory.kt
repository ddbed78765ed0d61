package com.lorrelix.customskin.effect

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Used by the by activityViewModels() Fragment property to return the default ViewModelProvider
 * factory which is provided by this [Fragment]'s [Activity].
 *
 * @suppress
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
internal class EffectFragmentActivityFactory(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Read on each call, so it must run after the fragment is attached; requireActivity throws
        // IllegalStateException before then.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
