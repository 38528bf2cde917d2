/*
 * Contract for fetching one page of messages that match a MessagesRequest, defaulting to the first
 * page of 100 records.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.inout.MessagesRequest
import sk.callevia.common.data.callevia.model.Message
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource

interface MessageRepository : CalleViaRepository {
    suspend fun all(page: Int = 1, size: Int = 100, request: MessagesRequest): Resource<Pagination<Message>>
}
