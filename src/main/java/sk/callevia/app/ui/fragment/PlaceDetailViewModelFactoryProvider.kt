/*
 * Chooses the view model factory. It uses the lazily resolved owner's default factory when the
 * owner provides a non-null one, and the fragment's own default factory otherwise.
 */
package sk.callevia.app.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class PlaceDetailViewModelFactoryProvider(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        if (owner is HasDefaultViewModelProviderFactory) {
            when (val factory: ViewModelProvider.Factory? = owner.defaultViewModelProviderFactory) {
                null -> {}
                else -> return factory
            }
        }
        // Reached when the owner has no default factory or returns null for it.
        return fragment.defaultViewModelProviderFactory
    }
}
