/*
 * Builds and sends ratings and reads them back. rateEntity fills a CreateRatingRequest, lets the
 * caller's block set the rated entity, and posts it through api.v1.createRating. ratingsQuery is
 * the selection a repository passes when it loads an entity for its ratings. toRatings then turns
 * that loaded entity into its list of ratings, as TrackRepositoryImpl.ratings does.
 */
package sk.callevia.common.data.callevia

import java.util.Locale
import java.util.UUID

import sk.callevia.common.api.callevia.v1.inout.CreateRatingRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Resource

/**
 * Sends a rating tagged with the default locale's language tag and the session id; [entity] sets
 * the id of the rated entity on the request.
 */
internal suspend fun CalleViaRepository.rateEntity(
    points: Int,
    sessionId: UUID,
    entity: CreateRatingRequest.() -> Unit
): Resource<Rating> {
    // The entity block runs through apply only after points, locale and session id are in place.
    // The locale is a language tag such as "en-US", and the UUID is sent in its string form.
    val request = CreateRatingRequest(
        points = points,
        locale = Locale.getDefault().toLanguageTag(),
        sessionId = sessionId.toString()
    ).apply(entity)
    return resource { api.v1.createRating(request) }
}

/**
 * Selects only the id and the ratings of an entity, each rating with its author, the reacting
 * user and its photos.
 */
internal fun ratingsQuery() = QueryParameters().setProperties(
    "id",
    mapOf("ratings" to listOf(
        "id", "points", "comment", "created_at", "modified_at", "reaction_comment",
        mapOf("user" to listOf("id", "first_name", "nick_name", "last_name", "photo_file_name")),
        mapOf("reaction_user" to listOf("first_name", "last_name", "nick_name")),
        mapOf("photos" to listOf("*"))
    ))
)

/**
 * The ratings of a loaded entity, an empty list when it has none. An error is passed on without
 * data.
 */
internal inline fun <T> Resource<T>.toRatings(ratings: (T) -> List<Rating>?): Resource<List<Rating>> = when (this) {
    is Resource.Success -> Resource.Success(ratings(data) ?: listOf())
    is Resource.Error -> Resource.Error(null, errors, code, message, cause)
}
