/*
 * Declares four suspend operations on mobile tokens, none of which returns a value.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.inout.CreateMobileTokenRequest
import sk.callevia.common.api.callevia.v1.inout.UpdateMobileTokenRequest

interface MobileTokenRepository : CalleViaRepository {
    suspend fun createOrIgnore(request: CreateMobileTokenRequest)

    suspend fun createOrUpdate(request: CreateMobileTokenRequest)

    suspend fun replace(request: CreateMobileTokenRequest)

    /**
     * This operation takes an UpdateMobileTokenRequest, while the other three take a
     * CreateMobileTokenRequest.
     */
    suspend fun updateOrIgnore(request: UpdateMobileTokenRequest)
}
