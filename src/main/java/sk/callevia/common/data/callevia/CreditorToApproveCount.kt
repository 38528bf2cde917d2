/*
 * Asks the API how many credit logs belong to the given creditor that are not validated, not
 * deleted and have a QR code, and returns that count in a Resource. The token is refreshed before
 * the request; if the request fails as forbidden, the token is force-refreshed and the request is
 * sent once more. Any other failure comes back as a Resource.Error.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.CreditLogCount
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden

internal suspend fun creditorToApproveCount(
    creditRepository: CreditRepositoryImpl,
    creditorId: Int
): Resource<CreditLogCount> {
    // The retry sends this same query object, so both attempts ask for the same filters.
    val query =
        QueryParameters(
            "creditor_id" to creditorId,
            "is_validated" to false,
            "is_deleted" to false,
            "has_qr_code" to true
        )
    try {
        ApiTokenManager.refresh(creditRepository.api)
        val response = creditRepository.api.v1.countCredits(parameters = query)

        return Resource.Success(data = response)
    } catch (e: Throwable) {
        val error = Resource.Error.from(e)
        // Errors that are not forbidden are returned at once, with no refresh and no retry.
        if (!error.isForbidden()) return error

        // Forbidden: force a token refresh and retry once
        ApiTokenManager.refresh(creditRepository.api, true)
        // A failure on this second attempt is returned as an error, and no third attempt is made.
        return try {
            Resource.Success(data = creditRepository.api.v1.countCredits(parameters = query))
        } catch (e: Throwable) {
            Resource.Error.from(e)
        }
    }
}
