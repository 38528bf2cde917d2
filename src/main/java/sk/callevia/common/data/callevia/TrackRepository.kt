/*
 * Contract for listing tracks, loading one track, its raw data, its places and its ratings, and
 * submitting a rating; every call suspends and returns a Resource.
 */
package sk.callevia.common.data.callevia

import java.util.UUID
import sk.callevia.common.api.callevia.v1.inout.PlacesRequest
import sk.callevia.common.api.callevia.v1.inout.TracksRequest
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track

interface TrackRepository : CalleViaRepository {

    suspend fun map(request: TracksRequest = TracksRequest()): Resource<List<Track>>

    /**
     * Pages default to the first one, with 100 records each.
     */
    suspend fun all(page: Int = 1, size: Int = 100, request: TracksRequest = TracksRequest()): Resource<Pagination<Track>>

    suspend fun get(id: Int): Resource<Track>

    suspend fun data(fileName: String): Resource<List<List<Double>>>

    /**
     * Places for a single track, 300 at most by default; the request has no default and must be
     * given.
     */
    suspend fun allPlaces(trackId: Int, size: Int = 300, request: PlacesRequest): Resource<List<Place>>

    suspend fun ratings(id: Int): Resource<List<Rating>>

    suspend fun rate(id: Int, points: Int, sessionId: UUID): Resource<Rating>
}
