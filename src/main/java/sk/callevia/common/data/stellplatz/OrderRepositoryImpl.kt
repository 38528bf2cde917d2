/*
 * Turns each order call on StellplatzApi's v1 endpoints into a Resource value instead of letting
 * exceptions escape. Every method runs on Dispatchers.IO, calls ApiTokenManager.refresh(api)
 * before the request and wraps the response in Resource.Success. Any Throwable becomes
 * Resource.Error.from(e). If that error reports isUnauthorized(), the method calls refresh(api,
 * true), sends the same request once more and returns that second outcome, success or error. The
 * only state held is the api passed in.
 */
package sk.callevia.common.data.stellplatz

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.StellplatzApi
import sk.callevia.common.api.stellplatz.ApiTokenManager
import sk.callevia.common.api.stellplatz.inout.ExtendOrderRequest
import sk.callevia.common.api.stellplatz.inout.ExtendOrderVoucherRequest
import sk.callevia.common.data.stellplatz.model.Order
import sk.callevia.common.data.stellplatz.model.OrderConfirmation
import sk.callevia.common.data.stellplatz.model.OrderDetail
import sk.callevia.common.data.stellplatz.model.Resource
import sk.callevia.common.data.stellplatz.model.isUnauthorized

class OrderRepositoryImpl(
    override val api: StellplatzApi,
) : OrderRepository {

    override suspend fun all(
        calleviaUserId: Int
    ): Resource<List<Order>> = withContext(Dispatchers.IO) {
        return@withContext try {
            // The first refresh is inside the try, so if refresh itself throws, that Throwable
            // takes the same error path as a failed request and can lead to the retry.
            ApiTokenManager.refresh(api)
            val result = api.v1.orders(calleviaUserId)
            Resource.Success(result)
        } catch (e: Throwable) {
            val error = Resource.Error.from(e)
            // Any error that is not reported as unauthorized returns at once with no second
            // attempt.
            if (!error.isUnauthorized()) return@withContext error
            // The retry refresh passes true as its second argument; apart from that, the second
            // attempt repeats the first request unchanged.
            ApiTokenManager.refresh(api, true)
            // The nested try limits retries to one. For example, all(7) with orders(7) failing as
            // unauthorized twice ends in Resource.Error built from the second failure.
            try {
                val result = api.v1.orders(calleviaUserId)
                Resource.Success(result)
            } catch (e: Throwable) {
                Resource.Error.from(e)
            }
        }
    }

    /**
     * Follows the same single-retry flow as all(), fetching the detail of orderId for
     * calleviaUserId.
     */
    override suspend fun get(
        orderId: Int,
        calleviaUserId: Int,
    ): Resource<OrderDetail> = withContext(Dispatchers.IO) {
        return@withContext try {
            ApiTokenManager.refresh(api)
            val result = api.v1.order(orderId, calleviaUserId)
            Resource.Success(result)
        } catch (e: Throwable) {
            val error = Resource.Error.from(e)
            if (!error.isUnauthorized()) return@withContext error
            ApiTokenManager.refresh(api, true)
            try {
                val result = api.v1.order(orderId, calleviaUserId)
                Resource.Success(result)
            } catch (e: Throwable) {
                Resource.Error.from(e)
            }
        }
    }

    /**
     * Follows the same flow; after an unauthorized error the mark-as-paid request for orderId is
     * sent a second time.
     */
    override suspend fun markAsPaid(
        orderId: Int,
    ): Resource<Order> = withContext(Dispatchers.IO) {
        return@withContext try {
            ApiTokenManager.refresh(api)
            val result = api.v1.markOrderAsPaid(orderId)
            Resource.Success(result)
        } catch (e: Throwable) {
            val error = Resource.Error.from(e)
            if (!error.isUnauthorized()) return@withContext error
            ApiTokenManager.refresh(api, true)
            try {
                val result = api.v1.markOrderAsPaid(orderId)
                Resource.Success(result)
            } catch (e: Throwable) {
                Resource.Error.from(e)
            }
        }
    }

    /**
     * Follows the same flow as markAsPaid, using the mark-as-failed endpoint.
     */
    override suspend fun markAsFailed(
        orderId: Int,
    ): Resource<Order> = withContext(Dispatchers.IO) {
        return@withContext try {
            ApiTokenManager.refresh(api)
            val result = api.v1.markOrderAsFailed(orderId)
            Resource.Success(result)
        } catch (e: Throwable) {
            val error = Resource.Error.from(e)
            if (!error.isUnauthorized()) return@withContext error
            ApiTokenManager.refresh(api, true)
            try {
                val result = api.v1.markOrderAsFailed(orderId)
                Resource.Success(result)
            } catch (e: Throwable) {
                Resource.Error.from(e)
            }
        }
    }

    /**
     * Follows the same flow; the same request object is sent on both attempts without being
     * rebuilt.
     */
    override suspend fun extend(
        orderId: Int,
        calleviaUserId: Int,
        request: ExtendOrderRequest,
    ): Resource<OrderConfirmation> = withContext(Dispatchers.IO) {
        return@withContext try {
            ApiTokenManager.refresh(api)
            val result = api.v1.extendOrder(orderId, calleviaUserId, request)
            Resource.Success(result)
        } catch (e: Throwable) {
            val error = Resource.Error.from(e)
            if (!error.isUnauthorized()) return@withContext error
            ApiTokenManager.refresh(api, true)
            try {
                val result = api.v1.extendOrder(orderId, calleviaUserId, request)
                Resource.Success(result)
            } catch (e: Throwable) {
                Resource.Error.from(e)
            }
        }
    }

    /**
     * Follows the same flow as extend, sending the voucher request to the voucher extension
     * endpoint.
     */
    override suspend fun extendVoucher(
        orderId: Int,
        calleviaUserId: Int,
        request: ExtendOrderVoucherRequest,
    ): Resource<OrderConfirmation> = withContext(Dispatchers.IO) {
        return@withContext try {
            ApiTokenManager.refresh(api)
            val result = api.v1.extendOrderVouchers(orderId, calleviaUserId, request)
            Resource.Success(result)
        } catch (e: Throwable) {
            val error = Resource.Error.from(e)
            if (!error.isUnauthorized()) return@withContext error
            ApiTokenManager.refresh(api, true)
            try {
                val result = api.v1.extendOrderVouchers(orderId, calleviaUserId, request)
                Resource.Success(result)
            } catch (e: Throwable) {
                Resource.Error.from(e)
            }
        }
    }
}
