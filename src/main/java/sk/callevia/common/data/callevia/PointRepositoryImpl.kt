/*
 * Loads a page of points and creates points through the CalleVia v1 API on the IO dispatcher,
 * returning the outcome as a Resource instead of throwing. Both methods follow the same sequence:
 * refresh the token through ApiTokenManager, call the API, and if the error is forbidden, force a
 * refresh and retry exactly once. Any other failure is converted with Resource.Error.from and
 * returned.
 */
package sk.callevia.common.data.callevia

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.CreatePointRequest
import sk.callevia.common.api.callevia.v1.inout.PointsRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Point
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.enums.PointEntityType
import sk.callevia.common.data.callevia.model.isForbidden

class PointRepositoryImpl(override val api: CalleViaApi) : PointRepository {
    override suspend fun all(
        page: Int,
        size: Int,
        request: PointsRequest
    ): Resource<Pagination<Point>> = withContext(Dispatchers.IO) {
        // Built once, before the try, so the retry sends exactly the same query; the nested map
        // asks for status with only its name.
        val parameters = QueryParameters(
                "user_id" to request.userId,
                "sort" to request.sort,
                "records_per_page" to size,
                "page" to page,
           ).setProperties(
                "id", "name", "description", "entity_type", "created_at",
                mapOf(
                    "status" to listOf("name")
                )
            )
        try {
            // The refresh sits inside the try, so an exception from it is caught and handled the
            // same way as a failed API call.
            ApiTokenManager.refresh(api)
            return@withContext Resource.Success(api.v1.points(parameters))
        } catch (e: Throwable) {
            val error = Resource.Error.from(e)
            // Only a forbidden error leads to a retry. Every other error is returned at once, so
            // there are at most two API calls.
            if (!error.isForbidden()) {
                return@withContext error
            }
            // Access was forbidden: force a token refresh and retry once.
            ApiTokenManager.refresh(api, true)
            // An exception from the retry is also turned into an Error. An exception from the
            // forced refresh above it is outside any try and propagates to the caller.
            return@withContext try {
                Resource.Success(api.v1.points(parameters))
            } catch (retryError: Throwable) {
                Resource.Error.from(retryError)
            }
        }
    }

    override suspend fun create(
        userId: Int,
        type: PointEntityType,
        name: String,
        startOn: Date?,
        description: String,
        poiId: Int?
    ): Resource<Point> {
        return withContext(Dispatchers.IO) {
            // Built once, so the forbidden retry sends the same payload.
            val request = CreatePointRequest(userId, type, name, description, startOn, poiId = poiId)
            try {
                ApiTokenManager.refresh(api)
                return@withContext Resource.Success(api.v1.createPoint(request))
            } catch (e: Throwable) {
                val error = Resource.Error.from(e)
                if (!error.isForbidden()) {
                    return@withContext error
                }
                // Access was forbidden: force a token refresh and retry once.
                ApiTokenManager.refresh(api, true)
                return@withContext try {
                    Resource.Success(api.v1.createPoint(request))
                } catch (retryError: Throwable) {
                    Resource.Error.from(retryError)
                }
            }
        }
    }
}
