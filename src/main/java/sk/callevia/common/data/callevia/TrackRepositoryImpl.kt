/*
 * Loads tracks, their detail, their point data and their ratings, with each call running on
 * Dispatchers.IO. Listing is delegated to TrackPageLoader, places to trackAllPlaces and rating to
 * TrackRater, each given this repository. Detail and ratings send a field selection to
 * api.v1.track. The point data comes from api.static and passes through the optional
 * TrackDataCache, which is read before the download and written after a parsed one.
 */
package sk.callevia.common.data.callevia

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.JacksonConverterFactory
import sk.callevia.common.api.callevia.v1.inout.PlacesRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.api.callevia.v1.inout.TracksRequest
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.util.cache.TrackDataCache

/**
 * Track files are read from the cache when it has them; otherwise they are downloaded from the
 * static host and then cached.
 */
class TrackRepositoryImpl(
    override val api: CalleViaApi,
    private val trackDataCache: TrackDataCache?
) : TrackRepository {

    override suspend fun map(request: TracksRequest): Resource<List<Track>> = withContext(Dispatchers.IO) {
        TrackPageLoader(request, this@TrackRepositoryImpl).load()
    }

    override suspend fun all(page: Int, size: Int, request: TracksRequest): Resource<Pagination<Track>> = withContext(Dispatchers.IO) {
        // The same approved, non-deleted tracks and filters as map, one page of them.
        val params = TrackPageLoader(request, this@TrackRepositoryImpl).run { request.toQueryParameters() }
        // Paging is set after TrackPageLoader has built the filters, so page 2 with size 20 sends
        // page=2 and records_per_page=20 on top of them.
        params["page"] = page
        params["records_per_page"] = size
        resource { api.v1.tracks(params) }
    }

    override suspend fun get(id: Int): Resource<Track> = withContext(Dispatchers.IO) {
        // One place selection serves place_start, place_end, places and places_on_track, so a
        // field added here reaches all four.
        val place = listOf(
            "id", "name", "latitude", "longitude", "rating", "votes", "photo", "category_icon",
            mapOf("village" to listOf("id", "name")),
            mapOf("pois" to listOf("is_deleted", "poi_id", "color")),
            mapOf("categories" to listOf("id", "name"))
        )
        val params = QueryParameters().setProperties(
            "id",
            "name",
            "perex",
            "length",
            "rating",
            "votes",
            "photo",
            "created_at",
            "difficulty",
            "color",
            "color_hex",
            "file_name",
            "start_locality",
            "end_locality",
            "bike",
            "weather_latitude",
            "weather_longitude",
            mapOf("photos" to listOf("*")),
            mapOf("place_start" to place),
            mapOf("place_end" to place),
            mapOf("places" to place),
            mapOf("places_on_track" to place),
            mapOf("pois" to listOf("id", "is_deleted", "poi_id", "color", mapOf("poi_minis" to listOf("id", "poi_id"))))
        )
        resource { api.v1.track(id, params) }
    }

    override suspend fun data(fileName: String): Resource<List<List<Double>>> = withContext(Dispatchers.IO) {
        // A cached file is returned at once through return@withContext. When there is no cache,
        // every call downloads.
        trackDataCache?.get(fileName)?.let { return@withContext Resource.Success(it) }
        try {
            // use closes the response once Jackson has read its byte stream. A null document
            // becomes an empty list and null inner lists are dropped, so neither the cache nor the
            // caller receives nulls.
            val data = api.static.trackData(fileName).use {
                JacksonConverterFactory.mapper.readValue(it.byteStream(), TrackRepositoryImplDataJacksonTypeRef())
            }?.filterNotNull() ?: listOf()
            // Only a parsed result is cached. Any failure of the download or the parsing lands in
            // the catch and caches nothing.
            trackDataCache?.put(fileName, data)
            Resource.Success(data)
        } catch (e: Throwable) {
            Resource.Error.from(e)
        }
    }

    override suspend fun allPlaces(trackId: Int, size: Int, request: PlacesRequest): Resource<List<Place>> = withContext(Dispatchers.IO) {
        trackAllPlaces(size, request, this@TrackRepositoryImpl, trackId)
    }

    override suspend fun ratings(id: Int): Resource<List<Rating>> = withContext(Dispatchers.IO) {
        val params = ratingsQuery()
        // ratingsQuery asks only for the id and the ratings. toRatings then gives the track's
        // ratings, or an empty list when the track has none.
        resource { api.v1.track(id, params) }.toRatings { it.ratings }
    }

    override suspend fun rate(id: Int, points: Int, sessionId: UUID): Resource<Rating> = withContext(Dispatchers.IO) {
        TrackRater(sessionId, points, id, this@TrackRepositoryImpl).rate()
    }
}
