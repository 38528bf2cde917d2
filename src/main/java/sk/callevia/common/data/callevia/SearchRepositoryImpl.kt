/*
 * Turns search requests into query parameters for api.v1.search and api.v1.searchHistory, with
 * each call moved onto Dispatchers.IO. search and mapSearch share the private
 * SearchRequest.toQueryParameters, so both send the same text, village and position. mapSearch
 * only adds a selection of fields on top.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.api.callevia.v1.inout.SearchHistoryRequest
import sk.callevia.common.api.callevia.v1.inout.SearchRequest
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Search
import sk.callevia.common.data.callevia.model.SearchHistory

class SearchRepositoryImpl(
    override val api: CalleViaApi
) : SearchRepository {

    /**
     * Text search over every kind of entity, around a village or a position when the request has
     * one.
     */
    override suspend fun search(request: SearchRequest): Resource<Search> = withContext(Dispatchers.IO) {
        val params = request.toQueryParameters()
        resource { api.v1.search(params) }
    }

    /**
     * The same search, asking only for what a map marker needs.
     */
    override suspend fun mapSearch(request: SearchRequest): Resource<Search> = withContext(Dispatchers.IO) {
        // One marker selection is shared by caravans, places and events, so editing it changes all
        // three.
        val marker = listOf("id", "name", "latitude", "longitude", mapOf("pois" to listOf("is_deleted", "poi_id", "color")))
        // The selection is added to the parameters that toQueryParameters built, so the search
        // text, village and position are kept.
        val params = request.toQueryParameters().setProperties(
            mapOf("caravans" to marker),
            mapOf("places" to marker),
            mapOf("events" to marker),
            mapOf("pois" to listOf("id", "poi_id", "color", "latitude", "longitude")),
            mapOf("tracks" to listOf("id", "name", "file_name", "color", "color_hex")),
            mapOf("articles" to listOf("id", "name"))
        )
        resource { api.v1.search(params) }
    }

    override suspend fun history(request: SearchHistoryRequest): Resource<SearchHistory> = withContext(Dispatchers.IO) {
        // Each id list is written by toQueryParameter, so listOf(4, 7) becomes "[4,7]". A null
        // list makes that pair's value null, and the pair is handed to setIfNotNull like the
        // others.
        val params = QueryParameters().setIfNotNull(
            "caravan_ids" to request.caravans?.toQueryParameter(),
            "place_ids" to request.places?.toQueryParameter(),
            "event_ids" to request.events?.toQueryParameter(),
            "track_ids" to request.tracks?.toQueryParameter(),
            "poi_ids" to request.pois?.toQueryParameter(),
            "article_ids" to request.articles?.toQueryParameter()
        )
        resource { api.v1.searchHistory(params) }
    }

    /**
     * search is always passed to the constructor, while villageId, latitude, longitude and radius
     * go through setIfNotNull.
     */
    private fun SearchRequest.toQueryParameters() = QueryParameters(
        "search" to search
    ).setIfNotNull(
        "village_id" to villageId,
        "latitude" to latitude,
        "longitude" to longitude,
        "radius" to radius
    )
}
