/*
 * Part of the replacement for the travel API server (for the tests and the local start; see
 * StubServer.kt): the API calls that change data. Users (sign-up, sign-in with a password check,
 * Facebook and Google accounts, profile, last location, scanned POIs and travelled tracks),
 * favourite cards and their items, event attendance, ratings, photostories and their photos,
 * mobile tokens, visits and logs, points, and credits.
 */
package sk.callevia.stub

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import kotlin.math.roundToInt

/**
 * The item types of a favourite card, by their path segment, with the field their id comes in.
 */
private val FAVORITE_TYPES = mapOf(
    "places" to "place_id",
    "events" to "event_id",
    "tracks" to "track_id",
    "articles" to "article_id",
    "caravans" to "caravan_id"
)

/**
 * Indexed by point_status_id minus one, so id 1 is Sent and id 5 is Deleted; the points route
 * refuses any id outside 1..5.
 */
private val POINT_STATUSES = listOf("Sent", "Processed", "Finished", "Refused", "Deleted")

/**
 * Hex of the SHA-256 digest of the salt followed by the password, two lowercase digits per byte,
 * so 64 characters.
 */
private fun hash(salt: String, password: String): String =
    MessageDigest.getInstance("SHA-256").digest((salt + password).toByteArray())
        .joinToString("") { "%02x".format(it) }

/**
 * Draws 16 random bytes as a fresh 32-character hex salt on every call, so setting the same
 * password twice stores a different hash.
 */
private fun ObjectNode.setPassword(password: String) {
    val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
    put("password_salt", salt)
    put("password_hash", hash(salt, password))
}

/**
 * False for an account with no stored salt, as one made with Facebook or Google has, and for a
 * null password; otherwise the salted hash must equal the stored one.
 */
private fun ObjectNode.hasPassword(password: String?): Boolean {
    val salt = text("password_salt") ?: return false
    return password != null && text("password_hash") == hash(salt, password)
}

private fun StubData.user(id: String): ObjectNode = row("users", id)

/**
 * Matches without regard to case and trims only the given e-mail; the routes store e-mails already
 * trimmed.
 */
private fun StubData.userByEmail(email: String): ObjectNode? =
    table("users").firstOrNull { it.text("email").equals(email.trim(), ignoreCase = true) }

/**
 * A Google token counts only if it is one of googleTokens; otherwise the call ends with 400.
 */
private fun StubData.checkGoogleToken(token: String) {
    if (token !in googleTokens) throw HttpError(400, "Unknown Google access token")
}

/**
 * A card whose user_id, read as text, differs from userId is refused with 404, so an id from a
 * path and a number from JSON compare alike, e.g. "7" against 7.
 */
private fun StubData.card(userId: String, id: String): ObjectNode {
    val card = row("favorite_cards", id)
    if (card.get("user_id")?.asText() != userId) throw HttpError(404, "No favourite card $id of user $userId")
    return card
}

/**
 * Reading also writes: a card without an items array gets an empty one, so a later add lands in
 * the card's own array.
 */
private fun ObjectNode.items(): ArrayNode = (get("items") as? ArrayNode) ?: putArray("items")

/**
 * Adds a rating's points to its entity's average and votes; remove takes them out again.
 */
private fun ObjectNode.addRating(points: Int, remove: Boolean = false) {
    // Rebuilds the total from average times votes, e.g. rating 4.0 over 2 votes plus 5 points
    // gives 13 over 3, about 4.33; removing those 5 again gives 8 over 2, 4.0. When votes reach
    // zero the average becomes 0.0 instead of a division by zero.
    val votes = int("votes") ?: 0
    val total = (double("rating") ?: 0.0) * votes + if (remove) -points else points
    val newVotes = votes + if (remove) -1 else 1
    put("votes", newVotes)
    put("rating", if (newVotes > 0) total / newVotes else 0.0)
}

/**
 * Takes the first OWNER_KEYS entry whose id field the rating carries and looks that entity up;
 * null when no such field is set or the entity is not found.
 */
private fun StubData.ratedEntity(rating: ObjectNode): ObjectNode? =
    OWNER_KEYS.entries.firstNotNullOfOrNull { (kind, key) -> rating.int(key)?.let { find(kind, it) } }

/**
 * Adds an entity summary only when the rated entity is found; its points are recovered as average
 * times votes, so 3 votes averaging 4.33 give 13.
 */
private fun StubData.ratingReply(rating: ObjectNode): ObjectNode = rating(rating).also { out ->
    ratedEntity(rating)?.let { entity ->
        val votes = entity.int("votes") ?: 0
        val average = entity.double("rating") ?: 0.0
        out.set<JsonNode>("entity", mapper.createObjectNode()
            .put("id", entity.int("id") ?: 0)
            .put("points", (average * votes).roundToInt())
            .put("votes", votes)
            .put("rating", average))
    }
}

/**
 * Copies only the fields a client sees; a field the row lacks, such as price on a log taken from a
 * QR code, comes out as JSON null, and the three flags default to false.
 */
private fun StubData.creditLog(row: ObjectNode): ObjectNode = mapper.createObjectNode().also { out ->
    listOf("id", "credit", "discount", "price", "created_at").forEach { out.set<JsonNode>(it, row.get(it)) }
    listOf("is_deleted", "is_expired", "is_validated").forEach { out.put(it, row.bool(it) ?: false) }
}

/**
 * A deleted, expired or already validated log is refused with 409; the credit routes that change a
 * log call this first.
 */
private fun StubData.usable(log: ObjectNode) {
    if (log.bool("is_deleted") == true || log.bool("is_expired") == true || log.bool("is_validated") == true) {
        throw HttpError(409, "The credit ${log.text("id")} is no longer valid")
    }
}

/**
 * A credit log a creditor makes for a purchase; the customer takes it by its QR code. A discount
 * below 1 is a share of the price, otherwise an amount in euros; one credit per euro.
 */
private fun StubData.creditorLog(body: ObjectNode, sign: Int): ObjectNode {
    // The creditor must be a user; the log has no debtor yet, which a later PATCH of
    // credits/{uuid} supplies.
    val creditor = row("users", body.needInt("creditor_id"))
    val price = body.need("price").asDouble()
    val discount = body.need("discount").asDouble()
    // E.g. price 40 with discount 0.25 gives 10, while discount 5 gives 5 whatever the price;
    // roundToInt rounds a half upwards, so 1.5 becomes 2 before the sign is applied.
    val amount = if (discount < 1.0) price * discount else discount
    val log = mapper.createObjectNode()
        .put("id", UUID.randomUUID().toString())
        .put("credit", sign * amount.roundToInt())
        .put("discount", discount)
        .put("price", price)
        .put("created_at", now())
        .put("creditor_id", creditor.int("id") ?: 0)
        .put("has_qr_code", true)
    table("credit_logs") += log
    return creditLog(log)
}

/**
 * Works on a copy, so attaching the poi object leaves the stored scan row as it is; a scan whose
 * POI is not found is returned without one.
 */
private fun StubData.userPoi(row: ObjectNode): ObjectNode = row.deepCopy().also { out ->
    find("pois", row.int("poi_id"))?.let { out.set<JsonNode>("poi", poi(it, withOwner = true)) }
}

/**
 * Each handler destructures its path parameters in the order they appear in the path, e.g.
 * (userId, id, itemId).
 */
internal fun StubData.accountRoutes(routes: Routes) = with(routes) {

    // region users

    post("users/auth") {
        // An unknown e-mail and a wrong password give the same 401, and an account made with
        // Facebook or Google, having no password, always fails here.
        val user = userByEmail(json.needText("email"))
        if (user == null || !user.hasPassword(json.text("password"))) throw HttpError(401, "Wrong e-mail or password")
        account(user)
    }
    post("users/auth/facebook") {
        val fbId = json.needText("fb_id")
        json.needText("fb_token")
        val user = table("users").firstOrNull { it.text("fb_id") == fbId } ?: throw HttpError(401, "No account is linked to this Facebook user")
        account(user)
    }
    post("users/auth/google") {
        // The token is checked before the account lookup, so an unknown token gives 400 even for a
        // linked Google id.
        val googleId = json.needText("google_id")
        checkGoogleToken(json.needText("google_token"))
        val user = table("users").firstOrNull { it.text("google_id") == googleId } ?: throw HttpError(401, "No account is linked to this Google user")
        account(user)
    }
    post("users") {
        // fb_id wins over google_id when both are sent, and only the e-mail branch stores a
        // password; the duplicate e-mail check runs after the branch, so a taken social id or a
        // bad token is reported first.
        val body = json
        val email = body.needText("email")
        val user = mapper.createObjectNode()
            .put("email", email.trim())
            .put("first_name", body.needText("first_name"))
            .put("last_name", body.needText("last_name"))
            .put("credit", 0)
        user.putArray("roles").add("user")
        when {
            body.has("fb_id") -> {
                val fbId = body.needText("fb_id")
                body.needText("fb_token")
                if (table("users").any { it.text("fb_id") == fbId }) throw HttpError(409, "This Facebook user has an account")
                user.put("fb_id", fbId)
            }
            body.has("google_id") -> {
                val googleId = body.needText("google_id")
                checkGoogleToken(body.needText("google_token"))
                if (table("users").any { it.text("google_id") == googleId }) throw HttpError(409, "This Google user has an account")
                user.put("google_id", googleId)
            }
            else -> {
                user.put("nick_name", body.text("nick_name"))
                user.put("host", body.text("host"))
                user.setPassword(body.needText("password"))
            }
        }
        // Compared without regard to case, so the same e-mail written in other case counts as
        // taken.
        if (userByEmail(email) != null) throw HttpError(409, "An account with $email exists")
        account(insert("users", user))
    }
    get("users/{id}") { (id) -> account(user(id)) }
    patch("users/{id}") { (id) ->
        val user = user(id)
        val body = json
        // Either coordinate makes this a location update, which then needs both and leaves the
        // profile alone; otherwise the body is a full profile edit.
        if (body.has("last_latitude") || body.has("last_longitude")) {
            user.put("last_latitude", body.need("last_latitude").asDouble())
            user.put("last_longitude", body.need("last_longitude").asDouble())
            user.put("last_location_at", now())
        } else {
            val email = body.needText("email")
            val owner = userByEmail(email)
            // Identity compare, so keeping one's own e-mail, in any case, is allowed.
            if (owner != null && owner !== user) throw HttpError(409, "$email is taken")
            val passwordNew = body.text("password_new")
            if (passwordNew != null) {
                // Only an account that has a password hash must give the old password, so a
                // Facebook or Google account can set a first one without it.
                if (user.text("password_hash") != null && !user.hasPassword(body.text("password"))) throw HttpError(401, "Wrong password")
                if (passwordNew.isBlank() || passwordNew != body.text("password_verify")) throw HttpError(400, "The new passwords differ")
                user.setPassword(passwordNew)
            }
            user.put("email", email.trim())
            user.put("first_name", body.needText("first_name"))
            user.put("last_name", body.needText("last_name"))
            // An absent nick_name is written as JSON null, clearing the old value.
            user.put("nick_name", body.text("nick_name"))
        }
        account(user)
    }
    get("users/{id}/pois") { (id) ->
        user(id)
        // User ids compare as text with the path segment; the result of user(id) above is used
        // only for its lookup.
        val rows = sort("user_pois", table("user_pois").filter { it.get("user_id")?.asText() == id }, query["sort"], null)
        page(rows.map { userPoi(it) }, query)
    }
    post("users/{id}/pois") { (id) ->
        val user = user(id)
        val body = json
        // The body must name the same user as the path, compared as text.
        if (body.get("user_id")?.asText() != id) throw HttpError(400, "user_id differs from the path")
        val poi = find("pois", body.needInt("poi_id"))?.takeUnless { isHidden(it) } ?: throw HttpError(404, "No POI ${body.get("poi_id")}")
        val miniId = body.int("poi_mini_id")
        // Also true when the POI has no poi_minis at all, since null != false, so any mini id on
        // such a POI gives 404.
        if (miniId != null && poi.get("poi_minis")?.none { it.get("id")?.asInt() == miniId } != false) {
            throw HttpError(404, "POI ${poi.int("id")} has no mini-POI $miniId")
        }
        // created_at from the body, or now, is used both for the scan and for the track start or
        // end.
        val createdAt = body.text("created_at") ?: now()
        val trackId = body.int("track_id")
        // The track step runs before the duplicate check below, so a repeated scan still starts or
        // ends the track.
        if (trackId != null) {
            row("tracks", trackId)
            // The open run is the latest one of this user and track without end_created_at; a
            // start while one is open, or an end with none open, gives 409.
            val open = table("user_tracks").lastOrNull {
                it.get("user_id")?.asText() == id && it.int("track_id") == trackId && it.text("end_created_at") == null
            }
            if (body.bool("is_track_end") == true) {
                if (open == null) throw HttpError(409, "The track was not started or is already finished")
                open.put("end_created_at", createdAt)
            } else {
                if (open != null) throw HttpError(409, "The track is already started")
                insert("user_tracks", mapper.createObjectNode()
                    .put("user_id", user.int("id") ?: 0)
                    .put("track_id", trackId)
                    .put("start_created_at", createdAt))
            }
        }
        // A row without a mini id reads as null, so a plain scan matches only a plain scan of the
        // same POI.
        val known = table("user_pois").firstOrNull {
            it.get("user_id")?.asText() == id && it.int("poi_id") == poi.int("id") && it.int("poi_mini_id") == miniId
        }
        if (known != null) {
            // A known POI scanned again is refused unless the scan belongs to a track, where the
            // earlier scan is returned.
            if (trackId == null) throw HttpError(409, "This POI is already scanned")
            return@post userPoi(known)
        }
        // latitude and longitude are required; altitude and accuracy default to 0.
        val scan = mapper.createObjectNode()
            .put("user_id", user.int("id") ?: 0)
            .put("poi_id", poi.int("id") ?: 0)
            .put("created_at", createdAt)
            .put("latitude", body.need("latitude").asDouble())
            .put("longitude", body.need("longitude").asDouble())
            .put("altitude", body.int("altitude") ?: 0)
            .put("accuracy", body.int("accuracy") ?: 0)
        miniId?.let { scan.put("poi_mini_id", it) }
        userPoi(insert("user_pois", scan))
    }
    get("users/{id}/tracks") { (id) ->
        user(id)
        val rows = sort("user_tracks", table("user_tracks").filter { it.get("user_id")?.asText() == id }, query["sort"], null)
        // Each travelled track row is copied and given the track's view when the track is found.
        page(rows.map { row -> row.deepCopy().also { out -> find("tracks", row.int("track_id"))?.let { out.set<JsonNode>("track", view("tracks", it)) } } }, query)
    }

    // endregion

    // region favourite cards

    get("favorites/cards") {
        val userId = query["user_id"] ?: throw HttpError(400, "user_id is required")
        // The first favourite type whose id field is in the query, e.g. place_id=12, adds is_place
        // telling whether the card holds places item 12; ids compare as text.
        val asked = FAVORITE_TYPES.entries.firstOrNull { query.containsKey(it.value) }
        val cards = sort("favorite_cards", table("favorite_cards").filter { it.get("user_id")?.asText() == userId }, query["sort"], null)
        page(cards.map { card ->
            val out = mapper.createObjectNode()
                .put("id", card.int("id") ?: 0)
                .put("name", card.text("name"))
                .put("count", card.items().size())
            if (asked != null) {
                val present = card.items().any { it.get("type")?.asText() == asked.key && it.get("id")?.asText() == query[asked.value] }
                out.put("is_" + asked.key.removeSuffix("s"), present)
            }
            out
        }, query)
    }
    post("favorites/cards") {
        // The user must exist; names need only be unique per user, and compare with case.
        val userId = row("users", json.needInt("user_id")).int("id")
        val name = json.needText("name")
        if (table("favorite_cards").any { it.int("user_id") == userId && it.text("name") == name }) throw HttpError(409, "A card named $name exists")
        val card = insert("favorite_cards", mapper.createObjectNode().put("user_id", userId ?: 0).put("name", name))
        // Items start empty on the stored card, and the reply gives count 0 without listing them.
        card.putArray("items")
        mapper.createObjectNode().put("id", card.int("id") ?: 0).put("name", name).put("count", 0)
    }
    patch("favorites/cards/{id}") { (id) ->
        val card = card(json.need("user_id").asText(), id)
        val name = json.needText("name")
        if (table("favorite_cards").any { it !== card && it.int("user_id") == card.int("user_id") && it.text("name") == name }) {
            throw HttpError(409, "A card named $name exists")
        }
        card.put("name", name)
        mapper.createObjectNode().put("id", card.int("id") ?: 0).put("name", name).put("count", card.items().size())
    }
    // Only the owner's card is removed; card() refuses any other with 404.
    delete("favorites/users/{userId}/cards/{id}") { (userId, id) ->
        table("favorite_cards").remove(card(userId, id))
        Unit
    }
    // Registers list, add and remove routes for each type, with type and key fixed per pass, e.g.
    // favorites/places reading place_id.
    for ((type, key) in FAVORITE_TYPES) {
        get("favorites/$type") {
            val card = card(query["user_id"] ?: throw HttpError(400, "user_id is required"), query["favorite_card_id"] ?: throw HttpError(400, "favorite_card_id is required"))
            // Each item copy gets its entity under row, JSON null when none is found, so
            // mapNotNull below drops those and filterNot drops hidden ones before paging; a
            // modified_at sort orders by added_at.
            val items = card.items().filterIsInstance<ObjectNode>().filter { it.text("type") == type }
                .map { item -> item.deepCopy().also { it.set<JsonNode>("row", find(type, item.int("id"))) } }
            val rows = sort("favorites", items, query["sort"]?.replace("modified_at", "added_at"), null)
                .mapNotNull { it.get("row") as? ObjectNode }
                .filterNot { isHidden(it) }
            page(rows.map { view(type, it) }, query)
        }
        post("favorites/$type") {
            val card = card(json.need("user_id").asText(), json.need("favorite_card_id").asText())
            // The entity must exist, and the same type and id twice on one card gives 409.
            val itemId = row(type, json.needInt(key)).int("id")
            if (card.items().any { it.get("type")?.asText() == type && it.get("id")?.asInt() == itemId }) throw HttpError(409, "Already on the card")
            card.items().addObject().put("type", type).put("id", itemId ?: 0).put("added_at", now())
            Unit
        }
        delete("favorites/users/{userId}/cards/{id}/$type/{itemId}") { (userId, id, itemId) ->
            val items = card(userId, id).items()
            // ids compare as text with the path, and only the first match is removed.
            val index = items.indexOfFirst { it.get("type")?.asText() == type && it.get("id")?.asText() == itemId }
            if (index < 0) throw HttpError(404, "Not on the card")
            items.remove(index)
            Unit
        }
    }

    // endregion

    // region events, ratings, points

    post("events/{id}/attendees") { (id) ->
        val event = row("events", id)
        val user = row("users", json.needInt("user_id"))
        // Created with the first attendee; a second join by the same user gives 409, and the reply
        // is the user's account.
        val attendees = (event.get("attendee_ids") as? ArrayNode) ?: event.putArray("attendee_ids")
        if (attendees.any { it.asInt() == user.int("id") }) throw HttpError(409, "Already attending")
        attendees.add(user.int("id") ?: 0)
        account(user)
    }
    get("events/{id}/attendee/{userId}") { (id, userId) ->
        val event = row("events", id)
        // Compares each attendee id as text, so the path value must be written the same way.
        mapper.createObjectNode().put("attended", event.ints("attendee_ids").any { it.toString() == userId })
    }
    delete("events/{id}/attendees/{userId}") { (id, userId) ->
        val attendees = row("events", id).get("attendee_ids") as? ArrayNode
        // index stays -1 when the event has no attendee list, so the !! below is reached only with
        // a list.
        val index = attendees?.indexOfFirst { it.asText() == userId } ?: -1
        if (index < 0) throw HttpError(404, "Not attending")
        attendees!!.remove(index)
        Unit
    }

    post("ratings") {
        val body = json
        // points must be 1 to 5 and exactly one OWNER_KEYS field set; a second rating of the same
        // entity from the same session, or from the same user when user_id is given, gives 409.
        val points = body.needInt("points")
        if (points !in 1..5) throw HttpError(400, "points must be 1 to 5")
        val targets = OWNER_KEYS.entries.filter { body.int(it.value) != null }
        if (targets.size != 1) throw HttpError(400, "Rate exactly one entity")
        val (kind, key) = targets.single()
        val entity = row(kind, body.needInt(key))
        val sessionId = body.needText("session_id")
        val userId = body.int("user_id")
        val rated = table("ratings").any {
            it.int(key) == entity.int("id") && (it.text("session_id") == sessionId || (userId != null && it.int("user_id") == userId))
        }
        if (rated) throw HttpError(409, "Already rated")
        val rating = mapper.createObjectNode()
            .put(key, entity.int("id") ?: 0)
            .put("points", points)
            .put("session_id", sessionId)
            .put("locale", body.text("locale"))
            .put("comment", body.text("comment"))
            .put("created_at", now())
            .put("modified_at", now())
        // user_id is stored only when given, and only after that user is found.
        userId?.let { rating.put("user_id", row("users", it).int("id") ?: 0) }
        rating.putArray("photos")
        insert("ratings", rating)
        // Adds the points to the entity's running average once the rating row is stored.
        entity.addRating(points)
        ratingReply(rating)
    }
    patch("ratings/{id}") { (id) ->
        val rating = row("ratings", id)
        // A rating stored without user_id never passes this check, since its missing id never
        // equals the body's.
        if (rating.get("user_id")?.asText() != json.need("user_id").asText()) throw HttpError(404, "No rating $id of this user")
        val points = json.needInt("points")
        if (points !in 1..5) throw HttpError(400, "points must be 1 to 5")
        // Swaps old points for new, e.g. total 12 over 3 votes with 2 changed to 5 gives 10 over
        // 2, then 15 over 3, an average of 5.0; the vote count ends as before.
        ratedEntity(rating)?.apply {
            addRating(rating.int("points") ?: 0, remove = true)
            addRating(points)
        }
        rating.put("points", points).put("comment", json.text("comment")).put("modified_at", now())
        ratingReply(rating)
    }
    delete("ratings/{id}") { (id) ->
        val rating = row("ratings", id)
        // Here the user id comes from the query, not from a body.
        if (rating.get("user_id")?.asText() != query["user_id"]) throw HttpError(404, "No rating $id of this user")
        // The points leave the average before the row goes.
        ratedEntity(rating)?.addRating(rating.int("points") ?: 0, remove = true)
        table("ratings").remove(rating)
        Unit
    }
    post("ratings/{id}/photos") { (id) ->
        val rating = row("ratings", id)
        // Only the first part with a file name is used; the photo id is the list size plus one,
        // the same photo object serves as teaser and gallery, and the reply is an empty object.
        val file = parts().firstOrNull { it.fileName != null } ?: throw HttpError(400, "No file part")
        val photos = (rating.get("photos") as? ArrayNode) ?: rating.putArray("photos")
        val fileName = "${UUID.randomUUID()}.jpg"
        val path = "assets/media/images/ratings/$fileName"
        files[path] = file.bytes
        val photo = mapper.createObjectNode().put("id", photos.size() + 1).put("file_name", fileName).put("path", path)
        photos.addObject().also { it.set<JsonNode>("teaser", photo); it.set<JsonNode>("gallery", photo) }
        mapper.createObjectNode()
    }

    post("points") {
        val body = json
        val user = row("users", body.needInt("user_id"))
        val type = body.needText("entity_type")
        if (type !in listOf("place", "event", "track")) throw HttpError(400, "Unknown entity_type $type")
        // A missing status means 1, Sent; e.g. 3 maps to Finished, while 0 or 6 gives 400.
        val statusId = body.int("point_status_id") ?: 1
        val status = POINT_STATUSES.getOrNull(statusId - 1) ?: throw HttpError(400, "Unknown point_status_id $statusId")
        val point = mapper.createObjectNode()
            .put("user_id", user.int("id") ?: 0)
            .put("entity_type", type)
            .put("name", body.needText("name"))
            .put("description", body.text("description"))
            .put("start_on", body.text("start_on"))
            .put("created_at", now())
        body.int("poi_id")?.let { point.put("poi_id", it) }
        point.putObject("status").put("id", statusId).put("name", status)
        insert("points", point)
    }

    // endregion

    // region photostories

    post("photo-stories") {
        val body = json
        val user = row("users", body.needInt("user_id"))
        // author_name joins the user's first and last name with a space, leaving out one that is
        // missing; a new story starts with no votes and rating 0.0.
        val story = mapper.createObjectNode()
            .put("user_id", user.int("id") ?: 0)
            .put("name", body.needText("name"))
            .put("location", body.text("location"))
            .put("season_type", body.text("season_type"))
            .put("host", body.text("host"))
            .put("author_name", listOfNotNull(user.text("first_name"), user.text("last_name")).joinToString(" "))
            .put("created_at", now())
            .put("rating", 0.0)
            .put("votes", 0)
        // A place_id must name an existing place.
        body.int("place_id")?.let { story.put("place_id", row("places", it).int("id") ?: 0) }
        story.putArray("photos")
        view("photostories", insert("photostories", story), full = true)
    }
    post("photo-stories/{id}") { (id) ->
        val story = row("photostories", id)
        val body = json
        // Saves name, location and season type as sent, an absent one as JSON null; leaving out
        // place_id removes the link to a place.
        story.put("name", body.needText("name")).put("location", body.text("location")).put("season_type", body.text("season_type"))
        val placeId = body.int("place_id")
        if (placeId == null) story.remove("place_id") else story.put("place_id", row("places", placeId).int("id") ?: 0)
        view("photostories", story, full = true)
    }
    delete("photo-stories/{id}") { (id) ->
        val story = row("photostories", id)
        // Drops each photo's stored image, found by its intro path, before the story row goes.
        story.get("photos")?.forEach { photo -> photo.get("intro")?.get("path")?.asText()?.let { files.remove(it) } }
        table("photostories").remove(story)
        Unit
    }
    delete("photo-stories/{id}/photos/{photoId}") { (id, photoId) ->
        val photos = row("photostories", id).get("photos") as? ArrayNode
        // ids compare as text; the removed photo's image is dropped from files too.
        val index = photos?.indexOfFirst { it.get("id")?.asText() == photoId } ?: -1
        if (index < 0) throw HttpError(404, "No photo $photoId in photostory $id")
        photos!!.remove(index).get("intro")?.get("path")?.asText()?.let { files.remove(it) }
        Unit
    }
    patch("photo-stories/{id}/photos/{photoId}") { (id, photoId) ->
        val photo = row("photostories", id).get("photos")?.firstOrNull { it.get("id")?.asText() == photoId } as? ObjectNode
            ?: throw HttpError(404, "No photo $photoId in photostory $id")
        // Only description and sort_order change, each only when sent; the stored node itself is
        // returned.
        json.text("description")?.let { (photo.get("intro") as? ObjectNode)?.put("description", it) }
        json.int("sort_order")?.let { photo.put("sort_order", it) }
        photo
    }
    post("photos/upload") {
        // Every named part is required: entity must be photo-stories, entity_id names the story,
        // and sort_order, editor_id and description are read too.
        val parts = parts()
        fun part(name: String) = parts.firstOrNull { it.name == name }?.text ?: throw HttpError(400, "Missing part $name")
        if (part("entity") != "photo-stories") throw HttpError(400, "Photos are uploaded only to photo-stories")
        val story = row("photostories", part("entity_id"))
        val file = parts.firstOrNull { it.fileName != null } ?: throw HttpError(400, "No file part")
        val photos = (story.get("photos") as? ArrayNode) ?: story.putArray("photos")
        // One above the highest id, not the count, so ids stay unique after deletes; ids 1 and 3
        // give 4, saved as the story id followed by -4.jpg.
        val id = (photos.mapNotNull { it.get("id")?.asInt() }.maxOrNull() ?: 0) + 1
        val fileName = "${story.int("id")}-$id.jpg"
        val path = "assets/media/images/photo-stories/$fileName"
        files[path] = file.bytes
        // A sort_order or editor_id that is not a number falls back to the new id or to 0.
        val photo = photos.addObject()
            .put("id", id)
            .put("sort_order", part("sort_order").toIntOrNull() ?: id)
            .put("editor_id", part("editor_id").toIntOrNull() ?: 0)
        photo.putObject("intro").put("id", id).put("file_name", fileName).put("path", path).put("description", part("description"))
        Unit
    }

    // endregion

    // region mobile tokens, visits and logs

    post("mobile-tokens") {
        val body = json
        // app_name and fcm_token are required, and the whole body is stored as it came.
        body.needText("app_name")
        body.needText("fcm_token")
        insert("mobile_tokens", body.deepCopy())
    }
    get("mobile-tokens/{id}") { (id) -> row("mobile_tokens", id) }
    patch("mobile-tokens/{id}") { (id) ->
        val token = row("mobile_tokens", id)
        // fcm_token and user_id are copied as sent, so leaving one out sets it to JSON null;
        // locale is required.
        token.set<JsonNode>("fcm_token", json.get("fcm_token"))
        token.put("locale", json.needText("locale"))
        token.set<JsonNode>("user_id", json.get("user_id"))
        token
    }
    delete("mobile-tokens/{id}") { (id) ->
        table("mobile_tokens").remove(row("mobile_tokens", id))
        Unit
    }
    post("mobile-visits") {
        // Stored with created_at; the reply copy also carries the user from author when user_id
        // finds one.
        val visit = insert("mobile_visits", json.deepCopy().put("created_at", now()))
        visit.deepCopy().also { out -> author(visit.int("user_id"))?.let { out.set<JsonNode>("user", it) } }
    }
    post("mobile-logs") {
        // The reply holds only the new log's id.
        val log = insert("mobile_logs", json.deepCopy().put("created_at", now()))
        mapper.createObjectNode().put("id", log.int("id") ?: 0)
    }

    // endregion

    // region credits

    get("credits/qr/{uuid}") { (uuid) ->
        val qr = findUuid("credit_qrs", uuid) ?: throw HttpError(404, "No credit QR code $uuid")
        // Shows id, credit and discount of the QR code, with missing flags as false.
        mapper.createObjectNode().also { out ->
            listOf("id", "credit", "discount").forEach { out.set<JsonNode>(it, qr.get(it)) }
            listOf("is_deleted", "is_expired").forEach { out.put(it, qr.bool(it) ?: false) }
        }
    }
    get("credits/count") {
        // Counts the logs select keeps for the query, with no paging.
        mapper.createObjectNode().put("count", select("credit_logs", table("credit_logs"), query).size)
    }
    get("credits/{uuid}") { (uuid) ->
        creditLog(findUuid("credit_logs", uuid) ?: throw HttpError(404, "No credit $uuid"))
    }
    get("credits") {
        val rows = sort("credit_logs", select("credit_logs", table("credit_logs"), query), query["sort"], null)
        page(rows.map { creditLog(it) }, query)
    }
    // Without credit_qr_uuid this makes a creditor's log with positive credit; with it, a customer
    // takes a QR credit at once: the log is validated and the credit added, e.g. balance 5 plus a
    // QR of 10 gives 15, and one user may charge a QR code only once.
    post("credits/charge") {
        val body = json
        if (!body.has("credit_qr_uuid")) return@post creditorLog(body, 1)
        val user = row("users", body.needInt("debtor_id"))
        val uuid = body.needText("credit_qr_uuid")
        val qr = findUuid("credit_qrs", uuid) ?: throw HttpError(404, "No credit QR code $uuid")
        if (qr.bool("is_deleted") == true || qr.bool("is_expired") == true) throw HttpError(409, "The QR code $uuid is no longer valid")
        if (table("credit_logs").any { it.text("credit_qr_uuid") == uuid && it.int("debtor_id") == user.int("id") }) {
            throw HttpError(409, "The QR code $uuid is already charged")
        }
        val credit = qr.int("credit") ?: 0
        val log = mapper.createObjectNode()
            .put("id", UUID.randomUUID().toString())
            .put("credit", credit)
            .put("discount", qr.double("discount") ?: 0.0)
            .put("created_at", now())
            .put("debtor_id", user.int("id") ?: 0)
            .put("credit_qr_uuid", uuid)
            .put("is_validated", true)
        table("credit_logs") += log
        user.put("credit", (user.int("credit") ?: 0) + credit)
        creditLog(log)
    }
    // The same log as a creditor's charge but with the credit negative, e.g. price 40 and discount
    // 0.25 give -10.
    post("credits/redeem") { creditorLog(json, -1) }
    // Second and third step for a creditor's log: with debtor_id a customer claims it without
    // changing a balance; without it, the log's debtor gets the credit and the log is validated,
    // after which usable refuses further changes.
    patch("credits/{uuid}") { (uuid) ->
        val log = findUuid("credit_logs", uuid) ?: throw HttpError(404, "No credit $uuid")
        usable(log)
        val body = json
        if (body.has("debtor_id")) {
            val user = row("users", body.needInt("debtor_id"))
            val debtor = log.int("debtor_id")
            if (debtor != null && debtor != user.int("id")) throw HttpError(409, "The credit $uuid belongs to another user")
            // A redeem must fit the balance, e.g. balance 8 with credit -10 gives -2 and a 409;
            // the balance is checked again when validating.
            if ((user.int("credit") ?: 0) + (log.int("credit") ?: 0) < 0) throw HttpError(409, "Not enough credit")
            log.put("debtor_id", user.int("id") ?: 0)
            creditLog(log)
        } else {
            val user = find("users", log.int("debtor_id")) ?: throw HttpError(409, "No customer has taken the credit $uuid")
            val credit = (user.int("credit") ?: 0) + (log.int("credit") ?: 0)
            if (credit < 0) throw HttpError(409, "Not enough credit")
            user.put("credit", credit)
            log.put("is_validated", true)
            Unit
        }
    }
    delete("credits/{uuid}/creditor/{creditorId}") { (uuid, creditorId) ->
        val log = findUuid("credit_logs", uuid)?.takeIf { it.get("creditor_id")?.asText() == creditorId }
            ?: throw HttpError(404, "No credit $uuid of creditor $creditorId")
        usable(log)
        log.put("is_deleted", true)
        Unit
    }

    // endregion
}
