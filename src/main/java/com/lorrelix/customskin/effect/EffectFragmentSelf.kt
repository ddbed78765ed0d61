package com.lorrelix.customskin.effect

import androidx.fragment.app.Fragment

/**
 * Used by the by viewModels() Fragment property to return the Fragment which owns this store
 *
 * @suppress
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
internal class EffectFragmentSelf(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        // The same fragment instance is returned on every call; nothing new is created.
        return fragment
    }
}
