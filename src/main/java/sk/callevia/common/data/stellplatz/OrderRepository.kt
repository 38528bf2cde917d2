/*
 * Declares suspend operations for a user's orders: listing, reading details, extending an order or
 * its voucher, and setting payment status. Extensions return an OrderConfirmation, the status
 * calls an Order.
 */
package sk.callevia.common.data.stellplatz

import sk.callevia.common.api.stellplatz.inout.ExtendOrderRequest
import sk.callevia.common.api.stellplatz.inout.ExtendOrderVoucherRequest
import sk.callevia.common.data.stellplatz.model.Order
import sk.callevia.common.data.stellplatz.model.OrderConfirmation
import sk.callevia.common.data.stellplatz.model.OrderDetail
import sk.callevia.common.data.stellplatz.model.Resource

interface OrderRepository : CalleViaStellplatzRepository {
    suspend fun all(calleviaUserId: Int): Resource<List<Order>>
    /**
     * Returns OrderDetail rather than the Order type that all lists.
     */
    suspend fun get(orderId: Int, calleviaUserId: Int): Resource<OrderDetail>
    suspend fun extend(orderId: Int, calleviaUserId: Int, request: ExtendOrderRequest): Resource<OrderConfirmation>
    /**
     * Both extend calls take orderId before calleviaUserId; the Int ids can be swapped without a
     * compile error.
     */
    suspend fun extendVoucher(orderId: Int, calleviaUserId: Int, request: ExtendOrderVoucherRequest): Resource<OrderConfirmation>
    /**
     * Unlike the other calls, these take only orderId and no calleviaUserId.
     */
    suspend fun markAsPaid(orderId: Int): Resource<Order>
    suspend fun markAsFailed(orderId: Int): Resource<Order>
}
