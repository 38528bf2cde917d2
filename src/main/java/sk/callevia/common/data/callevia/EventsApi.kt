package sk.callevia.common.data.callevia

import sk.callevia.common.api.callevia.v1.CalleViaApiServiceV1
import sk.callevia.common.api.callevia.v1.inout.EventsRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Relations

/**
 * One page of approved, non-deleted events that match the request, with the same fields and
 * filters as mapEvents.
 */
internal suspend fun CalleViaApiServiceV1.events(
    page: Int,
    size: Int,
    request: EventsRequest
): Pagination<Event> = events(
    QueryParameters(
        "page" to page,
        "records_per_page" to size,
        "is_approved" to true,
        "is_deleted" to false
    )
        .setProperties(
            "id",
            "name",
            "start_at",
            "end_at",
            "latitude",
            "longitude",
            "rating",
            "votes",
            "not_provided_end_time",
            "created_at",
            "distance",
            "photo",
            "category_icon",
            "ticket_event_id",
            mapOf("village" to listOf("id", "name")),
            mapOf("pois" to listOf("id", "is_deleted", "poi_id", "color")),
            mapOf("categories" to listOf("id", "name")),
            mapOf("tags" to listOf("id", "name")),
        )
        .setEventFilters(request)
)

/**
 * Articles, caravans, events and places related to the event.
 */
internal suspend fun CalleViaApiServiceV1.eventRelations(id: Int): Relations =
    relations(relationsOf("events", id))

/**
 * Query of relations/entities for one entity, named by its path segment (events, places …).
 */
internal fun relationsOf(entity: String, id: Int) = QueryParameters(
    "entity" to entity,
    "entity_id" to id
)
