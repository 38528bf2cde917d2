/*
 * Zero-argument provider that always returns the fragment it was constructed with.
 */
package sk.callevia.app.ui.fragment

import androidx.fragment.app.Fragment

class EventDetailFragmentProvider(private val fragment: Fragment): Function0 <Fragment> {
    override fun invoke(): Fragment = fragment
}
