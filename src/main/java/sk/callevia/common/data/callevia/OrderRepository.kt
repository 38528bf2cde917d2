package sk.callevia.common.data.callevia

import sk.callevia.common.data.callevia.model.OrderFinish
import sk.callevia.common.data.callevia.model.Resource

/**
 * The method returns a Resource, so both outcomes share one result type.
 */
interface OrderRepository : CalleViaRepository {
    /** Completes a stellplatz order through the static service. */
    suspend fun completeStellplatzOrder(orderId: Int, calleviaUserId: Int, hash: String): Resource<OrderFinish>
}
