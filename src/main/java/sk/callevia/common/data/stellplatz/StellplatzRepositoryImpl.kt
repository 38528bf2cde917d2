/*
 * Fetches a Stellplatz, its parking lots for a time window, or a parking place's fee from the
 * remote API on the IO dispatcher, and wraps every outcome in a Resource instead of throwing. Each
 * method first calls ApiTokenManager.refresh(api) and then makes the request. If that attempt
 * fails with an unauthorized error, the method forces a refresh and retries once. Any other
 * failure returns straight away as Resource.Error.from(err).
 */
package sk.callevia.common.data.stellplatz

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.StellplatzApi
import sk.callevia.common.api.stellplatz.ApiTokenManager
import sk.callevia.common.api.stellplatz.inout.ParkingFeeRequest
import sk.callevia.common.api.stellplatz.inout.ParkingLotsRequest
import sk.callevia.common.data.stellplatz.model.ParkingFee
import sk.callevia.common.data.stellplatz.model.Resource
import sk.callevia.common.data.stellplatz.model.Stellplatz
import sk.callevia.common.data.stellplatz.model.StellplatzParkingLot
import sk.callevia.common.data.stellplatz.model.isUnauthorized

class StellplatzRepositoryImpl(override val api: StellplatzApi) : StellplatzRepository {

    /**
     * Because the first try also covers the initial refresh, an unauthorized failure from the
     * refresh itself also leads to the forced refresh and retry.
     */
    override suspend fun get(id: Int): Resource<Stellplatz> = withContext(Dispatchers.IO) {
        try {
            ApiTokenManager.refresh(api)

            val result = api.v1.stellplatz(id)
            return@withContext Resource.Success(result)
        } catch (err: Throwable) {
            val resErr = Resource.Error.from(err)
            // return@withContext leaves the whole lambda, so the second try below runs only after
            // an unauthorized first attempt.
            if (!resErr.isUnauthorized()) return@withContext resErr

            // Token was rejected: force a refresh and retry once.
            ApiTokenManager.refresh(api, true)
        }

        // The retry has no further unauthorized check, so a second rejection comes back as an
        // error. A throw from the forced refresh inside the catch above escapes as an exception,
        // not a Resource.Error.
        try {
            val result = api.v1.stellplatz(id)
            Resource.Success(result)
        } catch (err: Throwable) {
            Resource.Error.from(err)
        }
    }

    override suspend fun parkingLots(
        id: Int,
        arriveAt: Date,
        departureAt: Date
    ): Resource<List<StellplatzParkingLot>> = withContext(Dispatchers.IO) {
        try {
            ApiTokenManager.refresh(api)
            // The request object is built again for each attempt from the same arriveAt and
            // departureAt.
            return@withContext Resource.Success(api.v1.parkingLots(id, ParkingLotsRequest(arriveAt, departureAt)))
        } catch (err: Throwable) {
            val resErr = Resource.Error.from(err)
            if (!resErr.isUnauthorized()) return@withContext resErr

            // Token was rejected: force a refresh and retry once.
            ApiTokenManager.refresh(api, true)
        }

        try {
            Resource.Success(api.v1.parkingLots(id, ParkingLotsRequest(arriveAt, departureAt)))
        } catch (err: Throwable) {
            Resource.Error.from(err)
        }
    }

    /**
     * Keyed by parkingPlaceId rather than the Stellplatz id, but otherwise the same
     * refresh-and-retry-once flow as get.
     */
    override suspend fun parkingFee(
        parkingPlaceId: Int,
        arriveAt: Date,
        departureAt: Date
    ): Resource<ParkingFee> = withContext(Dispatchers.IO) {
        try {
            ApiTokenManager.refresh(api)
            return@withContext Resource.Success(api.v1.parkingFee(parkingPlaceId, ParkingFeeRequest(arriveAt, departureAt)))
        } catch (err: Throwable) {
            val resErr = Resource.Error.from(err)
            if (!resErr.isUnauthorized()) return@withContext resErr

            // Token was rejected: force a refresh and retry once.
            ApiTokenManager.refresh(api, true)
        }

        try {
            Resource.Success(api.v1.parkingFee(parkingPlaceId, ParkingFeeRequest(arriveAt, departureAt)))
        } catch (err: Throwable) {
            Resource.Error.from(err)
        }
    }
}
