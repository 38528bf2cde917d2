/*
 * Reading value builds the adapter when the field is null, stores it, and returns that same
 * instance on every later read; isInitialized stays false until value is first read.
 */
package sk.callevia.common.ui.adapter

import sk.callevia.common.data.callevia.model.TeaserItem

/**
 * Creates a [DoubleLineTeaserAdapter] on first use and keeps it, so that as a fragment's property
 * delegate the adapter survives the recreation of the fragment's views. The class is only there
 * to fix the item type.
 */
class DoubleLineTeaserAdapterLazy<T : TeaserItem>(@Suppress("UNUSED_PARAMETER") clazz: Class<T>) :
    Lazy<DoubleLineTeaserAdapter<T>> {

    private var adapter: DoubleLineTeaserAdapter<T>? = null

    override val value: DoubleLineTeaserAdapter<T>
        get() = adapter ?: DoubleLineTeaserAdapter<T>().also { adapter = it }

    override fun isInitialized(): Boolean = adapter != null
}
