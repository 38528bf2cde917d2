/*
 * Wraps each event-related call on the CalleViaApi v1 client in a Resource result and runs the
 * work on Dispatchers.IO. Every method follows the same steps: refresh the API token through
 * ApiTokenManager, make the request, and convert any Throwable with Resource.Error.from. A
 * forbidden error triggers a forced token refresh and exactly one repeat of the same request,
 * whose outcome is returned as is. Any other error is returned without a retry.
 */
package sk.callevia.common.data.callevia

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.ApiTokenManager
import sk.callevia.common.api.callevia.v1.inout.CreateAttendanceRequest
import sk.callevia.common.api.callevia.v1.inout.EventsRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.EventAttendee
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Relations
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.isForbidden
import sk.callevia.common.data.callevia.model.User

/**
 * Implements EventRepository over the injected api. The class keeps no other state, so its methods
 * can be called in any order.
 */
class EventRepositoryImpl(
    override val api: CalleViaApi
) : EventRepository
{
    // Returns one page of events for the given page, size and filter request. Page and size go to
    // the server unchecked.
    override suspend fun all(
        page: Int,
        size: Int,
        request: EventsRequest
    ): Resource<Pagination<Event>> = withContext(Dispatchers.IO) {

        try {
            // The refresh is inside the try, so a failed refresh becomes a Resource.Error just
            // like a failed request. If that error is forbidden, it also leads to the forced
            // retry.
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.events(page, size, request))
        } catch (e: Throwable) {
            // The explicit type argument makes the catch branch yield Resource<Pagination<Event>>,
            // matching the success branch.
            val error = Resource.Error.from<Pagination<Event>>(e)
            // Retry once with a forced token refresh when the token was rejected
            if (error.isForbidden()) {
                // The forced refresh is outside the inner try. If it throws, the exception leaves
                // this method instead of becoming a Resource.Error.
                ApiTokenManager.refresh(api, true)
                try {
                    Resource.Success(api.v1.events(page, size, request))
                } catch (e: Throwable) {
                    // A second failure, forbidden or not, is returned directly, with no further
                    // refresh or retry.
                    Resource.Error.from(e)
                }
            } else {
                error
            }
        }
    }

    // Uses the same token and retry handling as all, but hands the request to mapEvents. Because
    // its value is returned directly, mapEvents must itself produce a Resource<List<Event>>.
    override suspend fun map(
        request: EventsRequest
    ): Resource<List<Event>> = withContext(Dispatchers.IO) {

        try {
            ApiTokenManager.refresh(api)
            mapEvents(request)
        } catch (e: Throwable) {
            val error = Resource.Error.from<List<Event>>(e)
            // Retry once with a forced token refresh when the token was rejected
            if (error.isForbidden()) {
                ApiTokenManager.refresh(api, true)
                try {
                    mapEvents(request)
                } catch (e: Throwable) {
                    Resource.Error.from(e)
                }
            } else {
                error
            }
        }
    }

    // Loads one event, asking the server only for the fields and nested relations named in the
    // parameters below.
    override suspend fun get(id: Int): Resource<Event> = withContext(Dispatchers.IO) {

            // Built once before the try, so the retry after a forced refresh sends the identical
            // selection. Plain strings name fields of the event. Each single-entry map names a
            // related object and lists the fields to take from it. Maps can nest: village, then
            // district, then region reaches the region name.
            val parameters = QueryParameters().setProperties(
                "id",
                "name",
                "perex",
                "start_at",
                "end_at",
                "admission",
                "phone",
                "email",
                "website",
                "facebook",
                "other_url",
                "location",
                "street",
                "postal_code",
                "rating",
                "votes",
                "latitude",
                "longitude",
                "modified_at",
                "transport",
                "parking",
                "payments",
                "accommodation",
                "food",
                "suitable_for",
                "ticket_purchase_terms",
                "ticket_event_id",
                "is_exhibition",
                "attendees_count",
                mapOf("village" to
                    listOf("id","name",
                        mapOf("district" to
                            listOf("name",
                                mapOf("region" to listOf("name"))
                            )
                        )
                    )
                ),
                mapOf("photos" to listOf("*")),
                mapOf("blocks" to listOf("id","name","is_published", mapOf("params" to listOf("name", "value")))),
                mapOf("event_times" to listOf("id","start_at","end_at","description")),
                mapOf("source" to listOf("name","url")),
                mapOf("pois" to listOf("id", "is_deleted", "poi_id", "color", mapOf("poi_minis" to listOf("id","poi_id","name","description","latitude","longitude","photo", mapOf("photos" to listOf("*")), mapOf("websites" to listOf("id", "url")), mapOf("videos" to listOf("id", "url")))))),
                mapOf("categories" to listOf("id","name")),
                mapOf("tags" to listOf("id","name")),
                mapOf("places" to listOf("id", "name", "latitude", "longitude", "rating", "votes", "distance", "created_at", "photo",
                    mapOf("village" to listOf("name",mapOf("district" to listOf(mapOf("region" to listOf("name")))))),
                    mapOf("pois" to listOf("is_deleted", "poi_id", "color")),
                    mapOf("categories" to listOf("id","path","icon")))),
                mapOf("tracks" to listOf("id", "name", "length", "rating", "votes", "photo", "created_at", "difficulty", "color", "color_hex", "file_name", "start_locality", "end_locality", "bike",
                    mapOf("pois" to listOf("is_deleted", "poi_id", "color")))),
                mapOf("ratings" to listOf("id","comment"))
            )

        try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.event(id,parameters))
        } catch (e: Throwable) {
            val error = Resource.Error.from<Event>(e)
            // Retry once with a forced token refresh when the token was rejected
            if (error.isForbidden()) {
                ApiTokenManager.refresh(api, true)
                try {
                    Resource.Success(api.v1.event(id,parameters))
                } catch (e: Throwable) {
                    Resource.Error.from(e)
                }
            } else {
                error
            }
        }
    }

    // Submits a rating of points for event id under the given session. The call below goes to the
    // overload whose parameters start with the session UUID, so the arguments are reordered. Its
    // result is returned as is, so it must already be a Resource<Rating>.
    override suspend fun rate(
        id: Int,
        points: Int,
        sessionId: UUID
    ): Resource<Rating> = withContext(Dispatchers.IO) {

        try {
            ApiTokenManager.refresh(api)
            rate(sessionId, points, id)
        } catch (e: Throwable) {
            val error = Resource.Error.from<Rating>(e)
            // Retry once with a forced token refresh when the token was rejected
            if (error.isForbidden()) {
                ApiTokenManager.refresh(api, true)
                try {
                    rate(sessionId, points, id)
                } catch (e: Throwable) {
                    Resource.Error.from(e)
                }
            } else {
                error
            }
        }
    }

    // Reuses the single-event endpoint rather than a ratings endpoint. It asks only for the event
    // id and its ratings, each with its author, reacting user and photos, then unwraps the list.
    override suspend fun ratings(id: Int): Resource<List<Rating>> = withContext(Dispatchers.IO) {

        val parameters = QueryParameters().setProperties(
            "id",
            mapOf("ratings" to listOf(
                "id","points","comment","created_at","modified_at","reaction_comment",
                mapOf("user" to listOf("id","first_name","nick_name","last_name","photo_file_name")),
                mapOf("reaction_user" to listOf("first_name","last_name","nick_name")),
                mapOf("photos" to listOf("*"))
            ))
        )

        // Typed as Resource<Event> so that the when below can handle both the Success and the
        // Error case of the event response.
        val res: Resource<Event> = try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.event(id,parameters))
        } catch (e: Throwable) {
            val error = Resource.Error.from<Event>(e)
            // Retry once with a forced token refresh when the token was rejected
            if (error.isForbidden()) {
                ApiTokenManager.refresh(api, true)
                try {
                    Resource.Success(api.v1.event(id,parameters))
                } catch (e: Throwable) {
                    Resource.Error.from(e)
                }
            } else {
                error
            }
        }

        // A missing ratings field becomes an empty list, so success never carries null. An Error
        // is rebuilt with null data because a Resource.Error for Event is not a
        // Resource<List<Rating>>. Its errors, code, message and cause are kept unchanged.
        when(res) {
            is Resource.Success -> { Resource.Success(res.data.ratings ?: listOf()) }
            is Resource.Error -> { Resource.Error(null, res.errors, res.code, res.message, res.cause) }
        }
    }

    // Fetches the relations of event id from their own endpoint, with no field selection.
    override suspend fun relations(id: Int): Resource<Relations> = withContext(Dispatchers.IO) {
        try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.eventRelations(id))
        } catch (e: Throwable) {
            val error = Resource.Error.from<Relations>(e)
            // Retry once with a forced token refresh when the token was rejected
            if (error.isForbidden()) {
                ApiTokenManager.refresh(api, true)
                try {
                    Resource.Success(api.v1.eventRelations(id))
                } catch (e: Throwable) {
                    Resource.Error.from(e)
                }
            } else {
                error
            }
        }
    }

    // Looks up the attendee record linking user userId to event id.
    override suspend fun attendee(
        id: Int,
        userId: Int
    ): Resource<EventAttendee> = withContext(Dispatchers.IO) {

        try {
            ApiTokenManager.refresh(api)
            Resource.Success(api.v1.eventAttendee(id,userId))
        } catch (e: Throwable) {
            val error = Resource.Error.from<EventAttendee>(e)
            // Retry once with a forced token refresh when the token was rejected
            if (error.isForbidden()) {
                ApiTokenManager.refresh(api, true)
                try {
                    Resource.Success(api.v1.eventAttendee(id,userId))
                } catch (e: Throwable) {
                    Resource.Error.from(e)
                }
            } else {
                error
            }
        }
    }

    // Registers user userId as attending event id and returns the User the server sends back.
    override suspend fun createAttendance(
        id: Int,
        userId: Int
    ): Resource<User> = withContext(Dispatchers.IO) {

        try {
            ApiTokenManager.refresh(api)
            // The event id goes both into the path argument and into the CreateAttendanceRequest
            // body. A new request object is built again for the retry.
            Resource.Success(api.v1.createAttendance(id, CreateAttendanceRequest(id,userId)))
        } catch (e: Throwable) {
            val error = Resource.Error.from<User>(e)
            // Retry once with a forced token refresh when the token was rejected
            if (error.isForbidden()) {
                ApiTokenManager.refresh(api, true)
                try {
                    Resource.Success(api.v1.createAttendance(id, CreateAttendanceRequest(id,userId)))
                } catch (e: Throwable) {
                    Resource.Error.from(e)
                }
            } else {
                error
            }
        }
    }

    // Removes the attendance of user userId at event id.
    override suspend fun deleteAttendance(
        id: Int,
        userId: Int
    ): Resource<Unit> = withContext(Dispatchers.IO) {

        try {
            ApiTokenManager.refresh(api)
            // The delete call's return value is ignored. Success is reported only once the call
            // returns without throwing.
            api.v1.deleteAttendance(id,userId)
            Resource.Success(Unit)
        } catch (e: Throwable) {
            val error = Resource.Error.from<Unit>(e)
            // Retry once with a forced token refresh when the token was rejected
            if (error.isForbidden()) {
                ApiTokenManager.refresh(api, true)
                try {
                    api.v1.deleteAttendance(id,userId)
                    Resource.Success(Unit)
                } catch (e: Throwable) {
                    Resource.Error.from(e)
                }
            } else {
                error
            }
        }
    }
}
