/*
 * Reads and changes credit records through the v1 API for both sides of a credit: the debtor,
 * identified by a debtor id and a credit QR uuid, and the creditor, who approves, declines,
 * redeems or charges. Every public call moves to the IO dispatcher and returns a Resource. That
 * Resource is built either by resource or by the top-level helpers updateCredit and
 * creditorToApproveCount. All credit log queries go through creditLogQuery, which fixes the
 * requested fields; creditLogPage adds paging and newest-first order on top of it.
 */
package sk.callevia.common.data.callevia

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.inout.ChargeCreditsRequest
import sk.callevia.common.api.callevia.v1.inout.CreditorChargeCreditsRequest
import sk.callevia.common.api.callevia.v1.inout.CreditorRedeemCreditsRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.CreditLog
import sk.callevia.common.data.callevia.model.CreditLogCount
import sk.callevia.common.data.callevia.model.CreditQr
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource

class CreditRepositoryImpl(
    override val api: CalleViaApi
) : CreditRepository {

    override suspend fun updateCredit(debtorId: Int, creditLogUUID: UUID): Resource<CreditLog> = withContext(Dispatchers.IO) {
        // Hands the repository itself to the top-level updateCredit helper. The qualified this is
        // needed because inside the withContext block plain this is the coroutine scope.
        updateCredit(this@CreditRepositoryImpl, debtorId, creditLogUUID)
    }

    override suspend fun chargeCredits(debtorId: Int, creditQrUUID: UUID): Resource<CreditLog> = withContext(Dispatchers.IO) {
        val request = ChargeCreditsRequest(debtorId, creditQrUUID)
        resource { api.v1.chargeCredits(request) }
    }

    override suspend fun creditQr(uuid: UUID): Resource<CreditQr> = withContext(Dispatchers.IO) {
        // Fetches the QR by its uuid string with only the credit, the discount and the deleted and
        // expired flags.
        val params = QueryParameters().setProperties(
            "id", "credit", "discount", "is_deleted", "is_expired"
        )
        resource { api.v1.creditQr(uuid.toString(), params) }
    }

    override suspend fun creditLog(uuid: UUID): Resource<CreditLog> = withContext(Dispatchers.IO) {
        // A single log is looked up by uuid with no filters, so only the shared field list goes
        // into the query.
        resource { api.v1.credit(uuid.toString(), creditLogQuery()) }
    }

    override suspend fun creditorApprove(uuid: UUID): Resource<Unit> = withContext(Dispatchers.IO) {
        resource { api.v1.approveCredit(uuid) }
    }

    override suspend fun creditorDecline(creditorId: Int, uuid: UUID): Resource<Unit> = withContext(Dispatchers.IO) {
        // Declining needs the creditor id as well as the uuid, while approving needs only the
        // uuid.
        resource { api.v1.deleteCredit(uuid, creditorId) }
    }

    override suspend fun creditorHistory(creditorId: Int, page: Int, size: Int): Resource<Pagination<CreditLog>> = withContext(Dispatchers.IO) {
        // Example: creditorHistory(7, 2, 20) sends page=2, records_per_page=20, sort=-created_at
        // and creditor_id=7, together with the eight credit log fields.
        val params = creditLogPage(page, size, "creditor_id" to creditorId)
        resource { api.v1.credits(params) }
    }

    override suspend fun creditorToApproveCount(creditorId: Int): Resource<CreditLogCount> = withContext(Dispatchers.IO) {
        // Same pattern as updateCredit: the helper receives the repository through the qualified
        // this, not the coroutine scope.
        creditorToApproveCount(this@CreditRepositoryImpl, creditorId)
    }

    /**
     * Builds the creditor's pending queue: logs that are not validated, not deleted and have a QR
     * code, newest first.
     */
    override suspend fun creditorToApprove(creditorId: Int, page: Int, size: Int): Resource<Pagination<CreditLog>> = withContext(Dispatchers.IO) {
        val params = creditLogPage(
            page,
            size,
            "creditor_id" to creditorId,
            "is_validated" to false,
            "is_deleted" to false,
            "has_qr_code" to true
        )
        resource { api.v1.credits(params) }
    }

    override suspend fun creditorRedeemCredits(creditorId: Int, price: Double, discount: Double): Resource<CreditLog> = withContext(Dispatchers.IO) {
        val request = CreditorRedeemCreditsRequest(creditorId, price, discount)
        resource { api.v1.redeemCredits(request) }
    }

    override suspend fun creditorChargeCredits(creditorId: Int, price: Double, discount: Double): Resource<CreditLog> = withContext(Dispatchers.IO) {
        val request = CreditorChargeCreditsRequest(creditorId, price, discount)
        // Uses the same chargeCredits call name as the debtor path. The call is told apart by the
        // request type, which carries the creditor id, price and discount instead of a QR uuid.
        resource { api.v1.chargeCredits(request) }
    }

    override suspend fun all(debtorId: Int, page: Int, size: Int): Resource<Pagination<CreditLog>> = withContext(Dispatchers.IO) {
        // Debtor-side history. The query matches creditorHistory but filters by debtor_id.
        val params = creditLogPage(page, size, "debtor_id" to debtorId)
        resource { api.v1.credits(params) }
    }

    /**
     * One page of credit logs matching the filters, newest first.
     */
    private fun creditLogPage(page: Int, size: Int, vararg filters: Pair<String, Any?>) = creditLogQuery(
        "page" to page,
        "records_per_page" to size,
        "sort" to "-created_at",
        *filters
    )

    /**
     * The spread filters become the initial query parameters. Because single logs and pages share
     * this one field list, every CreditLog comes back with the same fields filled.
     */
    private fun creditLogQuery(vararg filters: Pair<String, Any?>) = QueryParameters(*filters)
        .setProperties("id", "credit", "discount", "price", "created_at", "is_deleted", "is_expired", "is_validated")
}
