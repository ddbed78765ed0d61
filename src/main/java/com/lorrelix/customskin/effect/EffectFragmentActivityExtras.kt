package com.lorrelix.customskin.effect

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Used by the by activityViewModels() Fragment property to return the default ViewModel
 * CreationExtras provided by this [Fragment]'s [Activity].
 *
 * @suppress
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
internal class EffectFragmentActivityExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // An explicit producer takes priority; otherwise the activity's extras are read on every
        // call, and requireActivity throws if the fragment is not attached.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
