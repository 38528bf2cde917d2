/*
 * Fetches one page of tags from the v1 API on the IO dispatcher and wraps the outcome in a
 * Resource. It refreshes the API token before the call. When the call fails with a forbidden
 * error, it forces a token refresh and retries exactly once.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Tag
import sk.callevia.common.data.callevia.model.isForbidden

class TagRepositoryImpl(override val api: CalleViaApi) : TagRepository {

    override suspend fun all(page: Int, size: Int): Resource<Pagination<Tag>> = withContext(Dispatchers.IO) {
        // Tags come sorted by name, and the same params object is reused for the retry, so both
        // attempts send an identical query.
        val params = QueryParameters(
            "page" to page,
            "records_per_page" to size,
            "sort" to "name"
        ).setProperties("id", "name")
        try {
            ApiTokenManager.refresh(api)
            return@withContext Resource.Success(
                data = api.v1.tags(params),
            )
        } catch (e: Throwable) {
            val error = Resource.Error.from(e)
            // Only a forbidden error triggers the forced refresh; any other failure is returned
            // unchanged.
            if (error.isForbidden()) {
                ApiTokenManager.refresh(api, forceRefresh = true)
                try {
                    Resource.Success(
                        data = api.v1.tags(params),
                    )
                } catch (e: Throwable) {
                    // A failed retry becomes the error result; there is no third attempt.
                    Resource.Error.from(e)
                }
            } else {
                return@withContext error
            }
        }
    }
}
