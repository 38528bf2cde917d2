/*
 * Backs the articles filter screen: search and sort each replace the current ArticlesFilter with a
 * changed copy through change.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import sk.callevia.common.ui.filter.ArticlesFilter

class ArticlesFilterActivityViewModel(
    application: Application,
    defaultFilter: ArticlesFilter,
    filter: ArticlesFilter,
) : FilterActivityViewModel<ArticlesFilter>(application, defaultFilter, filter) {

    fun setSearch(search: String) = change { it.copy(search = search) }

    fun setSort(sort: ArticlesFilter.Sort) = change { it.copy(sort = sort) }
}
