/*
 * Declares suspend calls that toggle water or electricity for an order and user, and report only
 * success or failure through Resource<Unit>.
 */
package sk.callevia.common.data.stellplatz

import sk.callevia.common.data.stellplatz.model.Resource

interface UsageRepository : CalleViaStellplatzRepository {

    suspend fun toggleWater(
        orderId: Int,
        calleviaUserId: Int
    ): Resource<Unit>

    suspend fun toggleElectricity(
        orderId: Int,
        calleviaUserId: Int
    ): Resource<Unit>
}
