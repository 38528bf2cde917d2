/*
 * Sends water and electricity toggle requests for an order through the API's v1 endpoints on the
 * IO dispatcher, returning a Resource instead of throwing. Each call first asks ApiTokenManager to
 * refresh the token, then calls the endpoint. An error judged unauthorized triggers a forced
 * refresh and one more attempt; any other error is returned as is.
 */
package sk.callevia.common.data.stellplatz

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.StellplatzApi
import sk.callevia.common.api.stellplatz.ApiTokenManager
import sk.callevia.common.data.stellplatz.model.Resource
import sk.callevia.common.data.stellplatz.model.isUnauthorized

class UsageRepositoryImpl(
    override val api: StellplatzApi
) : UsageRepository {

    override suspend fun toggleWater(orderId: Int, calleviaUserId: Int): Resource<Unit> =
        withContext(Dispatchers.IO) {
            // Used only for the second try: any exception, even another unauthorized one, becomes
            // an Error, so no third call follows.
            suspend fun attempt(): Resource<Unit> = try {
                api.v1.toggleWater(orderId, calleviaUserId)
                Resource.Success(Unit)
            } catch (e: Throwable) {
                Resource.Error.from(e)
            }
            // The first refresh sits inside this try, so its failures are converted and checked
            // just like endpoint failures.
            try {
                ApiTokenManager.refresh(api)
                api.v1.toggleWater(orderId, calleviaUserId)
                Resource.Success(Unit)
            } catch (e: Throwable) {
                val res = Resource.Error.from(e)
                if (!res.isUnauthorized()) return@withContext res
                // Token was rejected: force a refresh and retry once
                ApiTokenManager.refresh(api, true)
                attempt()
            }
        }

    override suspend fun toggleElectricity(orderId: Int, calleviaUserId: Int): Resource<Unit> =
        withContext(Dispatchers.IO) {
            // Same flow as toggleWater, differing only in the endpoint called.
            suspend fun attempt(): Resource<Unit> = try {
                api.v1.toggleElectricity(orderId, calleviaUserId)
                Resource.Success(Unit)
            } catch (e: Throwable) {
                Resource.Error.from(e)
            }
            try {
                ApiTokenManager.refresh(api)
                api.v1.toggleElectricity(orderId, calleviaUserId)
                Resource.Success(Unit)
            } catch (e: Throwable) {
                val res = Resource.Error.from(e)
                if (!res.isUnauthorized()) return@withContext res
                // Token was rejected: force a refresh and retry once
                ApiTokenManager.refresh(api, true)
                attempt()
            }
        }
}
