/*
 * Wraps each cart and order endpoint of the StellplatzApi client as a suspending call that returns
 * a Resource instead of throwing. Every method follows the same path on the IO dispatcher: it
 * refreshes the token held by the shared ApiTokenManager, issues the request and wraps the
 * response in Resource.Success. Any Throwable from either step becomes a Resource.Error. An
 * unauthorized error leads to a forced token refresh and exactly one repeat of the same request
 * with the same arguments.
 */
package sk.callevia.common.data.stellplatz

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.StellplatzApi
import sk.callevia.common.api.stellplatz.ApiTokenManager
import sk.callevia.common.api.stellplatz.inout.CreateCartItemsRequest
import sk.callevia.common.api.stellplatz.inout.CreateCartVouchersRequest
import sk.callevia.common.api.stellplatz.inout.UpdateCartContactRequest
import sk.callevia.common.api.stellplatz.inout.UpdateCartRequest
import sk.callevia.common.data.stellplatz.model.Cart
import sk.callevia.common.data.stellplatz.model.OrderConfirmation
import sk.callevia.common.data.stellplatz.model.Resource
import sk.callevia.common.data.stellplatz.model.isUnauthorized

/**
 * The api property overrides a member of CartRepository, so callers of the interface see the same
 * client that ApiTokenManager refreshes against.
 */
internal class CartRepositoryImpl(
    override val api: StellplatzApi,
) : CartRepository {

    // Each call refreshes the token first; on an unauthorized error the token is
    // force-refreshed and the call is retried once.
    override suspend fun get(calleviaUserId: Int): Resource<Cart> = withContext(Dispatchers.IO) {
        // The plain refresh sits inside the try, so a failure in it is classified like a failed
        // request and, if unauthorized, also leads to the forced refresh and retry.
        try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.cart(calleviaUserId))
        } catch (error: Throwable) {
            // Resource.Error.from accepts any Throwable, so the branch below is chosen by
            // isUnauthorized rather than by exception type.
            val first = Resource.Error.from(error)
            // Other errors return at once from the withContext block without touching the token;
            // for example, a network failure in get(42) yields that Error and no second request.
            if (!first.isUnauthorized()) return@withContext first
            // Passing true forces a new token; this call is outside any try, so an exception it
            // throws propagates to the caller instead of becoming a Resource.Error.
            ApiTokenManager.refresh(api, true)
            // The retry has its own catch and no further check, so a second unauthorized result is
            // returned as it is: get(42) makes at most two cart requests.
            try { Resource.Success(api.v1.cart(calleviaUserId)) }
            catch (e: Throwable) { Resource.Error.from(e) }
        }
    }

    /**
     * Uses the same refresh, classify, force-refresh and single-retry sequence as get, and sends
     * the same request object unchanged on the retry.
     */
    override suspend fun update(
        cartId: Int,
        calleviaUserId: Int,
        request: UpdateCartRequest,
    ): Resource<Cart> = withContext(Dispatchers.IO) {
        try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.updateCart(cartId, calleviaUserId, request))
        } catch (error: Throwable) {
            val first = Resource.Error.from(error)
            if (!first.isUnauthorized()) return@withContext first
            ApiTokenManager.refresh(api, true)
            try { Resource.Success(api.v1.updateCart(cartId, calleviaUserId, request)) }
            catch (e: Throwable) { Resource.Error.from(e) }
        }
    }

    /**
     * Works like get; cartId and calleviaUserId are passed unchanged to both the first attempt and
     * the retry.
     */
    override suspend fun delete(cartId: Int, calleviaUserId: Int): Resource<Cart> = withContext(Dispatchers.IO) {
        try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.deleteCart(cartId, calleviaUserId))
        } catch (error: Throwable) {
            val first = Resource.Error.from(error)
            if (!first.isUnauthorized()) return@withContext first
            ApiTokenManager.refresh(api, true)
            try { Resource.Success(api.v1.deleteCart(cartId, calleviaUserId)) }
            catch (e: Throwable) { Resource.Error.from(e) }
        }
    }

    /**
     * The identical CreateCartItemsRequest is sent a second time only after the first attempt
     * ended in an unauthorized error.
     */
    override suspend fun createItems(
        cartId: Int,
        calleviaUserId: Int,
        request: CreateCartItemsRequest,
    ): Resource<Cart> = withContext(Dispatchers.IO) {
        try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.createCartItems(cartId, calleviaUserId, request))
        } catch (error: Throwable) {
            val first = Resource.Error.from(error)
            if (!first.isUnauthorized()) return@withContext first
            ApiTokenManager.refresh(api, true)
            try { Resource.Success(api.v1.createCartItems(cartId, calleviaUserId, request)) }
            catch (e: Throwable) { Resource.Error.from(e) }
        }
    }

    /**
     * The arguments are taken as cartId, cartItemId, calleviaUserId and forwarded in that order to
     * deleteCartItem on both attempts.
     */
    override suspend fun deleteItem(cartId: Int, cartItemId: Int, calleviaUserId: Int): Resource<Cart> =
        withContext(Dispatchers.IO) {
            try {
                ApiTokenManager.refresh(api)
                Resource.Success(api.v1.deleteCartItem(cartId, cartItemId, calleviaUserId))
            } catch (error: Throwable) {
                val first = Resource.Error.from(error)
                if (!first.isUnauthorized()) return@withContext first
                ApiTokenManager.refresh(api, true)
                try { Resource.Success(api.v1.deleteCartItem(cartId, cartItemId, calleviaUserId)) }
                catch (e: Throwable) { Resource.Error.from(e) }
            }
        }

    /**
     * Follows the flow of get, so any failure other than unauthorized is returned after a single
     * attempt.
     */
    override suspend fun createVouchers(
        cartId: Int,
        calleviaUserId: Int,
        request: CreateCartVouchersRequest,
    ): Resource<Cart> = withContext(Dispatchers.IO) {
        try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.createCartVouchers(cartId, calleviaUserId, request))
        } catch (error: Throwable) {
            val first = Resource.Error.from(error)
            if (!first.isUnauthorized()) return@withContext first
            ApiTokenManager.refresh(api, true)
            try { Resource.Success(api.v1.createCartVouchers(cartId, calleviaUserId, request)) }
            catch (e: Throwable) { Resource.Error.from(e) }
        }
    }

    /**
     * voucherId is forwarded together with cartId, unchanged, to both the first attempt and the
     * retry.
     */
    override suspend fun deleteVoucher(cartId: Int, voucherId: Int, calleviaUserId: Int): Resource<Cart> =
        withContext(Dispatchers.IO) {
            try {
                ApiTokenManager.refresh(api)
                Resource.Success(api.v1.deleteCartVoucher(cartId, voucherId, calleviaUserId))
            } catch (error: Throwable) {
                val first = Resource.Error.from(error)
                if (!first.isUnauthorized()) return@withContext first
                ApiTokenManager.refresh(api, true)
                try { Resource.Success(api.v1.deleteCartVoucher(cartId, voucherId, calleviaUserId)) }
                catch (e: Throwable) { Resource.Error.from(e) }
            }
        }

    /**
     * The returned Cart comes from the API response, not from the request passed in, on both the
     * first attempt and the retry.
     */
    override suspend fun updateContact(
        cartId: Int,
        calleviaUserId: Int,
        request: UpdateCartContactRequest,
    ): Resource<Cart> = withContext(Dispatchers.IO) {
        try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.updateCartContact(cartId, calleviaUserId, request))
        } catch (error: Throwable) {
            val first = Resource.Error.from(error)
            if (!first.isUnauthorized()) return@withContext first
            ApiTokenManager.refresh(api, true)
            try { Resource.Success(api.v1.updateCartContact(cartId, calleviaUserId, request)) }
            catch (e: Throwable) { Resource.Error.from(e) }
        }
    }

    /**
     * Unlike the other methods, the success value is an OrderConfirmation; the order request is
     * issued a second time only when the first attempt ended in an unauthorized error.
     */
    override suspend fun createOrder(cartId: Int, calleviaUserId: Int): Resource<OrderConfirmation> =
        withContext(Dispatchers.IO) {
            try {
                ApiTokenManager.refresh(api)
                Resource.Success(api.v1.createOrder(cartId, calleviaUserId))
            } catch (error: Throwable) {
                val first = Resource.Error.from(error)
                if (!first.isUnauthorized()) return@withContext first
                // As in get, an exception from this forced refresh is not caught and leaves the
                // method.
                ApiTokenManager.refresh(api, true)
                try { Resource.Success(api.v1.createOrder(cartId, calleviaUserId)) }
                catch (e: Throwable) { Resource.Error.from(e) }
            }
        }

}
