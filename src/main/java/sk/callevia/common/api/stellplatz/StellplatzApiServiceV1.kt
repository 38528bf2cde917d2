/*
 * Declares the Stellplatz REST endpoints as a Retrofit interface whose suspend functions each make
 * one HTTP call and return the parsed body. login exchanges client credentials for the AuthToken
 * that ApiTokenManager stores. No other call declares an Authorization header, so the token has to
 * be added by an interceptor such as AuthorizationInterceptor. Carts and orders are addressed by
 * integer ids put into the URL, most of them paired with the callevia user id, and every cart
 * change except createOrder returns a Cart.
 */
package sk.callevia.common.api.stellplatz

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import sk.callevia.common.api.stellplatz.inout.AuthTokenRequest
import sk.callevia.common.api.stellplatz.inout.CreateCartItemsRequest
import sk.callevia.common.api.stellplatz.inout.CreateCartVouchersRequest
import sk.callevia.common.api.stellplatz.inout.ExtendOrderRequest
import sk.callevia.common.api.stellplatz.inout.ExtendOrderVoucherRequest
import sk.callevia.common.api.stellplatz.inout.ParkingFeeRequest
import sk.callevia.common.api.stellplatz.inout.ParkingLotsRequest
import sk.callevia.common.api.stellplatz.inout.UpdateCartContactRequest
import sk.callevia.common.api.stellplatz.inout.UpdateCartRequest
import sk.callevia.common.data.stellplatz.model.AuthToken
import sk.callevia.common.data.stellplatz.model.Cart
import sk.callevia.common.data.stellplatz.model.Country
import sk.callevia.common.data.stellplatz.model.Order
import sk.callevia.common.data.stellplatz.model.OrderConfirmation
import sk.callevia.common.data.stellplatz.model.OrderDetail
import sk.callevia.common.data.stellplatz.model.ParkingFee
import sk.callevia.common.data.stellplatz.model.Stellplatz
import sk.callevia.common.data.stellplatz.model.StellplatzParkingLot

/**
 * Paths carry no leading slash, so Retrofit resolves each one against the base URL the interface
 * is created with. Every call suspends until the response arrives. A non-2xx status is thrown as
 * retrofit2.HttpException and a network failure as an IOException, the two errors ApiTokenManager
 * catches around login. Functions declared without a return type, such as toggleWater and
 * toggleElectricity, return Unit and ignore the response body.
 */
interface StellplatzApiServiceV1 {

    /**
     * Request api token
     */
    @POST("login")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun login(@Body request: AuthTokenRequest): AuthToken

    /**
     * Get countries available
     */
    @GET("country")
    @Headers("Accept: application/json")
    suspend fun countries(): List<Country>

    /**
     * Get specific stellplatz detail
     */
    @GET("stellplatz/{stellplatzId}")
    @Headers("Accept: application/json")
    suspend fun stellplatz(@Path("stellplatzId") stellplatzId: Int): Stellplatz

    /**
     * Get available parking lots
     */
    @POST("stellplatz/{stellplatzId}/available")
    @Headers("Accept: application/json")
    suspend fun parkingLots(
        @Path("stellplatzId") stellplatzId: Int,
        @Body request: ParkingLotsRequest
    ): List<StellplatzParkingLot>

    /**
     * Get parking fee for given parking place
     */
    @POST("stellplatz/parking/{parkingPlaceId}")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun parkingFee(
        @Path("parkingPlaceId") parkingPlaceId: Int,
        @Body request: ParkingFeeRequest
    ): ParkingFee

    /**
     * Get user's cart
     */
    @GET("cart/user/{calleviaUserId}")
    @Headers("Accept: application/json")
    suspend fun cart(
        @Path("calleviaUserId") calleviaUserId: Int
    ): Cart

    /**
     * Deletes cart and it's content
     */
    @DELETE("cart/{cartId}/user/{calleviaUserId}")
    @Headers("Accept: application/json")
    suspend fun deleteCart(
        @Path("cartId") cartId: Int,
        @Path("calleviaUserId") calleviaUserId: Int
    ): Cart

    /**
     * Updates cart
     */
    @PATCH("cart/{cartId}/user/{calleviaUserId}")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun updateCart(
        @Path("cartId") cartId: Int,
        @Path("calleviaUserId") calleviaUserId: Int,
        @Body request: UpdateCartRequest,
    ): Cart

    /**
     * Updates cart's contact info
     */
    @PATCH("cart/{cartId}/user/{calleviaUserId}/contact")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun updateCartContact(
        @Path("cartId") cartId: Int,
        @Path("calleviaUserId") calleviaUserId: Int,
        @Body request: UpdateCartContactRequest,
    ): Cart

    /**
     * Posts new items for the cart given by cartId and calleviaUserId. Both ids go into the URL,
     * and the CreateCartItemsRequest is serialized as the JSON body, as the Content-Type header
     * declares. The response is parsed into a Cart, the same return type as the other cart
     * changes.
     */
    @POST("cart/{cartId}/user/{calleviaUserId}/items")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun createCartItems(
        @Path("cartId") cartId: Int,
        @Path("calleviaUserId") calleviaUserId: Int,
        @Body request: CreateCartItemsRequest
    ): Cart

    @DELETE("cart/{cartId}/user/{calleviaUserId}/item/{cartItemId}")
    @Headers("Accept: application/json")
    suspend fun deleteCartItem(
        @Path("cartId") cartId: Int,
        @Path("cartItemId") cartItemId: Int,
        @Path("calleviaUserId") calleviaUserId: Int
    ): Cart

    @Headers("Accept: application/json")
    @POST("cart/{cartId}/user/{calleviaUserId}/vouchers")
    suspend fun createCartVouchers(
        @Path("cartId") cartId: Int,
        @Path("calleviaUserId") calleviaUserId: Int,
        @Body request: CreateCartVouchersRequest
    ): Cart

    /**
     * Removes one voucher from a cart. As with deleteCartItem, the path placeholders are bound by
     * name, so cart 5, voucher 2 and user 3 give cart/5/user/3/voucher/2. The DELETE carries no
     * body, and the response is parsed into a Cart.
     */
    @DELETE("cart/{cartId}/user/{calleviaUserId}/voucher/{voucherId}")
    @Headers("Accept: application/json")
    suspend fun deleteCartVoucher(
        @Path("cartId") cartId: Int,
        @Path("voucherId") voucherId: Int,
        @Path("calleviaUserId") calleviaUserId: Int
    ): Cart

    /**
     * Creates order from cart
     */
    @POST("cart/{cartId}/user/{calleviaUserId}/order")
    @Headers("Accept: application/json")
    suspend fun createOrder(
        @Path("cartId") cartId: Int,
        @Path("calleviaUserId") calleviaUserId: Int,
    ): OrderConfirmation

    /**
     * Mark requested order as failed
     */
    @POST("order/{orderId}/fail")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun markOrderAsFailed(@Path("orderId") orderId: Int): Order

    /**
     * Mark requested order as paid
     */
    @POST("order/{orderId}/pay")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun markOrderAsPaid(@Path("orderId") orderId: Int): Order

    /**
     * Get specific order detail
     */
    @GET("order/{orderId}/user/{calleviaUserId}")
    @Headers("Accept: application/json")
    suspend fun order(
        @Path("orderId") orderId: Int,
        @Path("calleviaUserId") calleviaUserId: Int
    ): OrderDetail

    /**
     * Get user's orders
     */
    @GET("order/user/{calleviaUserId}")
    @Headers("Accept: application/json")
    suspend fun orders(
        @Path("calleviaUserId") calleviaUserId: Int
    ): List<Order>

    /**
     * Extends order
     */
    @POST("order/{orderId}/user/{calleviaUserId}/extend")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun extendOrder(
        @Path("orderId") orderId: Int,
        @Path("calleviaUserId") calleviaUserId: Int,
        @Body request: ExtendOrderRequest
    ): OrderConfirmation

    /**
     * Extends order vouchers
     */
    @POST("order/{orderId}/user/{calleviaUserId}/extend/voucher")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun extendOrderVouchers(
        @Path("orderId") orderId: Int,
        @Path("calleviaUserId") calleviaUserId: Int,
        @Body request: ExtendOrderVoucherRequest
    ): OrderConfirmation

    /**
     * Turns on or off water service
     */
    @Headers("Accept: application/json")
    @POST("usage/{orderId}/user/{calleviaUserId}/water")
    suspend fun toggleWater(
        @Path("orderId") orderId: Int,
        @Path("calleviaUserId") calleviaUserId: Int
    )

    /**
     * Turns on or off electricity service
     */
    @POST("usage/{orderId}/user/{calleviaUserId}/electricity")
    @Headers("Accept: application/json")
    suspend fun toggleElectricity(
        @Path("orderId") orderId: Int,
        @Path("calleviaUserId") calleviaUserId: Int
    )

}
