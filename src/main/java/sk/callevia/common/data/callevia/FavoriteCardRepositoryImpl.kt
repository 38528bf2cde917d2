/*
 * Implements the favorite card operations against the v1 API; each call moves to the IO dispatcher
 * and is wrapped in a Resource. Creating and renaming cards and adding items send request objects,
 * while removals and card deletion pass the user, card and item ids as plain arguments. Listing
 * takes different routes: places and tracks go through loadFavoritePlaces and loadFavoriteTracks,
 * events and caravans through fetchEvents and fetchCaravans, and articles through a query built
 * here. The overrides declare no default values; Kotlin takes them from the interface, so a call
 * with no page gets page 1 and size 100.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.inout.AddArticleToFavoriteCardRequest
import sk.callevia.common.api.callevia.v1.inout.AddCaravanToFavoriteCardRequest
import sk.callevia.common.api.callevia.v1.inout.AddEventToFavoriteCardRequest
import sk.callevia.common.api.callevia.v1.inout.AddPlaceToFavoriteCardRequest
import sk.callevia.common.api.callevia.v1.inout.AddTrackToFavoriteCardRequest
import sk.callevia.common.api.callevia.v1.inout.CreateFavoriteCardRequest
import sk.callevia.common.api.callevia.v1.inout.FavoriteCardsRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.api.callevia.v1.inout.UpdateFavoriteCardRequest
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.FavoriteCard
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track

class FavoriteCardRepositoryImpl(
    override val api: CalleViaApi
) : FavoriteCardRepository {

    /**
     * Returns a paged list of the user's cards sorted by name.
     */
    override suspend fun all(
        user: Int,
        page: Int,
        pageSize: Int,
        query: FavoriteCardsRequest
    ): Resource<Pagination<FavoriteCard>> = withContext(Dispatchers.IO) {
        val params = QueryParameters(
            "page" to page,
            "records_per_page" to pageSize,
            "sort" to "name",
            "user_id" to user
        ).setIfNotNull(
            "place_id" to query.placeId,
            "event_id" to query.eventId,
            "track_id" to query.trackId,
            "article_id" to query.articleId,
            "caravan_id" to query.caravanId
        )
        resource { api.v1.favoriteCards(params) }
    }

    override suspend fun create(user: Int, name: String): Resource<FavoriteCard> = withContext(Dispatchers.IO) {
        resource { api.v1.createFavoriteCard(CreateFavoriteCardRequest(user, name)) }
    }

    override suspend fun update(user: Int, id: Int, name: String): Resource<FavoriteCard> = withContext(Dispatchers.IO) {
        // The card id is passed as a separate argument, and the user id travels in the request
        // body with the new name.
        resource { api.v1.updateFavoriteCard(id, UpdateFavoriteCardRequest(user, name)) }
    }

    override suspend fun delete(user: Int, id: Int): Resource<Unit> = withContext(Dispatchers.IO) {
        // Arguments are in user-then-card order, the same order as the remove calls.
        resource { api.v1.deleteFavoriteCard(user, id) }
    }

    override suspend fun addPlace(user: Int, id: Int, place: Int): Resource<Unit> = withContext(Dispatchers.IO) {
        // Each add call wraps the user, card and item ids in its own request type, one per item
        // kind.
        resource { api.v1.addPlaceToFavoriteCard(AddPlaceToFavoriteCardRequest(user, id, place)) }
    }

    override suspend fun addEvent(user: Int, id: Int, event: Int): Resource<Unit> = withContext(Dispatchers.IO) {
        resource { api.v1.addEventToFavoriteCard(AddEventToFavoriteCardRequest(user, id, event)) }
    }

    override suspend fun addArticle(user: Int, id: Int, article: Int): Resource<Unit> = withContext(Dispatchers.IO) {
        resource { api.v1.addArticleToFavoriteCard(AddArticleToFavoriteCardRequest(user, id, article)) }
    }

    override suspend fun addTrack(user: Int, id: Int, track: Int): Resource<Unit> = withContext(Dispatchers.IO) {
        resource { api.v1.addTrackToFavoriteCard(AddTrackToFavoriteCardRequest(user, id, track)) }
    }

    override suspend fun addCaravan(user: Int, id: Int, caravan: Int): Resource<Unit> = withContext(Dispatchers.IO) {
        resource { api.v1.addCaravanToFavoriteCard(AddCaravanToFavoriteCardRequest(user, id, caravan)) }
    }

    override suspend fun removePlace(user: Int, id: Int, place: Int): Resource<Unit> = withContext(Dispatchers.IO) {
        // Each remove call passes the user, card and item ids directly, with no request body
        // object.
        resource { api.v1.removePlaceFromFavoriteCard(user, id, place) }
    }

    override suspend fun removeEvent(user: Int, id: Int, event: Int): Resource<Unit> = withContext(Dispatchers.IO) {
        resource { api.v1.removeEventFromFavoriteCard(user, id, event) }
    }

    override suspend fun removeArticle(user: Int, id: Int, article: Int): Resource<Unit> = withContext(Dispatchers.IO) {
        resource { api.v1.removeArticleFromFavoriteCard(user, id, article) }
    }

    override suspend fun removeTrack(user: Int, id: Int, track: Int): Resource<Unit> = withContext(Dispatchers.IO) {
        resource { api.v1.removeTrackFromFavoriteCard(user, id, track) }
    }

    override suspend fun removeCaravan(user: Int, id: Int, caravan: Int): Resource<Unit> = withContext(Dispatchers.IO) {
        resource { api.v1.removeCaravanFromFavoriteCard(user, id, caravan) }
    }

    override suspend fun places(user: Int, id: Int, page: Int, size: Int): Resource<Pagination<Place>> = withContext(Dispatchers.IO) {
        // Places and tracks hand the api to their helpers, followed by page, size, user and card
        // id in that order.
        loadFavoritePlaces(api, page, size, user, id)
    }

    override suspend fun events(user: Int, id: Int, page: Int, size: Int): Resource<Pagination<Event>> = withContext(Dispatchers.IO) {
        // Events and caravans are loaded by fetchEvents and fetchCaravans with the same page,
        // size, user and card order but no api argument.
        fetchEvents(page, size, user, id)
    }

    override suspend fun tracks(user: Int, id: Int, page: Int, size: Int): Resource<Pagination<Track>> = withContext(Dispatchers.IO) {
        loadFavoriteTracks(api, page, size, user, id)
    }

    override suspend fun articles(user: Int, id: Int, page: Int, size: Int): Resource<Pagination<Article>> = withContext(Dispatchers.IO) {
        // Articles are requested through the nested article object and sorted by -modified_at. For
        // example, the default page of card 3 of user 5 sends page=1, records_per_page=100,
        // sort=-modified_at, user_id=5 and favorite_card_id=3.
        val params = QueryParameters(
            "page" to page,
            "records_per_page" to size,
            "sort" to "-modified_at",
            "user_id" to user,
            "favorite_card_id" to id
        ).setProperties(
            mapOf("article" to listOf("id", "name", "perex", "rating", "votes", "photo", "created_at"))
        )
        resource { api.v1.favoriteArticles(params) }
    }

    override suspend fun caravans(user: Int, id: Int, page: Int, size: Int): Resource<Pagination<Caravan>> = withContext(Dispatchers.IO) {
        fetchCaravans(page, size, user, id)
    }
}
