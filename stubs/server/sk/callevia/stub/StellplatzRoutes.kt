/*
 * Part of the replacement for the travel API server (for the tests and the local start; see
 * StubServer.kt): the Stellplatz booking backend at <base>/api/. A client logs in with its id and
 * secret for a bearer token (any other call without a live token gets 401). The sites of the seed
 * (stellplatz_sites) have parking lots with their places and price categories, and vouchers; a
 * place is free for a stay that no pending or paid order overlaps. Each travel-portal user has one
 * cart (the stay, the place, the items, the vouchers and the contact); an order is made from it,
 * then paid or failed, extended by linked orders, and the water and electricity connections of a
 * paid order are switched on and off.
 */
package sk.callevia.stub

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.LocalDateTime
import java.time.Year
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.random.Random

private val STAY_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

private const val STELLPLATZ_TOKEN_MILLIS = 60 * 60 * 1000L

private val CONTACT_FIELDS = listOf(
    "user_first_name", "user_last_name", "user_email", "user_phone", "user_street", "user_postal_code",
    "user_city", "user_country_id", "license_plate"
)

/**
 * The price field of a parking category for the service products; parking itself is paid by the
 * night, and the tax products by person and night at the site's rate.
 */
private val SERVICE_PRICES = mapOf("water" to "water_price", "electricity" to "electricity_price", "wifi" to "wifi_price")

private val PRODUCTS = listOf("parking") + SERVICE_PRICES.keys +
    listOf("tax_children", "tax_student", "tax_adult", "tax_disabled_person", "tax_pensioner", "tax_dog")

private fun stay(text: String?, name: String): LocalDateTime =
    text?.let { runCatching { LocalDateTime.parse(it, STAY_FORMAT) }.getOrNull() }
        ?: throw HttpError(400, "$name must be a date like 2024-05-01 14:00:00")

/**
 * Nights of a stay by calendar day, at least one; the departure must come after the arrival.
 */
private fun nights(arrive: LocalDateTime, departure: LocalDateTime): Int {
    if (!departure.isAfter(arrive)) throw HttpError(400, "departure_at must be after arrive_at")
    return ChronoUnit.DAYS.between(arrive.toLocalDate(), departure.toLocalDate()).toInt().coerceAtLeast(1)
}

private fun ObjectNode.array(name: String): ArrayNode = (get(name) as? ArrayNode) ?: putArray(name)

private fun ObjectNode.objects(name: String): List<ObjectNode> = get(name)?.filterIsInstance<ObjectNode>().orEmpty()

private fun id(text: String): Int = text.toIntOrNull() ?: throw HttpError(400, "Not an id: $text")

/**
 * A place with the lot and the site it belongs to.
 */
private class Spot(val site: ObjectNode, val lot: ObjectNode, val place: ObjectNode) {
    val category: ObjectNode
        get() = lot.get("parking_category") as ObjectNode
}

private fun StubData.checkStellplatzToken(call: Call) {
    val token = call.headers.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")
    val live = table("stellplatz_tokens").any { it.text("token") == token && it.get("expires").asLong() > System.currentTimeMillis() }
    if (!live) throw HttpError(401, "Missing, unknown or expired token")
}

private fun StubData.authorized(handler: Call.(List<String>) -> Any?): Call.(List<String>) -> Any? = { values ->
    checkStellplatzToken(this)
    handler(values)
}

private fun StubData.login(body: ObjectNode): ObjectNode {
    val known = table("stellplatz_clients").any { it.text("email") == body.text("email") && it.text("password") == body.text("password") }
    if (!known) throw HttpError(401, "Unknown client")
    val token = UUID.randomUUID().toString()
    table("stellplatz_tokens") += mapper.createObjectNode().put("token", token)
        .put("expires", System.currentTimeMillis() + STELLPLATZ_TOKEN_MILLIS)
    return mapper.createObjectNode().put("token", token)
}

// region views

private fun StubData.country(id: Int?): ObjectNode? = find("stellplatz_countries", id)?.deepCopy()

private fun StubData.currency(site: ObjectNode): JsonNode? = country(site.int("country_id"))?.get("currency")

private fun StubData.spot(placeId: Int): Spot =
    table("stellplatz_sites").firstNotNullOfOrNull { site ->
        site.objects("parking_lots").firstNotNullOfOrNull { lot ->
            lot.objects("parking_places").firstOrNull { it.int("id") == placeId }?.let { Spot(site, lot, it) }
        }
    } ?: throw HttpError(404, "No parking place with id $placeId")

private fun StubData.lotAt(lotId: Int): Pair<ObjectNode, ObjectNode> =
    table("stellplatz_sites").firstNotNullOfOrNull { site ->
        site.objects("parking_lots").firstOrNull { it.int("id") == lotId }?.let { site to it }
    } ?: throw HttpError(404, "No parking lot with id $lotId")

private fun lotView(site: ObjectNode, lot: ObjectNode, places: List<ObjectNode>? = null): ObjectNode = lot.deepCopy().also { out ->
    out.remove("parking_places")
    out.set<JsonNode>("stellplatz", mapper.createObjectNode().put("id", site.int("id")).put("name", site.text("name")))
    places?.let { out.set<JsonNode>("parking_places", mapper.createArrayNode().addAll(it.map { place -> placeView(lot, place) })) }
}

private fun placeView(lot: ObjectNode, place: ObjectNode): ObjectNode =
    place.deepCopy().set<ObjectNode>("parking_category", lot.get("parking_category").deepCopy())

private fun StubData.voucherView(voucher: ObjectNode): ObjectNode = voucher.deepCopy().also { out ->
    country(voucher.int("redemption_country_id"))?.let { out.set<JsonNode>("redemption_country", it) }
}

private fun StubData.voucher(id: Int): ObjectNode =
    table("stellplatz_sites").firstNotNullOfOrNull { site -> site.objects("vouchers").firstOrNull { it.int("id") == id } }
        ?: throw HttpError(404, "No voucher with id $id")

private fun StubData.siteView(site: ObjectNode): ObjectNode = site.deepCopy().also { out ->
    val lots = site.objects("parking_lots")
    out.remove("country_id")
    country(site.int("country_id"))?.let { out.set<JsonNode>("country", it) }
    out.set<JsonNode>("parking_lots", mapper.createArrayNode().addAll(lots.map { lotView(site, it) }))
    out.set<JsonNode>("parking_places", mapper.createArrayNode().addAll(lots.flatMap { lot -> lot.objects("parking_places").map { placeView(lot, it) } }))
    out.set<JsonNode>("vouchers", mapper.createArrayNode().addAll(site.objects("vouchers").map { voucherView(it) }))
}

// endregion

// region availability and prices

private fun StubData.isFree(placeId: Int, arrive: LocalDateTime, departure: LocalDateTime): Boolean =
    table("stellplatz_orders").none { order ->
        order.int("parking_place_id") == placeId && order.text("status") in listOf("pending", "paid") &&
            stay(order.text("arrive_at"), "arrive_at").isBefore(departure) &&
            arrive.isBefore(stay(order.text("departure_at"), "departure_at"))
    }

/**
 * The lots of the site whose category allows a stay of this length, with their free places; lots
 * without a free place are left out.
 */
private fun StubData.available(site: ObjectNode, arrive: LocalDateTime, departure: LocalDateTime): ArrayNode {
    val nights = nights(arrive, departure)
    return mapper.createArrayNode().addAll(site.objects("parking_lots").mapNotNull { lot ->
        val category = lot.get("parking_category") as ObjectNode
        val allowed = nights >= (category.int("min_stay_duration") ?: 1) && nights <= (category.int("max_stay_duration") ?: Int.MAX_VALUE)
        val free = lot.objects("parking_places").filter { isFree(it.int("id")!!, arrive, departure) }
        if (allowed && free.isNotEmpty()) lotView(site, lot, free) else null
    })
}

/**
 * The price of a product line at this spot; parking and the taxes count the nights of the stay.
 */
private fun price(spot: Spot, product: String, quantity: Int, nights: Int): Double = when (product) {
    "parking" -> (spot.category.double("night_price") ?: 0.0) * quantity
    in SERVICE_PRICES -> (spot.category.double(SERVICE_PRICES.getValue(product)) ?: 0.0) * quantity
    else -> (spot.site.double(product) ?: 0.0) * quantity * nights
}

// endregion

// region cart

private fun StubData.cartOf(userId: Int): ObjectNode =
    table("stellplatz_carts").firstOrNull { it.int("user_id") == userId }
        ?: insert("stellplatz_carts", mapper.createObjectNode().put("user_id", userId)).also {
            it.putArray("items")
            it.putArray("vouchers")
        }

private fun StubData.cart(cartId: String, userId: String): ObjectNode {
    val cart = row("stellplatz_carts", cartId)
    if (cart.get("user_id").asText() != userId) throw HttpError(404, "No cart $cartId of user $userId")
    return cart
}

private fun ObjectNode.nights(): Int? {
    val arrive = text("arrive_at") ?: return null
    val departure = text("departure_at") ?: return null
    return nights(stay(arrive, "arrive_at"), stay(departure, "departure_at"))
}

private fun StubData.cartSpot(cart: ObjectNode): Spot? = cart.int("parking_place_id")?.let { spot(it) }

/**
 * The next id of a line in a list of lines.
 */
private fun ArrayNode.nextId(): Int = (filterIsInstance<ObjectNode>().mapNotNull { it.int("id") }.maxOrNull() ?: 0) + 1

/**
 * Sets the quantity of the cart's line of this product, adding the line when there is none.
 */
private fun ObjectNode.putItem(product: String, quantity: Int) {
    val items = array("items")
    val line = items.filterIsInstance<ObjectNode>().firstOrNull { it.text("product") == product }
        ?: items.addObject().put("id", items.nextId()).put("product", product)
    line.put("quantity", quantity)
}

private fun StubData.cartView(cart: ObjectNode): ObjectNode {
    val out = mapper.createObjectNode().put("id", cart.int("id"))
    CONTACT_FIELDS.forEach { name -> cart.get(name)?.let { out.set<JsonNode>(name, it) } }
    listOf("arrive_at", "departure_at", "callevia_caravan_id").forEach { name -> cart.get(name)?.let { out.set<JsonNode>(name, it) } }
    val spot = cartSpot(cart)
    val lot = spot?.let { it.site to it.lot } ?: cart.int("parking_lot_id")?.let { lotAt(it) }
    lot?.let { (site, siteLot) ->
        out.set<JsonNode>("parking_lot", lotView(site, siteLot))
        currency(site)?.let { out.set<JsonNode>("currency", it) }
    }
    spot?.let { out.set<JsonNode>("parking_place", placeView(it.lot, it.place)) }
    val nights = cart.nights() ?: 1
    var subtotal = 0.0
    var tax = 0.0
    out.set<JsonNode>("items", mapper.createArrayNode().addAll(cart.objects("items").map { item ->
        val product = item.text("product")!!
        val price = spot?.let { price(it, product, item.int("quantity") ?: 0, nights) } ?: 0.0
        if (product.startsWith("tax_")) tax += price else subtotal += price
        item.deepCopy().put("price", price)
    }))
    out.set<JsonNode>("vouchers", mapper.createArrayNode().addAll(cart.objects("vouchers").map { line ->
        val voucher = voucher(line.int("voucher_id")!!)
        val price = (voucher.double("price") ?: 0.0) * (line.int("quantity") ?: 0)
        subtotal += price
        mapper.createObjectNode().put("id", line.int("id")).put("quantity", line.int("quantity")).put("price", price)
            .set<ObjectNode>("voucher", voucherView(voucher))
    }))
    return out.put("payment_cost", 0.0).put("subtotal", subtotal).put("tax", tax).put("total", subtotal + tax)
}

/**
 * Sets what the body names of the stay, the lot, the place and the caravan; with a place and both
 * dates the parking line counts the nights. A place taken for the stay leaves the cart as it was.
 */
private fun StubData.updateCart(cart: ObjectNode, body: ObjectNode) {
    val next = cart.deepCopy()
    listOf("arrive_at", "departure_at").forEach { name -> body.text(name)?.let { next.put(name, stay(it, name).format(STAY_FORMAT)) } }
    body.int("parking_lot_id")?.let { lotAt(it); next.put("parking_lot_id", it) }
    body.int("parking_place_id")?.let { placeId -> next.put("parking_place_id", placeId).put("parking_lot_id", spot(placeId).lot.int("id")) }
    body.int("callevia_caravan_id")?.let { next.put("callevia_caravan_id", it) }
    val nights = next.nights()
    val placeId = next.int("parking_place_id")
    if (nights != null && placeId != null) {
        if (!isFree(placeId, stay(next.text("arrive_at"), "arrive_at"), stay(next.text("departure_at"), "departure_at"))) {
            throw HttpError(409, "The parking place is taken for this stay")
        }
        next.putItem("parking", nights)
    }
    cart.setAll<ObjectNode>(next)
}

private fun StubData.updateContact(cart: ObjectNode, body: ObjectNode) {
    listOf("user_first_name", "user_last_name", "user_email", "user_street", "user_postal_code", "user_city", "license_plate")
        .forEach { cart.put(it, body.needText(it)) }
    cart.put("user_phone", body.text("user_phone"))
    val countryId = body.needInt("user_country_id")
    if (country(countryId) == null) throw HttpError(404, "No country with id $countryId")
    cart.put("user_country_id", countryId)
}

private fun StubData.addItems(cart: ObjectNode, body: ObjectNode) {
    if (cartSpot(cart) == null) throw HttpError(409, "Choose a parking place first")
    body.need("items").filterIsInstance<ObjectNode>().forEach { item ->
        val product = item.needText("product")
        if (product !in PRODUCTS) throw HttpError(400, "Unknown product $product")
        cart.putItem(product, item.needInt("quantity"))
    }
}

private fun StubData.addVouchers(cart: ObjectNode, body: ObjectNode) {
    val lines = cart.array("vouchers")
    body.need("vouchers").filterIsInstance<ObjectNode>().forEach { entry ->
        val voucherId = entry.needInt("voucher_id")
        voucher(voucherId)
        val line = lines.filterIsInstance<ObjectNode>().firstOrNull { it.int("voucher_id") == voucherId }
            ?: lines.addObject().put("id", lines.nextId()).put("voucher_id", voucherId)
        line.put("quantity", entry.needInt("quantity"))
    }
}

private fun ObjectNode.removeLine(name: String, id: String) {
    val lines = array(name)
    val index = lines.indexOfFirst { it.get("id")?.asText() == id }
    if (index < 0) throw HttpError(404, "No ${name.removeSuffix("s")} $id in the cart")
    lines.remove(index)
}

// endregion

// region orders

private fun StubData.order(orderId: String, userId: String? = null): ObjectNode {
    val order = row("stellplatz_orders", orderId)
    if (userId != null && order.get("user_id").asText() != userId) throw HttpError(404, "No order $orderId of user $userId")
    return order
}

private fun StubData.newOrder(userId: Int, spot: Spot, parent: ObjectNode?): ObjectNode {
    val order = insert("stellplatz_orders", mapper.createObjectNode())
    return order.put("order_number", "%d%05d".format(Year.now().value, order.int("id")))
        .put("user_id", userId)
        .put("stellplatz_id", spot.site.int("id"))
        .put("parking_lot_id", spot.lot.int("id"))
        .put("parking_place_id", spot.place.int("id"))
        .put("status", "pending")
        .put("created_at", now())
        .also { new -> parent?.int("id")?.let { new.put("parent_id", it) } }
}

private fun StubData.orderFromCart(cart: ObjectNode): ObjectNode {
    val spot = cartSpot(cart) ?: throw HttpError(400, "The cart has no parking place")
    cart.nights() ?: throw HttpError(400, "The cart has no stay")
    listOf("user_email", "license_plate").forEach { if (cart.text(it).isNullOrBlank()) throw HttpError(400, "The cart has no $it") }
    if (!isFree(spot.place.int("id")!!, stay(cart.text("arrive_at"), "arrive_at"), stay(cart.text("departure_at"), "departure_at"))) {
        throw HttpError(409, "The parking place is taken for this stay")
    }
    val view = cartView(cart)
    val order = newOrder(cart.int("user_id")!!, spot, null)
    (CONTACT_FIELDS + listOf("arrive_at", "departure_at", "callevia_caravan_id")).forEach { name ->
        cart.get(name)?.let { order.set<JsonNode>(name, it) }
    }
    order.set<JsonNode>("order_items", mapper.createArrayNode().addAll(view.objects("items")))
    order.set<JsonNode>("order_vouchers", voucherLines(cart.objects("vouchers")))
    order.put("total", view.double("total"))
    order.put("stellplatz_code", "%06d".format(Random.nextInt(1_000_000)))
    order.putArray("connections")
    table("stellplatz_carts").remove(cart)
    return order
}

/**
 * One order voucher with its own code for each piece bought.
 */
private fun StubData.voucherLines(lines: List<ObjectNode>): ArrayNode {
    val out = mapper.createArrayNode()
    lines.forEach { line ->
        val voucher = voucher(line.needInt("voucher_id"))
        repeat(line.needInt("quantity")) {
            out.addObject().put("id", out.size() + 1).put("price", voucher.double("price"))
                .put("code", UUID.randomUUID().toString().take(8).uppercase())
                .set<ObjectNode>("voucher", voucherView(voucher))
        }
    }
    return out
}

private fun StubData.confirmation(order: ObjectNode): ObjectNode {
    val site = row("stellplatz_sites", order.int("stellplatz_id")!!)
    return mapper.createObjectNode().put("id", order.int("id")).put("user_email", order.text("user_email"))
        .set<ObjectNode>("stellplatz", mapper.createObjectNode().put("id", site.int("id"))
            .put("is_test_operation_active", site.bool("is_test_operation_active") ?: false))
}

private fun StubData.orderView(order: ObjectNode): ObjectNode {
    val site = row("stellplatz_sites", order.int("stellplatz_id")!!)
    val out = mapper.createObjectNode()
    listOf("id", "order_number", "total", "payment_method", "status", "created_at").forEach { name -> order.get(name)?.let { out.set<JsonNode>(name, it) } }
    currency(site)?.let { out.set<JsonNode>("currency", it) }
    return out.set<ObjectNode>("stellplatz", mapper.createObjectNode().put("id", site.int("id")).put("name", site.text("name"))
        .put("address", site.text("address")).put("city", site.text("city")))
}

private fun StubData.linked(order: ObjectNode): List<ObjectNode> =
    table("stellplatz_orders").filter { it.int("parent_id") == order.int("id") }

/**
 * The quantity of a product bought by the paid order and its paid extensions.
 */
private fun StubData.purchased(order: ObjectNode, product: String): Double =
    (listOf(order) + linked(order)).filter { it.text("status") == "paid" }
        .flatMap { it.objects("order_items") }.filter { it.text("product") == product }
        .sumOf { it.double("quantity") ?: 0.0 }

private fun StubData.orderDetail(order: ObjectNode): ObjectNode {
    val spot = spot(order.int("parking_place_id")!!)
    val out = orderView(order)
    out.set<JsonNode>("stellplatz", mapper.createObjectNode().put("id", spot.site.int("id")).put("name", spot.site.text("name")))
    CONTACT_FIELDS.forEach { name -> order.get(name)?.let { out.set<JsonNode>(name, it) } }
    out.remove("user_country_id")
    country(order.int("user_country_id"))?.let { out.set<JsonNode>("user_country", mapper.createObjectNode().put("name", it.text("name"))) }
    listOf("order_items", "order_vouchers", "paid_at", "arrive_at", "departure_at", "callevia_caravan_id", "connections")
        .forEach { name -> order.get(name)?.let { out.set<JsonNode>(name, it) } }
    out.set<JsonNode>("parking_lot", lotView(spot.site, spot.lot))
    out.set<JsonNode>("parking_place", placeView(spot.lot, spot.place))
    order.text("stellplatz_code")?.let { out.put("stellplatz_code_formatted", it.chunked(3).joinToString(" ")) }
    out.set<JsonNode>("linked_orders", mapper.createArrayNode().addAll(linked(order).map { link ->
        mapper.createObjectNode().also { copy ->
            listOf("id", "status", "order_items", "order_vouchers", "paid_at", "arrive_at", "departure_at", "created_at")
                .forEach { name -> link.get(name)?.let { copy.set<JsonNode>(name, it) } }
            currency(spot.site)?.let { copy.set<JsonNode>("currency", it) }
        }
    }))
    out.set<JsonNode>("usage", mapper.createObjectNode()
        .put("purchased_water", purchased(order, "water")).put("purchased_electricity", purchased(order, "electricity"))
        .put("used_water", 0.0).put("used_electricity", 0.0))
    out.put("can_use_services", order.text("status") == "paid" &&
        (spot.place.bool("is_water_available") == true || spot.place.bool("is_electricity_available") == true))
    return out
}

private fun StubData.setStatus(order: ObjectNode, status: String): ObjectNode {
    if (order.text("status") != "pending") throw HttpError(409, "The order is ${order.text("status")}, not pending")
    order.put("status", status)
    if (status == "paid") order.put("paid_at", now())
    return orderView(order)
}

/**
 * A linked order that buys more services for a paid order; each service must be offered at its
 * place.
 */
private fun StubData.extend(order: ObjectNode, body: ObjectNode): ObjectNode {
    if (order.text("status") != "paid" || order.has("parent_id")) throw HttpError(409, "Only a paid order can be extended")
    val spot = spot(order.int("parking_place_id")!!)
    val offered = mapOf(
        "water" to spot.place.bool("is_water_available"),
        "electricity" to spot.place.bool("is_electricity_available"),
        "wifi" to spot.lot.bool("is_wifi_available")
    )
    val items = mapper.createArrayNode()
    offered.forEach { (product, available) ->
        val quantity = body.int(product) ?: 0
        if (quantity > 0) {
            if (available != true) throw HttpError(409, "No $product at this parking place")
            items.addObject().put("id", items.size() + 1).put("product", product).put("quantity", quantity)
                .put("price", price(spot, product, quantity, 1))
        }
    }
    if (items.isEmpty) throw HttpError(400, "Nothing to buy")
    return newOrder(order.int("user_id")!!, spot, order).also { link ->
        link.set<JsonNode>("order_items", items)
        link.put("total", items.sumOf { it.get("price").asDouble() })
        listOf("arrive_at", "departure_at", "user_email").forEach { name -> order.get(name)?.let { link.set<JsonNode>(name, it) } }
    }
}

private fun StubData.extendVouchers(order: ObjectNode, body: ObjectNode): ObjectNode {
    if (order.text("status") != "paid" || order.has("parent_id")) throw HttpError(409, "Only a paid order can be extended")
    val vouchers = voucherLines(body.need("vouchers").filterIsInstance<ObjectNode>())
    if (vouchers.isEmpty) throw HttpError(400, "Nothing to buy")
    return newOrder(order.int("user_id")!!, spot(order.int("parking_place_id")!!), order).also { link ->
        link.set<JsonNode>("order_vouchers", vouchers)
        link.put("total", vouchers.sumOf { it.get("price").asDouble() })
        listOf("arrive_at", "departure_at", "user_email").forEach { name -> order.get(name)?.let { link.set<JsonNode>(name, it) } }
    }
}

/**
 * Switches the connection of a paid order's place on or off; switching on needs some of the
 * service bought.
 */
private fun StubData.toggle(order: ObjectNode, type: String) {
    if (order.text("status") != "paid") throw HttpError(409, "The order is not paid")
    val spot = spot(order.int("parking_place_id")!!)
    if (spot.place.bool("is_${type}_available") != true) throw HttpError(409, "No $type at this parking place")
    val connections = order.array("connections")
    val index = connections.indexOfFirst { it.get("type")?.asText() == type }
    if (index >= 0) {
        connections.remove(index)
    } else {
        if (purchased(order, type) <= 0) throw HttpError(409, "No $type bought")
        connections.addObject().put("id", spot.place.int("id")!! * 10 + if (type == "water") 1 else 2)
            .put("name", "${spot.place.text("identifier")} $type").put("type", type)
    }
}

// endregion

internal fun stellplatzRoutes(data: StubData): Routes = Routes().apply {
    with(data) {
        post("login") { login(json) }
        get("country", authorized { mapper.createArrayNode().addAll(table("stellplatz_countries").map { it.deepCopy() }) })
        get("stellplatz/{id}", authorized { (id) -> siteView(row("stellplatz_sites", id)) })
        post("stellplatz/{id}/available", authorized { (id) ->
            available(row("stellplatz_sites", id), stay(json.text("arrive_at"), "arrive_at"), stay(json.text("departure_at"), "departure_at"))
        })
        post("stellplatz/parking/{placeId}", authorized { (placeId) ->
            val spot = spot(id(placeId))
            val nights = nights(stay(json.text("arrive_at"), "arrive_at"), stay(json.text("departure_at"), "departure_at"))
            mapper.createObjectNode().put("parking_price", price(spot, "parking", nights, nights))
        })

        get("cart/user/{userId}", authorized { (userId) -> cartView(cartOf(id(userId))) })
        delete("cart/{cartId}/user/{userId}", authorized { (cartId, userId) ->
            table("stellplatz_carts").remove(cart(cartId, userId))
            cartView(cartOf(id(userId)))
        })
        patch("cart/{cartId}/user/{userId}", authorized { (cartId, userId) ->
            cart(cartId, userId).also { updateCart(it, json) }.let { cartView(it) }
        })
        patch("cart/{cartId}/user/{userId}/contact", authorized { (cartId, userId) ->
            cart(cartId, userId).also { updateContact(it, json) }.let { cartView(it) }
        })
        post("cart/{cartId}/user/{userId}/items", authorized { (cartId, userId) ->
            cart(cartId, userId).also { addItems(it, json) }.let { cartView(it) }
        })
        delete("cart/{cartId}/user/{userId}/item/{itemId}", authorized { (cartId, userId, itemId) ->
            cart(cartId, userId).also { it.removeLine("items", itemId) }.let { cartView(it) }
        })
        post("cart/{cartId}/user/{userId}/vouchers", authorized { (cartId, userId) ->
            cart(cartId, userId).also { addVouchers(it, json) }.let { cartView(it) }
        })
        delete("cart/{cartId}/user/{userId}/voucher/{lineId}", authorized { (cartId, userId, lineId) ->
            cart(cartId, userId).also { it.removeLine("vouchers", lineId) }.let { cartView(it) }
        })
        post("cart/{cartId}/user/{userId}/order", authorized { (cartId, userId) ->
            confirmation(orderFromCart(cart(cartId, userId)))
        })

        post("order/{orderId}/pay", authorized { (orderId) -> setStatus(order(orderId), "paid") })
        post("order/{orderId}/fail", authorized { (orderId) -> setStatus(order(orderId), "failure") })
        get("order/user/{userId}", authorized { (userId) ->
            mapper.createArrayNode().addAll(table("stellplatz_orders")
                .filter { it.get("user_id").asText() == userId && !it.has("parent_id") }.map { orderView(it) })
        })
        get("order/{orderId}/user/{userId}", authorized { (orderId, userId) -> orderDetail(order(orderId, userId)) })
        post("order/{orderId}/user/{userId}/extend", authorized { (orderId, userId) ->
            confirmation(extend(order(orderId, userId), json))
        })
        post("order/{orderId}/user/{userId}/extend/voucher", authorized { (orderId, userId) ->
            confirmation(extendVouchers(order(orderId, userId), json))
        })
        post("usage/{orderId}/user/{userId}/water", authorized { (orderId, userId) -> toggle(order(orderId, userId), "water") })
        post("usage/{orderId}/user/{userId}/electricity", authorized { (orderId, userId) ->
            toggle(order(orderId, userId), "electricity")
        })
    }
}
