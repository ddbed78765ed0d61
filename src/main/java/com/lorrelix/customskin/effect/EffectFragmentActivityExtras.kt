package com.lorrelix.customskin.effect

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Used by the by activityViewModels() Fragment property to return the default ViewModel
 * arguments provided by this [Fragment]'s [Activity] (its intent extras, which lifecycle 2.3's
 * default factory is built with; CreationExtras came only in lifecycle 2.5).
 *
 * @suppress
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
internal class EffectFragmentActivityExtras(
    private val extrasProducer: (() -> Bundle)?,
    private val fragment: Fragment
) : () -> Bundle {
    override fun invoke(): Bundle {
        // An explicit producer takes priority; otherwise the activity's extras are read on every
        // call, and requireActivity throws if the fragment is not attached.
        return extrasProducer?.invoke() ?: (fragment.requireActivity().intent?.extras ?: Bundle.EMPTY)
    }
}
