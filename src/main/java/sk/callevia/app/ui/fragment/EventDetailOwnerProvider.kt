/*
 * Casts whatever the producer returns to ViewModelStoreOwner, throwing ClassCastException when it
 * is not one.
 */
package sk.callevia.app.ui.fragment

import androidx.lifecycle.ViewModelStoreOwner

class EventDetailOwnerProvider(private val ownerProducer: () -> Any) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
