/*
 * Function object that always returns the fragment it was built with.
 */
package sk.callevia.app.ui.fragment

import androidx.fragment.app.Fragment

class PlaceDetailFragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
