/*
 * The getter returns the stored adapter, or creates one, keeps it in the field and returns it, so
 * all reads share one instance; isInitialized is false until value is first read.
 */
package sk.callevia.common.ui.adapter

import sk.callevia.common.data.callevia.model.TeaserItem

/**
 * Creates a [TeaserAdapterBigVertical] on first use and keeps it, so that as a fragment's property
 * delegate the adapter survives the recreation of the fragment's views. The class is only there
 * to fix the item type.
 */
class TeaserAdaptersBigVerticalLazy<T : TeaserItem>(@Suppress("UNUSED_PARAMETER") clazz: Class<T>) :
    Lazy<TeaserAdapterBigVertical<T>> {

    private var adapter: TeaserAdapterBigVertical<T>? = null

    override val value: TeaserAdapterBigVertical<T>
        get() = adapter ?: TeaserAdapterBigVertical<T>().also { adapter = it }

    override fun isInitialized(): Boolean = adapter != null
}
