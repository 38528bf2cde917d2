/*
 * Sends an update for the credit log named by UUID, with debtorId in the request body, and returns
 * the updated CreditLog in a Resource. It uses the same steps as creditorToApproveCount: refresh
 * the token, make the request, and on a forbidden error force a refresh and retry once.
 */
package sk.callevia.common.data.callevia

import java.util.UUID

import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.UpdateCreditRequest
import sk.callevia.common.data.callevia.model.CreditLog
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

internal suspend fun updateCredit(
    creditRepository: CreditRepositoryImpl,
    debtorId: Int,
    creditLogUUID: UUID
): Resource<CreditLog> {
    // The request is built once, so the retry sends the same debtorId.
    val request = UpdateCreditRequest(debtorId)
    try {
        ApiTokenManager.refresh(creditRepository.api)
        // The API call takes the UUID in its string form.
        val response = creditRepository.api.v1.updateCredit(creditLogUUID.toString(), request)

        return Resource.Success(data = response)
    } catch (e: Throwable) {
        val error = Resource.Error.from(e)
        if (!error.isForbidden) return error

        // Forbidden: force a token refresh and retry once
        ApiTokenManager.refresh(creditRepository.api, true)
        return try {
            Resource.Success(data = creditRepository.api.v1.updateCredit(creditLogUUID.toString(), request))
        } catch (e: Throwable) {
            Resource.Error.from(e)
        }
    }
}
