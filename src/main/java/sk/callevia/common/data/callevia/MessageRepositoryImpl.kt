/*
 * Fetches one page of messages from the v1 API on the IO dispatcher, filtered by the request's
 * user id, date and app name, and returns a Resource instead of throwing. The token is refreshed
 * before the request. A forbidden failure gets exactly one retry after refresh(api, true), using
 * the same parameters, and any other failure is returned as is.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.MessagesRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Message
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

class MessageRepositoryImpl(override val api: CalleViaApi) :
    MessageRepository {

    override suspend fun all(
        page: Int,
        size: Int,
        request: MessagesRequest
    ): Resource<Pagination<Message>> =
        withContext(Dispatchers.IO) {
            // page and size are passed through unchanged. For example, page 2 with size 100 sends
            // records_per_page 100 and page 2, and setProperties names the six fields requested.
            val parameters = QueryParameters(
                "user_id" to request.userId,
                "date_at" to request.dateAt,
                "app_name" to request.appName,
                "records_per_page" to size,
                "page" to page,
            ).setProperties(
                "id",
                "title",
                "content",
                "start_at",
                "entity_type",
                "entity_id",
            )

            return@withContext try {
                ApiTokenManager.refresh(api)
                Resource.Success(api.v1.messages(parameters))
            } catch (ex: Throwable) {
                // Both a throw from the first refresh and a failed request end up here, and only a
                // forbidden error leads to the retry below.
                val error: Resource<Pagination<Message>> = Resource.Error.from(ex)
                when {
                    // Retry once with a forced token refresh when access was denied
                    error.isForbidden() -> {
                        ApiTokenManager.refresh(api, true)
                        try {
                            Resource.Success(api.v1.messages(parameters))
                        } catch (ex: Throwable) {
                            Resource.Error.from(ex)
                        }
                    }
                    else -> error
                }
            }
        }
}
