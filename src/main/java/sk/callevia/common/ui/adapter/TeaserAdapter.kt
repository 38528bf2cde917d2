/*
 * Adds setters to the shared teaser list adapter for the long-click listener, the two start
 * subtitles and the votes flag, each writing straight into config. No setter asks for a redraw, so
 * a formatter set while the list is shown changes only cards bound afterwards.
 */
package sk.callevia.common.ui.adapter

import android.content.Context
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.TeaserItem

/**
 * Small teaser cards for a horizontal row. Each card shows the item's image, POI sign and title,
 * and up to three subtitles made by the formatters.
 */
class TeaserAdapter<T : TeaserItem> : TeaserListAdapter<T>(R.layout.item_teaser) {

    object Formatters {
        /**
         * A formatter that leaves its subtitle empty.
         */
        fun <T> ofNull(): (T, Context) -> String? = { _, _ -> null }
    }

    fun setOnItemLongClickListener(listener: (T) -> Unit) {
        config.onItemLongClick = listener
    }

    fun setSubtitleStart1Formatter(formatter: (T, Context) -> String?) {
        config.subtitleStart1 = formatter
    }

    fun setSubtitleStart2Formatter(formatter: (T, Context) -> String?) {
        config.subtitleStart2 = formatter
    }

    fun setShowVotes(showVotes: Boolean) {
        config.showVotes = showVotes
    }
}
