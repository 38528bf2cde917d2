/*
 * Contract for fetching the full country list, wrapped in a Resource.
 */
package sk.callevia.common.data.stellplatz

import sk.callevia.common.data.stellplatz.model.Country
import sk.callevia.common.data.stellplatz.model.Resource

interface CountryRepository : CalleViaStellplatzRepository {
    suspend fun findAll(): Resource<List<Country>>
}
