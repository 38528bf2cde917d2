/*
 * Returns the ViewModelStore of the owner from the lazy delegate; the first call resolves that
 * owner and later calls reuse it.
 */
package sk.callevia.app.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class PlaceDetailViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        val owner = ownerDelegate.value
        val store = owner.viewModelStore
        return store
    }
}
