/*
 * Declares the event operations a repository offers. Each call suspends and wraps its result in a
 * Resource, so callers handle success and failure the same way. The map call returns one unpaged
 * list, while all returns pages, and both are filtered by an EventsRequest. The other calls work
 * on one event by id.
 */
package sk.callevia.common.data.callevia

import java.util.UUID

import sk.callevia.common.api.callevia.v1.inout.EventsRequest
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.EventAttendee
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Relations
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.User

interface EventRepository : CalleViaRepository {
    suspend fun map(
        request: EventsRequest = EventsRequest()
    ): Resource<List<Event>>

    /**
     * By default this asks for page 1 with 100 events per page.
     */
    suspend fun all(
        page: Int = 1,
        size: Int = 100,
        request: EventsRequest = EventsRequest()
    ): Resource<Pagination<Event>>

    suspend fun get(id: Int): Resource<Event>
    suspend fun relations(id: Int): Resource<Relations>
    suspend fun deleteAttendance(id: Int, userId: Int): Resource<Unit>
    /**
     * Adding attendance returns the User, while deleting it returns nothing but success or error.
     */
    suspend fun createAttendance(id: Int, userId: Int): Resource<User>
    suspend fun attendee(id: Int, userId: Int): Resource<EventAttendee>
    suspend fun ratings(id: Int): Resource<List<Rating>>
    /**
     * Each rating is tied to a session UUID as well as its points.
     */
    suspend fun rate(id: Int, points: Int, sessionId: UUID): Resource<Rating>
}
