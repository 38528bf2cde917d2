/*
 * Supplies the CreationExtras used when building a ViewModel, worked out afresh on each call.
 */
package sk.callevia.app.ui.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class ViewModelCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    // Explicit extras first, then the owner's defaults, otherwise empty extras.
    override fun invoke(): CreationExtras {
        // The lazy owner is read only if the producer is absent or returns null; an owner lacking
        // HasDefaultViewModelProviderFactory gives Empty.
        return extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
