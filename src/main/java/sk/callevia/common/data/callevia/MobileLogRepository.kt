/*
 * Contract for sending a MobileLogRequest to create a mobile log entry, with the result wrapped in
 * a Resource.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.inout.MobileLogRequest
import sk.callevia.common.data.callevia.model.MobileLog
import sk.callevia.common.data.callevia.model.Resource

interface MobileLogRepository : CalleViaRepository {
    suspend fun create(request: MobileLogRequest): Resource<MobileLog>
}
