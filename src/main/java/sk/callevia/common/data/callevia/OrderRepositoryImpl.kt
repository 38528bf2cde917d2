/*
 * Completes a stellplatz order through the static part of the CalleViaApi on the IO dispatcher,
 * returning its OrderFinish as Resource.Success.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.data.callevia.model.OrderFinish
import sk.callevia.common.data.callevia.model.Resource

class OrderRepositoryImpl(
    override val api: CalleViaApi
) : OrderRepository {

    override suspend fun completeStellplatzOrder(orderId: Int, calleviaUserId: Int, hash: String): Resource<OrderFinish> = withContext(Dispatchers.IO) {
        // No token refresh or retry happens here; any Throwable from stellplatzCart comes back as
        // Resource.Error.
        try {
            Resource.Success(api.static.stellplatzCart(orderId, calleviaUserId, hash))
        } catch (e: Throwable) {
            Resource.Error.from(e)
        }
    }
}
