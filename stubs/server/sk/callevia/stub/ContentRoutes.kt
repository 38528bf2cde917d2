/*
 * Part of the replacement for the travel API server (for the tests and the local start; see
 * StubServer.kt): the routes of the API under <base>/v1/ and of the static and Google hosts under
 * <base>/. This file has the token call and the reads of the content: lists with their filters,
 * details, search, relations, weather and messages. AccountRoutes.kt has the calls that change
 * data.
 */
package sk.callevia.stub

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.util.UUID

internal fun apiRoutes(data: StubData): Routes = Routes().also {
    data.contentRoutes(it)
    data.accountRoutes(it)
}

/**
 * The static content (track geometry and uploaded photos) and the Google token exchange.
 */
internal fun rootRoutes(data: StubData): Routes = Routes().apply {
    get("assets/media/tracks/{fileName}") { (fileName) ->
        data.trackFiles.get(fileName) ?: throw HttpError(404, "No track file $fileName")
    }
    get("assets/media/images/{path...}") { (path) ->
        val bytes = data.files["assets/media/images/$path"] ?: throw HttpError(404, "No image $path")
        Reply(200, "image/jpeg", bytes)
    }
    // Any non-blank code not exchanged before is accepted, unlike Google, which takes only codes
    // it issued to that client; redirect_uri is neither read nor compared here, though Google
    // requires it to match the one used for the authorization.
    post("oauth2/v4/token") {
        val form = form()
        val known = data.table("google_clients").any {
            it.text("client_id") == form["client_id"] && it.text("client_secret") == form["client_secret"]
        }
        if (!known) throw HttpError(401, "invalid_client")
        // Only the authorization_code grant is accepted; Google's token endpoint also takes
        // refresh_token, which here gets unsupported_grant_type.
        if (form["grant_type"] != "authorization_code") throw HttpError(400, "unsupported_grant_type")
        val code = form["code"]
        if (code.isNullOrBlank() || !data.usedGoogleCodes.add(code)) throw HttpError(400, "invalid_grant")
        val token = UUID.randomUUID().toString()
        data.googleTokens += token
        // The reply has only the access token, its type and lifetime; Google can also return a
        // refresh_token, an id_token and the granted scope.
        mapper.createObjectNode().put("access_token", token).put("token_type", "Bearer").put("expires_in", 3599)
    }
}

/**
 * The rows a list starts from: events that ended are left out unless a date range is asked for.
 */
private fun StubData.events(query: Map<String, String>): List<ObjectNode> =
    if (query.containsKey("date_from")) table("events") else table("events").filter { (it.text("end_at") ?: it.text("start_at") ?: "") >= now() }

private fun StubData.contentRoutes(routes: Routes) = with(routes) {
    post("auth/token") {
        val token = issueToken(json.needText("client_id"), json.needText("client_secret"))
        mapper.createObjectNode().put("token", token)
    }

    for (kind in listOf("areas", "brands", "tags", "villages", "languages", "places", "caravans", "tracks", "articles", "pois", "points")) {
        get(kind) { list(kind, query) }
    }
    get("events") { list("events", query, events(query)) }
    get("photo-stories") { list("photostories", query) }
    get("go-themes") { list("go_themes", query) }
    get("categories") { list("categories", query) }
    get("categories/articles") { list("categories", query, table("categories").filter { it.text("type") == "articles" }) }
    get("categories/events") { list("categories", query, table("categories").filter { it.text("type") == "events" }) }
    get("categories/places") {
        val rows = sort("categories", table("categories").filter { it.text("type") == "places" }, query["sort"], null)
        mapper.createArrayNode().addAll(rows.map { it.deepCopy() })
    }

    for ((path, kind) in listOf("places" to "places", "events" to "events", "tracks" to "tracks", "caravans" to "caravans", "articles" to "articles", "photo-stories" to "photostories")) {
        get("$path/{id}") { (id) ->
            val row = row(kind, id)
            if (isHidden(row)) throw HttpError(404, "No ${kind.removeSuffix("s")} with id $id")
            view(kind, row, full = true)
        }
    }
    get("tracks/{id}/places") { (id) ->
        val track = row("tracks", id)
        val ids = listOfNotNull(track.int("place_start_id"), track.int("place_end_id")) + track.ints("place_ids")
        val rows = (ids.mapNotNull { find("places", it) } + placesOnTrack(track)).distinct()
        list("places", query, rows)
    }

    get("go-themes/{id}") { (id) ->
        val theme = row("go_themes", id)
        theme.deepCopy().also { out ->
            out.set<JsonNode>("places", mapper.createArrayNode().addAll(theme.ints("place_ids").mapNotNull { find("places", it) }.map { view("places", it) }))
            out.set<JsonNode>("events", mapper.createArrayNode().addAll(theme.ints("event_ids").mapNotNull { find("events", it) }.map { view("events", it) }))
        }
    }
    for (kind in listOf("events", "places", "tracks")) {
        get("go-themes/{id}/$kind") { (id) ->
            val theme = row("go_themes", id)
            val rows = theme.ints(kind.removeSuffix("s") + "_ids").mapNotNull { find(kind, it) }.filterNot { isHidden(it) }
            list(kind, query, if (kind == "events") rows.filter { it in events(query) } else rows)
        }
    }

    get("relations/entities") {
        val kind = if (query["entity"] == "photo-stories") "photostories" else query["entity"].orEmpty()
        val id = query["entity_id"]?.toIntOrNull() ?: throw HttpError(400, "entity_id is required")
        if (find(kind, id) == null) throw HttpError(404, "No ${kind.removeSuffix("s")} with id $id")
        val related = table("relations").flatMap { pair ->
            val a = pair.text("a").orEmpty()
            val b = pair.text("b").orEmpty()
            when ("$kind/$id") {
                a -> listOf(b)
                b -> listOf(a)
                else -> emptyList()
            }
        }
        val out = mapper.createObjectNode()
        for (other in listOf("articles", "caravans", "events", "places")) {
            val rows = related.filter { it.startsWith("$other/") }
                .mapNotNull { find(other, it.substringAfter('/').toIntOrNull()) }
                .filterNot { isHidden(it) }
            out.set<JsonNode>(other, mapper.createArrayNode().addAll(rows.map { view(other, it) }))
        }
        out
    }

    get("search") {
        if (query["search"].isNullOrBlank()) throw HttpError(400, "search is required")
        val out = mapper.createObjectNode()
        val origin = origin(query)
        for (kind in listOf("caravans", "places", "events", "pois", "tracks", "articles")) {
            // Articles have no position, so only the text narrows them.
            val filters = if (kind == "articles") query.filterKeys { it == "search" } else query
            val rows = select(kind, if (kind == "events") events(query) else table(kind), filters).filterNot { isHidden(it) }
            out.set<JsonNode>(kind, mapper.createArrayNode().addAll(sort(kind, rows, "name", null).take(20).map { view(kind, it, origin = origin) }))
        }
        out
    }
    get("search/history") {
        val out = mapper.createObjectNode()
        for ((key, kind) in listOf("caravan_ids" to "caravans", "place_ids" to "places", "event_ids" to "events", "poi_ids" to "pois", "track_ids" to "tracks", "article_ids" to "articles")) {
            val ids = query[key]?.let { intsParameter(it) }.orEmpty()
            val rows = ids.mapNotNull { find(kind, it) }.filterNot { isHidden(it) }
            out.set<JsonNode>(kind, mapper.createArrayNode().addAll(rows.map { view(kind, it) }))
        }
        mapper.createObjectNode().set<JsonNode>("data", out)
    }

    get("weather") {
        val latitude = query["latitude"]?.toDoubleOrNull()
        val longitude = query["longitude"]?.toDoubleOrNull()
        if (latitude == null || longitude == null) throw HttpError(400, "latitude and longitude are required")
        val here = Position(latitude, longitude)
        val station = table("weather").minByOrNull { station -> position("weather", station)?.let { metres(here, it) } ?: Double.MAX_VALUE }
        val days = station?.get("days")?.filterIsInstance<ObjectNode>().orEmpty()
        mapper.createArrayNode().addAll(days.mapIndexed { index, day -> day.deepCopy().put("date", today(index.toLong())) })
    }

    get("messages") {
        val userId = query["user_id"]?.toIntOrNull()
        val at = query["date_at"] ?: now()
        val rows = table("messages").filter { message ->
            (message.int("user_id") == null || message.int("user_id") == userId) &&
                (message.text("app_name") == null || message.text("app_name") == query["app_name"]) &&
                (message.text("start_at") ?: "") <= at &&
                (message.text("end_at") ?: "9999") > at
        }
        page(sort("messages", rows, "-start_at", null), query)
    }
}
