/*
 * Contract for fetching tags page by page, defaulting to page 1 with 300 records.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Tag

interface TagRepository : CalleViaRepository {

    suspend fun all(page: Int = 1, size: Int = 300): Resource<Pagination<Tag>>
}
