/*
 * Reading value builds the adapter when the field is null and stores it, so every later read
 * returns that instance; isInitialized turns true after the first read.
 */
package sk.callevia.common.ui.adapter

import sk.callevia.common.data.callevia.model.TeaserItem

/**
 * Creates a [TeaserAdapter] on first use and keeps it. As a fragment's property delegate, the
 * adapter lives as long as the fragment and so survives the recreation of its views. The class is
 * only there to fix the item type.
 */
class TeaserAdapterLazy<T : TeaserItem>(@Suppress("UNUSED_PARAMETER") clazz: Class<T>) : Lazy<TeaserAdapter<T>> {

    private var adapter: TeaserAdapter<T>? = null

    override val value: TeaserAdapter<T>
        get() = adapter ?: TeaserAdapter<T>().also { adapter = it }

    override fun isInitialized(): Boolean = adapter != null
}
