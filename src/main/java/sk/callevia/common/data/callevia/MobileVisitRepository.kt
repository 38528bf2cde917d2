/*
 * Declares creation of a mobile visit from a request, with the outcome wrapped in a Resource.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.inout.MobileVisitRequest
import sk.callevia.common.data.callevia.model.MobileVisit
import sk.callevia.common.data.callevia.model.Resource

interface MobileVisitRepository : CalleViaRepository {
    suspend fun create(request: MobileVisitRequest): Resource<MobileVisit>
}
