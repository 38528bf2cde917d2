/*
 * Declares the suspend operations on a user's cart, from reading and editing it through managing
 * items, vouchers and contact data to turning it into an order.
 */
package sk.callevia.common.data.stellplatz

import sk.callevia.common.api.stellplatz.inout.CreateCartItemsRequest
import sk.callevia.common.api.stellplatz.inout.CreateCartVouchersRequest
import sk.callevia.common.api.stellplatz.inout.UpdateCartContactRequest
import sk.callevia.common.api.stellplatz.inout.UpdateCartRequest
import sk.callevia.common.data.stellplatz.model.Cart
import sk.callevia.common.data.stellplatz.model.OrderConfirmation
import sk.callevia.common.data.stellplatz.model.Resource

/**
 * Every call takes calleviaUserId alongside the cart id. Each call except createOrder yields a
 * Resource<Cart>; createOrder yields an OrderConfirmation instead.
 */
interface CartRepository : CalleViaStellplatzRepository {
    /**
     * Unlike every other call here, takes no cart id, only calleviaUserId.
     */
    suspend fun get(calleviaUserId: Int): Resource<Cart>
    suspend fun update(cartId: Int, calleviaUserId: Int, request: UpdateCartRequest): Resource<Cart>
    suspend fun delete(cartId: Int, calleviaUserId: Int): Resource<Cart>
    suspend fun createItems(cartId: Int, calleviaUserId: Int, request: CreateCartItemsRequest): Resource<Cart>
    /**
     * Argument order is cartId, cartItemId, calleviaUserId; all are Int, so a swapped pair still
     * compiles.
     */
    suspend fun deleteItem(cartId: Int, cartItemId: Int, calleviaUserId: Int): Resource<Cart>
    suspend fun createVouchers(cartId: Int, calleviaUserId: Int, request: CreateCartVouchersRequest): Resource<Cart>
    /**
     * Same order as deleteItem: voucherId sits between cartId and calleviaUserId, unlike the
     * create calls where calleviaUserId comes second.
     */
    suspend fun deleteVoucher(cartId: Int, voucherId: Int, calleviaUserId: Int): Resource<Cart>
    suspend fun updateContact(cartId: Int, calleviaUserId: Int, request: UpdateCartContactRequest): Resource<Cart>
    suspend fun createOrder(cartId: Int, calleviaUserId: Int): Resource<OrderConfirmation>
}
