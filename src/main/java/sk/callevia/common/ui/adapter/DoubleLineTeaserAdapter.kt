package sk.callevia.common.ui.adapter

import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.TeaserItem

/**
 * Compact teaser cards for a horizontal row: a small image beside a title of up to two lines and
 * the end subtitle.
 */
class DoubleLineTeaserAdapter<T : TeaserItem> : TeaserListAdapter<T>(R.layout.item_teaser_double_line)
