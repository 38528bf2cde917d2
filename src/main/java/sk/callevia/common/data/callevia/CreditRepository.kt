/*
 * Declares suspending credit operations, each wrapped in Resource. On the debtor side they update
 * or charge credits against a credit log or credit QR UUID, fetch a QR or log by UUID, and page a
 * debtor's logs. On the creditor side they approve or decline by UUID, count and page pending
 * logs, page history, and redeem or charge credits from a price and a discount.
 */
package sk.callevia.common.data.callevia

import java.util.UUID

import sk.callevia.common.data.callevia.model.CreditLog
import sk.callevia.common.data.callevia.model.CreditLogCount
import sk.callevia.common.data.callevia.model.CreditQr
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource

interface CreditRepository : CalleViaRepository {
    suspend fun updateCredit(
        debtorId: Int,
        creditLogUUID: UUID
    ): Resource<CreditLog>

    suspend fun chargeCredits(
        debtorId: Int,
        creditQrUUID: UUID
    ): Resource<CreditLog>

    suspend fun creditQr(uuid: UUID): Resource<CreditQr>

    suspend fun creditLog(uuid: UUID): Resource<CreditLog>

    suspend fun creditorApprove(uuid: UUID): Resource<Unit>

    /**
     * Unlike creditorApprove, declining also takes the creditor id alongside the UUID.
     */
    suspend fun creditorDecline(creditorId: Int, uuid: UUID): Resource<Unit>

    /**
     * Every paged call here defaults to page 1 of 100.
     */
    suspend fun creditorHistory(
        creditorId: Int,
        page: Int = 1,
        size: Int = 100
    ): Resource<Pagination<CreditLog>>

    suspend fun creditorToApproveCount(creditorId: Int): Resource<CreditLogCount>

    suspend fun creditorToApprove(
        creditorId: Int,
        page: Int = 1,
        size: Int = 100
    ): Resource<Pagination<CreditLog>>

    suspend fun creditorRedeemCredits(
        creditorId: Int,
        price: Double,
        discount: Double
    ): Resource<CreditLog>

    suspend fun creditorChargeCredits(
        creditorId: Int,
        price: Double,
        discount: Double
    ): Resource<CreditLog>

    suspend fun all(
        debtorId: Int,
        page: Int = 1,
        size: Int = 100
    ): Resource<Pagination<CreditLog>>
}
