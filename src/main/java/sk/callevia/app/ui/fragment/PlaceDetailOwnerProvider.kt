/*
 * Returns whatever ViewModelStoreOwner the wrapped producer yields, calling the producer anew on
 * each invoke.
 */
package sk.callevia.app.ui.fragment

import androidx.lifecycle.ViewModelStoreOwner

class PlaceDetailOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
