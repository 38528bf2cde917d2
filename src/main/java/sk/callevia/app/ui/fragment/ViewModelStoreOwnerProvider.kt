/*
 * Supplier that casts whatever the producer returns to ViewModelStoreOwner; any other value,
 * including null, throws.
 */
package sk.callevia.app.ui.fragment

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(
    private val ownerProducer: () -> Any?
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}
