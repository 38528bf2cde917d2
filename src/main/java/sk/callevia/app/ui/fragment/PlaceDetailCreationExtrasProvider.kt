/*
 * Supplies the CreationExtras for building a view model. A non-null result from the producer wins.
 * With no producer, or one that returns null, the owner comes from the lazy delegate. Its default
 * extras are used if it provides them, and CreationExtras.Empty otherwise.
 */
package sk.callevia.app.ui.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class PlaceDetailCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val producer = extrasProducer
        return if (producer != null) {
            when (val extras = producer.invoke()) {
                null -> {
                    // The lazy owner is resolved only on these fallback paths, so a producer that
                    // returns extras never touches it.
                    val owner = ownerDelegate.value
                    if (owner is HasDefaultViewModelProviderFactory) {
                        owner.defaultViewModelCreationExtras
                    } else {
                        CreationExtras.Empty
                    }
                }

                else -> {
                    extras
                }
            }
        } else {
            val owner = ownerDelegate.value
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    }
}
