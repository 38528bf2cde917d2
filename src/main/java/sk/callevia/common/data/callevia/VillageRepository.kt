/*
 * Declares how villages are listed: one page at a time, by default page 1 with 100 villages and no
 * search text.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Village

interface VillageRepository : CalleViaRepository {

    /**
     * Villages sorted by name; a search text narrows them to matching names.
     */
    suspend fun all(page: Int = 1, size: Int = 100, search: String? = null): Resource<Pagination<Village>>
}
