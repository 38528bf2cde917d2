/*
 * Loads the country list on the IO dispatcher, refreshing the API token first. An error judged
 * unauthorized triggers a refresh with true and one more attempt; any other error, or a failed
 * retry, is returned as Resource.Error.
 */
package sk.callevia.common.data.stellplatz

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.StellplatzApi
import sk.callevia.common.api.stellplatz.ApiTokenManager
import sk.callevia.common.data.stellplatz.model.Country
import sk.callevia.common.data.stellplatz.model.Resource
import sk.callevia.common.data.stellplatz.model.isUnauthorized

class CountryRepositoryImpl(override val api: StellplatzApi) : CountryRepository {
    override suspend fun findAll(): Resource<List<Country>> = withContext(Dispatchers.IO) {
        try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.countries())
        } catch (t: Throwable) {
            val error = Resource.Error.from(t)
            if (!error.isUnauthorized) {
                error
            } else {
                // Runs outside the inner try, so an exception thrown here leaves findAll uncaught.
                ApiTokenManager.refresh(api, true)
                try {
                    Resource.Success(api.v1.countries())
                } catch (retryError: Throwable) {
                    Resource.Error.from(retryError)
                }
            }
        }
    }
}
