/*
 * Performs the Google token exchange through GoogleApi on the IO dispatcher and turns every
 * outcome into a Resource.
 */
package sk.callevia.common.data.google

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.GoogleApi
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.google.model.GoogleToken

class GoogleRepositoryImpl(
    private val googleApi: GoogleApi
) : GoogleRepository {

    /**
     * Runs on the IO dispatcher; any failure comes back as Resource.Error.
     */
    override suspend fun getToken(authCode: String): Resource<GoogleToken> = withContext(Dispatchers.IO) {
        try {
            Resource.Success(googleApi.v1.token(authCode, googleApi.clientId, googleApi.clientSecret))
        } catch (e: Throwable) {
            // Catches every throwable, so an HTTP failure arrives as an Error that keeps its
            // status code rather than as an exception.
            Resource.Error.from(e)
        }
    }
}
