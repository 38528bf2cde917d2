/*
 * Supplier returning, on every call, the fragment passed at construction.
 */
package sk.callevia.app.ui.fragment

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
