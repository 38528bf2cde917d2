/*
 * Robolectric tests of the Stellplatz booking calls. A caller application builds RepositoryManager
 * with StellplatzApi, and each test works through carts, orders and usage against the stub server.
 * ok() unwraps results and fails the test on anything but success. Dates are counted in days from
 * now, so bookings always fall on future nights. Each test uses its own user id and starting day.
 */
package sk.callevia.common

import android.app.Application
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.CommonPreferences
import sk.callevia.common.api.StellplatzApi
import sk.callevia.common.api.stellplatz.inout.CreateCartItemRequest
import sk.callevia.common.api.stellplatz.inout.CreateCartItemsRequest
import sk.callevia.common.api.stellplatz.inout.CreateCartVoucherRequest
import sk.callevia.common.api.stellplatz.inout.CreateCartVouchersRequest
import sk.callevia.common.api.stellplatz.inout.ExtendOrderRequest
import sk.callevia.common.api.stellplatz.inout.UpdateCartContactRequest
import sk.callevia.common.api.stellplatz.inout.UpdateCartRequest
import sk.callevia.common.data.RepositoryManager
import sk.callevia.common.data.stellplatz.model.Resource
import sk.callevia.common.data.stellplatz.model.enums.OrderStatus
import sk.callevia.common.data.stellplatz.model.enums.ProductType
import org.robolectric.annotation.Config as RobolectricConfig

/**
 * A caller's application that enables Stellplatz: its first RepositoryManager.getInstance call is
 * the one that builds the manager.
 */
class StellplatzCallerApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // As the first getInstance call of this sandbox, this call decides that the manager
        // includes Stellplatz.
        RepositoryManager.getInstance(CalleViaApi.getInstance(this), null, null, StellplatzApi.getInstance(this))
    }
}

/**
 * The safe cast gives null for an error resource, which then fails the test with the resource's
 * toString as the message.
 */
private fun <T> Resource<T>.ok(): T = (this as? Resource.Success)?.data ?: throw AssertionError(toString())

/**
 * The 1000L factor makes the product a Long; day(40) is 40 × 86 400 × 1000 = 3 456 000 000 ms
 * ahead, more than an Int holds.
 */
private fun day(days: Int): Date = Date(System.currentTimeMillis() + days * 24 * 3600 * 1000L)

/**
 * The Stellplatz booking calls through RepositoryManager, against the stub server. The manager is
 * built once per class loader, and Robolectric shares one among the test classes of a
 * configuration, where GoApplication builds it without Stellplatz; instrumenting RepositoryManager
 * gives this class a sandbox of its own, as the caller's own process would be.
 */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = StellplatzCallerApplication::class, instrumentedPackages = ["sk.callevia.common.data.RepositoryManager"])
class StellplatzTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            LocalStubServer.start()
        }
    }

    private val application = RuntimeEnvironment.getApplication()
    private val api = StellplatzApi.getInstance(application)
    // Uses the same StellplatzApi as api, so the token stored through api.context is the one the
    // calls send.
    private val stellplatz = RepositoryManager.getInstance(CalleViaApi.getInstance(application), null, null, api).stellplatz

    /**
     * Books place A1 for two nights from the given day with water, and returns the pending order.
     */
    private suspend fun order(user: Int, fromDay: Int): Int {
        // The user's current cart; the cart calls that follow need its id.
        val cartId = stellplatz.cart.get(user).ok().id
        // Books two nights, day(fromDay) to day(fromDay + 2), on parking place 1.
        stellplatz.cart.update(cartId, user, UpdateCartRequest(day(fromDay), day(fromDay + 2), parkingPlaceId = 1)).ok()
        stellplatz.cart.createItems(cartId, user, CreateCartItemsRequest(listOf(CreateCartItemRequest(ProductType.WATER, 100)))).ok()
        val contact = UpdateCartContactRequest("Eva", "Malá", "eva@example.sk", null, "Hlavná 1", "01001", "Žilina", 1, "ZA123AB")
        // The license plate, the last field of the contact, must come back unchanged.
        assertEquals("ZA123AB", stellplatz.cart.updateContact(cartId, user, contact).ok().licensePlate)
        return stellplatz.cart.createOrder(cartId, user).ok().id
    }

    @Test
    fun logInTokenIsUsedAndRenewedOnUnauthorized() = runBlocking {
        val server = LocalStubServer.start()
        // A stale token makes the first call fail as unauthorized.
        CommonPreferences.setStellplatzDeviceToken(api.context, "stale-token")
        val before = server.requests.size

        val countries = stellplatz.country.findAll().ok()

        val token = CommonPreferences.getStellplatzDeviceToken(api.context)
        val calls = server.requests.drop(before).filter { it.path.startsWith("/api/") }.map { it.path to it.authorization }
        // Expected: the refused call with the stale token, a login with no header, then one retry
        // with the new token.
        assertEquals(listOf("/api/country" to "Bearer stale-token", "/api/login" to null, "/api/country" to "Bearer $token"), calls)
        assertEquals(listOf("SK", "CZ"), countries.map { it.isoCode })
    }

    @Test
    fun cartKeepsWhatIsAddedAndLosesWhatIsRemoved() = runBlocking {
        val user = 1
        val cartId = stellplatz.cart.get(user).ok().id
        stellplatz.cart.update(cartId, user, UpdateCartRequest(day(10), day(12), parkingPlaceId = 1)).ok()
        val items = listOf(CreateCartItemRequest(ProductType.WATER, 100), CreateCartItemRequest(ProductType.TAX_ADULT, 2))
        stellplatz.cart.createItems(cartId, user, CreateCartItemsRequest(items)).ok()
        val vouchers = listOf(CreateCartVoucherRequest(1, 2), CreateCartVoucherRequest(2, 1))
        val full = stellplatz.cart.createVouchers(cartId, user, CreateCartVouchersRequest(vouchers)).ok()
        // Parking for the two nights comes first with quantity 2, ahead of the items added here.
        assertEquals(listOf(ProductType.PARKING to 2, ProductType.WATER to 100, ProductType.TAX_ADULT to 2), full.items!!.map { it.product to it.quantity })
        assertEquals(listOf(1 to 2, 2 to 1), full.vouchers!!.map { it.voucher?.id to it.quantity })
        // Compared with a 0.001 tolerance because the total is a Double; the parts sum to 94.5.
        assertEquals(40.0 + 5.0 + 6.0 + 36.0 + 7.5, full.total!!, 0.001)

        // Items and vouchers are deleted by the ids of their cart entries, taken from the full
        // cart.
        stellplatz.cart.deleteItem(cartId, full.items!!.first { it.product == ProductType.WATER }.id, user).ok()
        stellplatz.cart.deleteVoucher(cartId, full.vouchers!!.first { it.voucher?.id == 1 }.id, user).ok()

        val cart = stellplatz.cart.get(user).ok()
        assertEquals(listOf(ProductType.PARKING, ProductType.TAX_ADULT), cart.items!!.map { it.product })
        assertEquals(listOf(2), cart.vouchers!!.map { it.voucher?.id })
    }

    @Test
    fun orderFromTheCartIsPaidAndExtended() = runBlocking {
        val id = order(2, 30)
        // A new order stays pending until markAsPaid.
        assertEquals(OrderStatus.PENDING, stellplatz.order.get(id, 2).ok().status)

        assertEquals(OrderStatus.PAID, stellplatz.order.markAsPaid(id).ok().status)
        // The extension is a separate order that must be paid on its own, and it appears among the
        // first order's linkedOrders.
        val extension = stellplatz.order.extend(id, 2, ExtendOrderRequest(water = 50, electricity = 10, wifi = 0)).ok().id
        stellplatz.order.markAsPaid(extension).ok()

        val detail = stellplatz.order.get(id, 2).ok()
        assertEquals(listOf(extension to OrderStatus.PAID), detail.linkedOrders!!.map { it.id to it.status })
        // 100 water from the cart plus 50 from the extension gives 150.
        assertEquals(150.0, detail.usage!!.purchasedWater!!, 0.001)
    }

    @Test
    fun waterToggleSwitches() = runBlocking {
        val id = order(3, 40)
        stellplatz.order.markAsPaid(id).ok()

        // Each toggle flips the water connection: on after the first call, off after the second.
        stellplatz.usage.toggleWater(id, 3).ok()
        assertEquals(listOf("water"), stellplatz.order.get(id, 3).ok().connections!!.map { it.type })
        stellplatz.usage.toggleWater(id, 3).ok()
        assertEquals(emptyList<String>(), stellplatz.order.get(id, 3).ok().connections!!.map { it.type })
    }
}
