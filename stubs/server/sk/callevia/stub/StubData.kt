/*
 * Part of the replacement for the travel API server (for the tests and the local start; see
 * StubServer.kt): the data it serves. The seed file is read into tables of JSON objects that link
 * to each other by id (village_id, category_ids, place_ids …); the views built here resolve those
 * links into the nested objects the app's models read, and the list helpers filter, sort and page
 * them by the query parameters the repositories send. Field selection (properties) is ignored:
 * whole objects are returned.
 */
package sk.callevia.stub

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode
import java.text.Collator
import java.text.Normalizer
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

internal val mapper = ObjectMapper()

/**
 * The API's time zone and date format; dates in this format also sort as text.
 */
private val ZONE: ZoneId = ZoneId.of("Europe/Bratislava")
private val DATE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

/**
 * A seed date written relative to the day the server starts, e.g. "+3d 18:00:00".
 */
private val RELATIVE_DATE = Regex("""([+-]\d+)d (\d\d:\d\d:\d\d)""")

/**
 * Client-token lifetime.
 */
private const val TOKEN_MILLIS = 60 * 60 * 1000L

/**
 * The kinds that can own POIs and ratings, with the field that names the owner.
 */
internal val OWNER_KEYS = mapOf(
    "places" to "place_id",
    "events" to "event_id",
    "tracks" to "track_id",
    "caravans" to "caravan_id",
    "articles" to "article_id",
    "photostories" to "photo_story_id",
    "villages" to "village_id"
)

internal fun now(): String = LocalDateTime.now(ZONE).format(DATE_TIME)

internal fun today(days: Long = 0): String = LocalDate.now(ZONE).plusDays(days).atStartOfDay().format(DATE_TIME)

internal fun ObjectNode.int(name: String): Int? = get(name)?.takeIf { it.isNumber }?.asInt()
internal fun ObjectNode.double(name: String): Double? = get(name)?.takeIf { it.isNumber }?.asDouble()
internal fun ObjectNode.text(name: String): String? = get(name)?.takeIf { it.isTextual }?.asText()
internal fun ObjectNode.bool(name: String): Boolean? = get(name)?.takeIf { it.isBoolean }?.asBoolean()
internal fun ObjectNode.ints(name: String): List<Int> = get(name)?.filter { it.isNumber }?.map { it.asInt() }.orEmpty()
internal fun ObjectNode.texts(name: String): List<String> = get(name)?.filter { it.isTextual }?.map { it.asText() }.orEmpty()

/**
 * A required body field, or 400.
 */
internal fun ObjectNode.need(name: String): JsonNode =
    get(name)?.takeUnless { it.isNull } ?: throw HttpError(400, "Missing field $name")

internal fun ObjectNode.needInt(name: String): Int =
    need(name).takeIf { it.canConvertToInt() && it.isNumber }?.asInt() ?: throw HttpError(400, "$name must be a number")

internal fun ObjectNode.needText(name: String): String =
    need(name).asText().takeIf { it.isNotBlank() } ?: throw HttpError(400, "$name must not be empty")

/**
 * Ids or words of a list parameter: [1,2,3], ["a","b"] or [a,b].
 */
internal fun listParameter(value: String): List<String> =
    value.trim().removePrefix("[").removeSuffix("]").split(',')
        .map { it.trim().removeSurrounding("\"") }.filter { it.isNotEmpty() }

internal fun intsParameter(value: String): Set<Int> =
    listParameter(value).map { it.toIntOrNull() ?: throw HttpError(400, "Not an id list: $value") }.toSet()

internal class Position(val latitude: Double, val longitude: Double)

/**
 * Great-circle distance in metres.
 */
internal fun metres(a: Position, b: Position): Double {
    val earth = 6_371_000.0
    val dLat = Math.toRadians(b.latitude - a.latitude)
    val dLng = Math.toRadians(b.longitude - a.longitude)
    val h = sin(dLat / 2).pow(2) +
        cos(Math.toRadians(a.latitude)) * cos(Math.toRadians(b.latitude)) * sin(dLng / 2).pow(2)
    return 2 * earth * asin(sqrt(h))
}

/**
 * Lower case without accents, so "Štrba" is found by "strba".
 */
internal fun plain(text: String): String =
    Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase(Locale.ROOT)

internal class StubData(seed: ObjectNode) {

    private val tables = HashMap<String, MutableList<ObjectNode>>()

    /**
     * Track geometry files by file name.
     */
    val trackFiles: ObjectNode

    /**
     * Uploaded photos by their path under the static host.
     */
    val files = HashMap<String, ByteArray>()

    /**
     * Client tokens with their expiry time in milliseconds.
     */
    private val tokens = HashMap<String, Long>()

    /**
     * Access tokens handed out by the Google code exchange, and the codes already exchanged.
     */
    val googleTokens = HashSet<String>()
    val usedGoogleCodes = HashSet<String>()

    private val collator = Collator.getInstance(Locale("sk"))

    init {
        resolveDates(seed)
        trackFiles = seed.remove("track_files") as? ObjectNode ?: mapper.createObjectNode()
        seed.fields().forEach { (name, value) ->
            tables[name] = value.filterIsInstance<ObjectNode>().toMutableList()
        }
    }

    private fun resolveDates(node: JsonNode) {
        when (node) {
            is ObjectNode -> node.fields().forEach { entry ->
                val value = entry.value
                if (value is TextNode) relativeDate(value.asText())?.let { entry.setValue(TextNode(it)) }
                else resolveDates(value)
            }
            is ArrayNode -> for (i in 0 until node.size()) {
                val value = node[i]
                if (value is TextNode) relativeDate(value.asText())?.let { node.set(i, TextNode(it)) }
                else resolveDates(value)
            }
            else -> Unit
        }
    }

    private fun relativeDate(text: String): String? = RELATIVE_DATE.matchEntire(text)?.let { match ->
        val (days, time) = match.destructured
        today(days.toLong()).substring(0, 11) + time
    }

    // region tables

    fun table(name: String): MutableList<ObjectNode> = tables.getOrPut(name) { mutableListOf() }

    fun find(table: String, id: Int?): ObjectNode? = id?.let { table(table).firstOrNull { row -> row.int("id") == it } }

    fun findUuid(table: String, id: String): ObjectNode? = table(table).firstOrNull { it.text("id") == id }

    /**
     * The row with this id (path text), or 404.
     */
    fun row(table: String, id: String): ObjectNode =
        find(table, id.toIntOrNull()) ?: throw HttpError(404, "No ${table.removeSuffix("s")} with id $id")

    fun row(table: String, id: Int): ObjectNode = row(table, id.toString())

    /**
     * Adds the row under the next free id and returns it.
     */
    fun insert(table: String, row: ObjectNode): ObjectNode {
        val rows = table(table)
        row.put("id", (rows.mapNotNull { it.int("id") }.maxOrNull() ?: 0) + 1)
        rows += row
        return row
    }

    // endregion

    // region client tokens

    fun issueToken(clientId: String, clientSecret: String): String {
        val known = table("clients").any { it.text("client_id") == clientId && it.text("client_secret") == clientSecret }
        if (!known) throw HttpError(401, "Unknown client")
        val token = UUID.randomUUID().toString()
        tokens[token] = System.currentTimeMillis() + TOKEN_MILLIS
        return token
    }

    /**
     * A call without a live client token is forbidden; the app then fetches a new token and tries
     * once more.
     */
    fun checkToken(authorization: String?) {
        val token = authorization?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")
        val expiry = token?.let { tokens[it] }
        if (expiry == null || expiry < System.currentTimeMillis()) throw HttpError(403, "Missing, unknown or expired token")
    }

    // endregion

    // region views

    fun village(id: Int?): ObjectNode? = find("villages", id)?.let { village ->
        village.deepCopy().also { copy ->
            find("districts", village.int("district_id"))?.let { district ->
                copy.set<JsonNode>("district", district.deepCopy().also { districtCopy ->
                    find("regions", district.int("region_id"))?.let { districtCopy.set<JsonNode>("region", it.deepCopy()) }
                })
            }
        }
    }

    private fun refs(table: String, ids: List<Int>): ArrayNode =
        mapper.createArrayNode().addAll(ids.mapNotNull { find(table, it)?.deepCopy() })

    /**
     * The public part of a user, as ratings and photostories show their authors.
     */
    fun author(id: Int?): ObjectNode? = find("users", id)?.let { user ->
        mapper.createObjectNode().also { out ->
            listOf("id", "first_name", "nick_name", "last_name", "photo_file_name").forEach { out.set<JsonNode>(it, user.get(it)) }
        }
    }

    /**
     * The user as the account screens read it, without the password and the linked accounts.
     */
    fun account(user: ObjectNode): ObjectNode = mapper.createObjectNode().also { out ->
        listOf("id", "email", "first_name", "last_name", "nick_name", "photo_file_name", "credit", "discount_card_id")
            .forEach { out.set<JsonNode>(it, user.get(it)) }
        out.put("social_only_login", user.text("password_hash") == null)
        out.set<JsonNode>("roles", mapper.createArrayNode().addAll(user.texts("roles").map { mapper.createObjectNode().put("name", it) }))
    }

    /**
     * Whether a row counts as gone for the lists and lookups.
     */
    fun isHidden(row: ObjectNode): Boolean =
        row.bool("is_deleted") == true || row.bool("is_approved") == false || row.bool("is_published") == false

    fun poisOf(kind: String, id: Int?): List<ObjectNode> {
        val key = OWNER_KEYS[kind] ?: return emptyList()
        return table("pois").filter { it.int(key) == id && id != null && !isHidden(it) }
    }

    /**
     * The kind and row a POI belongs to.
     */
    fun owner(poi: ObjectNode): Pair<String, ObjectNode>? =
        listOf("places", "events", "tracks", "caravans").firstNotNullOfOrNull { kind ->
            find(kind, poi.int(OWNER_KEYS.getValue(kind)))?.let { kind to it }
        }

    fun position(kind: String, row: ObjectNode): Position? = when (kind) {
        "pois" -> owner(row)?.let { (ownerKind, owner) -> position(ownerKind, owner) }
        "tracks" -> find("places", row.int("place_start_id"))?.let { position("places", it) }
            ?: trackFiles.get(row.text("file_name") ?: "")?.firstOrNull()?.let { Position(it[0].asDouble(), it[1].asDouble()) }
        else -> {
            val latitude = row.double("latitude")
            val longitude = row.double("longitude")
            if (latitude != null && longitude != null) Position(latitude, longitude) else null
        }
    }

    /**
     * The row with its links resolved. A full view (a detail call) adds the related lists; the
     * items nested in a view are not full, so nothing nests without end. With an origin the
     * distance in metres is added.
     */
    fun view(kind: String, row: ObjectNode, full: Boolean = false, origin: Position? = null): ObjectNode {
        val out = row.deepCopy()
        val id = row.int("id")
        if (row.has("village_id")) village(row.int("village_id"))?.let { out.set<JsonNode>("village", it) }
        if (row.has("area_id")) find("areas", row.int("area_id"))?.let { out.set<JsonNode>("area", it.deepCopy()) }
        if (row.has("category_ids")) {
            val categories = refs("categories", row.ints("category_ids"))
            out.set<JsonNode>("categories", categories)
            if (!row.has("category_icon")) categories.firstOrNull()?.get("icon")?.let { out.set<JsonNode>("category_icon", it) }
        }
        if (row.has("tag_ids")) out.set<JsonNode>("tags", refs("tags", row.ints("tag_ids")))
        if (kind in listOf("places", "events", "tracks", "caravans")) {
            out.set<JsonNode>("pois", mapper.createArrayNode().addAll(poisOf(kind, id).map { poi(it, withOwner = false) }))
        }
        when (kind) {
            "places" -> if (full) {
                out.set<JsonNode>("events", views("events", table("events").filter { id in it.ints("place_ids") }))
                out.set<JsonNode>("tracks_start", views("tracks", table("tracks").filter { it.int("place_start_id") == id }))
                out.set<JsonNode>("photostories", views("photostories", table("photostories").filter { it.int("place_id") == id }))
            }
            "events" -> if (full) {
                out.set<JsonNode>("places", views("places", row.ints("place_ids").mapNotNull { find("places", it) }))
                out.set<JsonNode>("tracks", views("tracks", row.ints("track_ids").mapNotNull { find("tracks", it) }))
                out.put("attendees_count", row.ints("attendee_ids").size)
            }
            "tracks" -> if (full) {
                find("places", row.int("place_start_id"))?.let { out.set<JsonNode>("place_start", view("places", it)) }
                find("places", row.int("place_end_id"))?.let { out.set<JsonNode>("place_end", view("places", it)) }
                out.set<JsonNode>("places", views("places", row.ints("place_ids").mapNotNull { find("places", it) }))
                out.set<JsonNode>("places_on_track", views("places", placesOnTrack(row)))
                position("tracks", row)?.let {
                    if (!row.has("weather_latitude")) out.put("weather_latitude", it.latitude).put("weather_longitude", it.longitude)
                }
            }
            "caravans" -> out.set<JsonNode>("brands", mapper.createArrayNode().addAll(row.get("brands")?.filterIsInstance<ObjectNode>().orEmpty().map { link ->
                link.deepCopy().also { copy -> find("brands", link.int("brand_id"))?.let { copy.set<JsonNode>("brand", it.deepCopy()) } }
            }))
            "photostories" -> {
                find("places", row.int("place_id"))?.let { out.set<JsonNode>("place", view("places", it)) }
                author(row.int("user_id"))?.let { out.set<JsonNode>("user", it) }
                val photos = row.get("photos")?.filterIsInstance<ObjectNode>().orEmpty().sortedBy { it.int("sort_order") ?: 0 }
                out.set<JsonNode>("photos", mapper.createArrayNode().addAll(photos))
                if (!row.has("photo")) photos.firstNotNullOfOrNull { it.get("intro")?.get("path") }?.let { out.set<JsonNode>("photo", it) }
            }
            "pois" -> return poi(row, withOwner = true, origin = origin)
        }
        // Photostory list rows carry their ratings too, as the app's list asks for them.
        if (full || kind == "photostories") OWNER_KEYS[kind]?.let { key ->
            out.set<JsonNode>("ratings", mapper.createArrayNode().addAll(table("ratings").filter { it.int(key) == id }.map { rating(it) }))
        }
        if (origin != null) position(kind, row)?.let { out.put("distance", metres(origin, it).toLong()) }
        return out
    }

    private fun views(kind: String, rows: List<ObjectNode>): ArrayNode =
        mapper.createArrayNode().addAll(rows.filterNot { isHidden(it) }.map { view(kind, it) })

    fun poi(row: ObjectNode, withOwner: Boolean, origin: Position? = null): ObjectNode {
        val out = row.deepCopy()
        if (withOwner) owner(row)?.let { (kind, owner) -> out.set<JsonNode>(kind.removeSuffix("s"), view(kind, owner)) }
        if (origin != null) position("pois", row)?.let { out.put("distance", metres(origin, it).toLong()) }
        return out
    }

    fun rating(row: ObjectNode): ObjectNode = row.deepCopy().also { out ->
        author(row.int("user_id"))?.let { out.set<JsonNode>("user", it) }
    }

    /**
     * The places within 500 m of a point of the track's geometry.
     */
    fun placesOnTrack(track: ObjectNode): List<ObjectNode> {
        val points = trackFiles.get(track.text("file_name") ?: "")?.map { Position(it[0].asDouble(), it[1].asDouble()) }.orEmpty()
        return table("places").filter { place ->
            val at = position("places", place)
            at != null && points.any { metres(it, at) <= 500 }
        }
    }

    // endregion

    // region lists

    /**
     * The point a list is narrowed around: the position sent, or the village's.
     */
    fun origin(query: Map<String, String>): Position? {
        val latitude = query["latitude"]?.toDoubleOrNull()
        val longitude = query["longitude"]?.toDoubleOrNull()
        if (latitude != null && longitude != null) return Position(latitude, longitude)
        return find("villages", query["village_id"]?.toIntOrNull())?.let { position("villages", it) }
    }

    /**
     * The value a filter reads; a POI reads the fields of its owner that it lacks itself.
     */
    private fun field(kind: String, row: ObjectNode, name: String): JsonNode? =
        row.get(name) ?: if (kind == "pois") owner(row)?.second?.get(name) else null

    private fun name(kind: String, row: ObjectNode): String = when (kind) {
        "pois" -> listOfNotNull(row.int("poi_id")?.toString(), owner(row)?.second?.text("name")).joinToString(" ")
        else -> row.text("name").orEmpty()
    }

    /**
     * The rows that pass every filter of the query. The radius is in kilometres, around the
     * position or the village sent; a village without a radius keeps the rows of that village.
     */
    fun select(kind: String, rows: List<ObjectNode>, query: Map<String, String>): List<ObjectNode> {
        val origin = origin(query)
        val radius = query["radius"]?.toDoubleOrNull()
        val filters = query.mapNotNull { (key, value) -> filter(kind, key, value, origin, radius) }
        return rows.filter { row -> filters.all { it(row) } }
    }

    private fun filter(
        kind: String,
        key: String,
        value: String,
        origin: Position?,
        radius: Double?
    ): ((ObjectNode) -> Boolean)? {
        val yes = value.toBoolean()
        return when (key) {
            "search" -> plain(value).let { text -> { row: ObjectNode -> plain(name(kind, row)).contains(text) } }
            "radius" -> if (origin == null || radius == null) null else {
                { row: ObjectNode -> position(kind, row)?.let { metres(origin, it) <= radius * 1000 } == true }
            }
            "village_id" -> if (origin != null && radius != null) null else {
                { row: ObjectNode -> field(kind, row, key)?.asText() == value }
            }
            "area_ids" -> intsParameter(value).let { ids -> { row: ObjectNode -> field(kind, row, "area_id")?.asInt() in ids } }
            "category_ids", "tag_ids", "language_ids" -> intsParameter(value).let { ids -> { row: ObjectNode -> row.ints(key).any { it in ids } } }
            "exclude_tag_ids" -> intsParameter(value).let { ids -> { row: ObjectNode -> row.ints("tag_ids").none { it in ids } } }
            "tags" -> listParameter(value).let { names -> { row: ObjectNode -> row.ints("tag_ids").any { find("tags", it)?.text("name") in names } } }
            "exclude_ids" -> intsParameter(value).let { ids -> { row: ObjectNode -> row.int("id") !in ids } }
            "origin_ids" -> intsParameter(value).let { ids -> { row: ObjectNode -> row.int("origin_id") in ids } }
            "has_poi" -> { row: ObjectNode -> poisOf(kind, row.int("id")).isNotEmpty() == yes }
            "place_type" -> if (value != "poi") null else {
                { row: ObjectNode -> poisOf(kind, row.int("id")).isNotEmpty() }
            }
            "has_poi_mini" -> { row: ObjectNode -> ((row.get("poi_minis")?.size() ?: 0) > 0) == yes }
            "has_poi_game" -> { row: ObjectNode -> (row.get("blocks")?.any { it.get("is_published")?.asBoolean() == true } == true) == yes }
            "bikes" -> listParameter(value).let { bikes -> { row: ObjectNode -> row.texts("bike").any { it in bikes } } }
            "track_type" -> listParameter(value).let { types -> { row: ObjectNode -> (row.text("track_type") ?: "cycling") in types } }
            "difficulty", "color", "brand_type", "user_id", "debtor_id", "creditor_id", "poi_id" ->
                { row: ObjectNode -> row.get(key)?.asText() == value }
            "has_qr_code" -> { row: ObjectNode -> (row.bool(key) ?: false) == yes }
            "date_from" -> { row: ObjectNode -> (row.text("end_at") ?: row.text("start_at") ?: "") >= value }
            "date_to" -> { row: ObjectNode -> (row.text("start_at") ?: "") <= value }
            else -> if (!key.startsWith("is_")) null else {
                // Rows are approved and published unless they say otherwise.
                val default = key == "is_approved" || key == "is_published";
                { row: ObjectNode -> (row.bool(key) ?: default) == yes }
            }
        }
    }

    /**
     * Sorted by a field, or by "-field" for the reverse; "distance" sorts by the distance from the
     * origin. Missing values go last.
     */
    fun sort(kind: String, rows: List<ObjectNode>, sort: String?, origin: Position?): List<ObjectNode> {
        if (sort.isNullOrBlank()) return rows
        val descending = sort.startsWith("-")
        val field = sort.removePrefix("-")
        val key: (ObjectNode) -> Any? = { row ->
            if (field == "distance") {
                origin?.let { o -> position(kind, row)?.let { metres(o, it) } }
            } else {
                row.get(field)?.takeUnless { it.isNull }?.let { if (it.isNumber) it.asDouble() else it.asText() }
            }
        }
        return rows.sortedWith { a, b ->
            val x = key(a)
            val y = key(b)
            when {
                x == null && y == null -> 0
                x == null -> 1
                y == null -> -1
                else -> {
                    val order = if (x is Double && y is Double) x.compareTo(y) else collator.compare(x.toString(), y.toString())
                    if (descending) -order else order
                }
            }
        }
    }

    /**
     * One page of the views, as Pagination reads it.
     */
    fun page(items: List<JsonNode>, query: Map<String, String>): ObjectNode {
        val size = (query["records_per_page"]?.toIntOrNull() ?: 20).coerceAtLeast(1)
        val page = (query["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return mapper.createObjectNode()
            .put("records", items.size)
            .put("records_per_page", size)
            .put("pages", (items.size + size - 1) / size)
            .put("page", page)
            .also { it.set<JsonNode>("data", mapper.createArrayNode().addAll(items.drop((page - 1) * size).take(size))) }
    }

    /**
     * A list call: the rows filtered, sorted and paged, as views.
     */
    fun list(kind: String, query: Map<String, String>, rows: List<ObjectNode> = table(kind)): ObjectNode {
        val origin = origin(query)
        val chosen = sort(kind, select(kind, rows, query), query["sort"], origin)
        return page(chosen.map { view(kind, it, origin = origin) }, query)
    }

    // endregion
}
