package com.lorrelix.customskin.effect

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Used by the by viewModels() Fragment property to return the default ViewModel arguments
 * from the [ViewModelStoreOwner] (lifecycle 2.3 has no CreationExtras: its default factory is
 * built with the fragment's arguments or the activity's intent extras).
 *
 * If [ViewModelStoreOwner] is [HasDefaultViewModelProviderFactory], those arguments will be used.
 * Otherwise, will be used [Bundle.EMPTY].
 *
 * @suppress
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
internal class EffectFragmentViewModelExtras(
    private val extrasProducer: (() -> Bundle)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> Bundle {
    override fun invoke(): Bundle {
        // When a producer is supplied, the owner delegate is never read here.
        return extrasProducer?.invoke() ?: run {
            // Owners without default arguments get Bundle.EMPTY, not the fragment's extras,
            // unlike the factory fallback.
            val owner = ownerDelegate.value
            (owner as? HasDefaultViewModelProviderFactory)?.let { (it as? Fragment)?.arguments ?: (it as? Activity)?.intent?.extras }
                ?: Bundle.EMPTY
        }
    }
}
