/*
 * Supplies the CreationExtras used to create a view model for the event detail screen.
 */
package sk.callevia.app.ui.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class EventDetailExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
): Function0<CreationExtras> {
    /**
     * The producer's result wins when a producer was given, so the owner is resolved only when it
     * is null; otherwise the owner's default extras are used, and CreationExtras.Empty is the last
     * fallback.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
