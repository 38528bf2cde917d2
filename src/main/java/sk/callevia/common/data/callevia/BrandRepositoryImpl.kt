/*
 * Fetches brands of one type from the v1 API on the IO dispatcher, refreshing the API token before
 * the call. Any thrown failure becomes Resource.Error. If that error is forbidden, the token is
 * refreshed with true as the second argument and the request is sent exactly once more. The result
 * of that retry, success or error, is returned as it is, and any other error is returned without a
 * retry.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Brand
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

class BrandRepositoryImpl(
    override val api: CalleViaApi
) : BrandRepository {
    override suspend fun all(type: String): Resource<Pagination<Brand>> = withContext(Dispatchers.IO) {
        // Asks for brands sorted by name, with only the id and name properties.
        val parameters = QueryParameters(
            "brand_type" to type,
            "sort" to "name"
        ).setProperties("id", "name")

        try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.brands(parameters))
        } catch (e: Throwable) {
            val error = Resource.Error.from(e)
            when {
                error.isForbidden() -> {
                    // Force a token refresh and retry the request once
                    ApiTokenManager.refresh(api, true)

                    try {
                        Resource.Success(api.v1.brands(parameters))
                    } catch (e: Throwable) {
                        Resource.Error.from(e)
                    }
                }
                else -> error
            }
        }
    }
}
