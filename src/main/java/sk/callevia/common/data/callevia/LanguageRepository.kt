/*
 * Supplies the paged list of languages, wrapped in a Resource, through the CalleVia repository
 * contract.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.data.callevia.model.Language
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource

interface LanguageRepository : CalleViaRepository {

    suspend fun all(): Resource<Pagination<Language>>
}
