/*
 * Fetches the list of languages from the v1 API on the IO dispatcher, requesting only the id and
 * name properties, and returns the outcome as a Resource instead of throwing. Each call first
 * refreshes the token. A forbidden failure triggers one more request after refresh(api, true),
 * while any other failure is returned unchanged.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Language
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

class LanguageRepositoryImpl(override val api: CalleViaApi) : LanguageRepository {

    override suspend fun all(): Resource<Pagination<Language>> = withContext(Dispatchers.IO) {
        val parameters = QueryParameters().setProperties(
            "id",
            "name"
        )
        return@withContext try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.languages(parameters))
        } catch (ex: Throwable) {
            val error: Resource<Pagination<Language>> = Resource.Error.from(ex)
            when {
                // Retry once with a forced token refresh when access was denied
                error.isForbidden() -> {
                    // If this refresh throws, nothing here catches it, so the exception leaves
                    // all(); only the retried request is guarded, and a failed retry is returned
                    // rather than retried again.
                    ApiTokenManager.refresh(api, true)
                    try {
                        Resource.Success(api.v1.languages(parameters))
                    } catch (ex: Throwable) {
                        Resource.Error.from(ex)
                    }
                }
                else -> error
            }
        }
    }
}
