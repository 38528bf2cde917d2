package sk.callevia.common.api.callevia.v1

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import sk.callevia.common.data.callevia.model.OrderFinish

/**
 * Calls to the static content host. Paths are relative, like those of CalleViaApiServiceV1.
 */
interface CalleViaStaticService {

    /**
     * Finishes a Stellplatz order of a CalleVia user; the hash proves that the order and the user
     * belong together.
     */
    @GET("stellplatz/cart/{orderId}")
    suspend fun stellplatzCart(
        @Path("orderId") orderId: Int,
        @Query("callevia_user_id") calleviaUserId: Int,
        @Query("hash") hash: String
    ): OrderFinish

    /**
     * The geometry file of a track: a JSON array of coordinate pairs.
     */
    @GET("assets/media/tracks/{fileName}")
    suspend fun trackData(@Path("fileName") fileName: String): ResponseBody
}
