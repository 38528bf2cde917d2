/*
 * Every tab callback does nothing here, so a subclass can override one, such as onTabSelected, and
 * the other two stay silent.
 */
package sk.callevia.common.ui.util

import com.google.android.material.tabs.TabLayout

/**
 * Empty TabLayout.OnTabSelectedListener, so a caller overrides only the callbacks it needs.
 */
open class OnTabSelectedListenerAdapter : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
