/*
 * Declares lookups for one Stellplatz: its details, the parking lots for a stay between two dates,
 * and the parking fee for a place over such a stay.
 */
package sk.callevia.common.data.stellplatz

import java.util.Date
import sk.callevia.common.data.stellplatz.model.ParkingFee
import sk.callevia.common.data.stellplatz.model.Resource
import sk.callevia.common.data.stellplatz.model.Stellplatz
import sk.callevia.common.data.stellplatz.model.StellplatzParkingLot

interface StellplatzRepository : CalleViaStellplatzRepository {
    suspend fun get(id: Int): Resource<Stellplatz>
    suspend fun parkingLots(id: Int, arriveAt: Date, departureAt: Date): Resource<List<StellplatzParkingLot>>
    suspend fun parkingFee(parkingPlaceId: Int, arriveAt: Date, departureAt: Date): Resource<ParkingFee>
}
