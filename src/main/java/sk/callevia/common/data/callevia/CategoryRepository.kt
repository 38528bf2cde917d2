/*
 * Declares suspending category lookups wrapped in Resource. Article and event categories are
 * paged, each defaulting to page 1 of 300, and place categories come as a plain list.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.data.callevia.model.Category
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource

interface CategoryRepository : CalleViaRepository {
    suspend fun categoryArticles(page: Int = 1, size: Int = 300): Resource<Pagination<Category>>
    suspend fun categoryEvents(page: Int = 1, size: Int = 300): Resource<Pagination<Category>>
    suspend fun categoryPlaces(): Resource<List<Category>>
}
