/*
 * Declares the favorite card operations, each a suspend call returning a Resource. It covers
 * listing a user's cards; creating, renaming and deleting a card; and adding, removing and listing
 * the places, events, tracks, articles and caravans on it. Every method after all takes the user
 * id first and the card id second. Item lists default to page 1 with 100 items per page.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.inout.FavoriteCardsRequest
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.FavoriteCard
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Track

/**
 * Cards of one user: user is the user id, id the card id. Items are added and removed by their
 * own id.
 */
interface FavoriteCardRepository : CalleViaRepository {

    /**
     * The query marks, on each card, whether the given place, event, track, article or caravan is
     * already on it.
     */
    suspend fun all(
        user: Int,
        page: Int = 1,
        pageSize: Int = 100,
        query: FavoriteCardsRequest = FavoriteCardsRequest()
    ): Resource<Pagination<FavoriteCard>>

    /**
     * Returns the newly created card named name for the given user.
     */
    suspend fun create(user: Int, name: String): Resource<FavoriteCard>

    /**
     * Renames card id. The user id is passed along with the new name.
     */
    suspend fun update(user: Int, id: Int, name: String): Resource<FavoriteCard>

    /**
     * Removing a card returns no data, only success or failure.
     */
    suspend fun delete(user: Int, id: Int): Resource<Unit>

    /**
     * The last parameter is the id of the item to put on card id. Each add returns only success or
     * failure.
     */
    suspend fun addPlace(user: Int, id: Int, place: Int): Resource<Unit>
    suspend fun addEvent(user: Int, id: Int, event: Int): Resource<Unit>
    suspend fun addArticle(user: Int, id: Int, article: Int): Resource<Unit>
    suspend fun addTrack(user: Int, id: Int, track: Int): Resource<Unit>
    suspend fun addCaravan(user: Int, id: Int, caravan: Int): Resource<Unit>

    /**
     * Takes an item off the card by the item's own id, the same id that the matching add call
     * received.
     */
    suspend fun removePlace(user: Int, id: Int, place: Int): Resource<Unit>
    suspend fun removeEvent(user: Int, id: Int, event: Int): Resource<Unit>
    suspend fun removeArticle(user: Int, id: Int, article: Int): Resource<Unit>
    suspend fun removeTrack(user: Int, id: Int, track: Int): Resource<Unit>
    suspend fun removeCaravan(user: Int, id: Int, caravan: Int): Resource<Unit>

    /**
     * Lists the items of one kind on card id, one page at a time.
     */
    suspend fun places(user: Int, id: Int, page: Int = 1, size: Int = 100): Resource<Pagination<Place>>
    suspend fun events(user: Int, id: Int, page: Int = 1, size: Int = 100): Resource<Pagination<Event>>
    suspend fun tracks(user: Int, id: Int, page: Int = 1, size: Int = 100): Resource<Pagination<Track>>
    suspend fun articles(user: Int, id: Int, page: Int = 1, size: Int = 100): Resource<Pagination<Article>>
    suspend fun caravans(user: Int, id: Int, page: Int = 1, size: Int = 100): Resource<Pagination<Caravan>>
}
