/*
 * Returns the view model store of the lazily resolved owner, so the owner is resolved on the first
 * call.
 */
package sk.callevia.app.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class EventDetailStoreProvider(private val ownerLazy: Lazy<ViewModelStoreOwner>): Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerLazy.value.viewModelStore
}
