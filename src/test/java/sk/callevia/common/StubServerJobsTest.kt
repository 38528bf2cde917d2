/*
 * Robolectric tests of single endpoint groups through the calleVia repositories, against the stub
 * server's seed data: events, sign-in, favourite cards and credits. Tests that write data first
 * create a new user with an email of their own. That keeps each test's cards and credit apart from
 * the others on the one shared server.
 */
package sk.callevia.common

import android.app.Application
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sk.callevia.common.api.callevia.v1.inout.EventsRequest
import sk.callevia.common.api.callevia.v1.inout.FavoriteCardsRequest
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.User
import sk.callevia.common.data.callevia.model.isConflict
import sk.callevia.common.data.callevia.model.isUnauthorized
import org.robolectric.annotation.Config as RobolectricConfig

/**
 * The jobs' groups of endpoints through the app's repositories, against the stub API server and
 * its seed data.
 */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = Application::class)
class StubServerJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            LocalStubServer.start()
        }
    }

    private val calleVia = LocalStubServer.repository(RuntimeEnvironment.getApplication()).calleVia

    /**
     * Every user gets the password "tajne-heslo"; the cast throws if the creation call returns
     * anything but success.
     */
    private suspend fun newUser(email: String): User =
        (calleVia.user.create("Eva", null, "Malá", email, "tajne-heslo", "travelportal.example") as Resource.Success).data

    @Test
    fun eventsListKeepsTheComingEventsNearTheVillage() {
        runBlocking {
            // Village 2 with radius 50; only the seed events that are near it and still to come
            // are expected, in this order.
            val result = calleVia.event.all(1, 20, EventsRequest(villageId = 2, radius = 50))

            assertEquals(listOf("Jánošíkove dni", "Noc na Budatínskom hrade"), (result as Resource.Success).data.data.map { it.name })
        }
    }

    @Test
    fun signInChecksThePassword() {
        runBlocking {
            val user = newUser("jana.signin@example.sk")

            val right = calleVia.user.signIn("jana.signin@example.sk", "tajne-heslo")
            assertEquals(user.id, (right as Resource.Success).data.id)
            // A wrong password comes back as an unauthorized error resource, not as an exception.
            assertTrue(calleVia.user.signIn("jana.signin@example.sk", "zle-heslo").isUnauthorized)
        }
    }

    @Test
    fun favoriteCardRoundTrip() {
        runBlocking {
            val userId = newUser("jana.cards@example.sk").id!!
            val cardId = (calleVia.favoriteCard.create(userId, "Výlety") as Resource.Success).data.id!!

            assertTrue(calleVia.favoriteCard.addPlace(userId, cardId, 2) is Resource.Success)
            // Adding the same place a second time is refused as a conflict.
            assertTrue(calleVia.favoriteCard.addPlace(userId, cardId, 2).isConflict)
            // Filtering by placeId sets each card's isPlace for that place; the card holds the
            // single place added.
            val cards = (calleVia.favoriteCard.all(userId, query = FavoriteCardsRequest(placeId = 2)) as Resource.Success).data.data
            assertEquals(listOf(Triple("Výlety", 1, true)), cards.map { Triple(it.name, it.count, it.isPlace) })
            val places = (calleVia.favoriteCard.places(userId, cardId) as Resource.Success).data.data
            assertEquals(listOf("Jánošíkove diery"), places.map { it.name })

            assertTrue(calleVia.favoriteCard.removePlace(userId, cardId, 2) is Resource.Success)
            assertTrue(calleVia.favoriteCard.delete(userId, cardId) is Resource.Success)
            // After the removal and the deletion, the user has no cards left.
            assertEquals(0, (calleVia.favoriteCard.all(userId) as Resource.Success).data.records)
        }
    }

    @Test
    fun creditChargeAddsTheCreditOfAValidQrCodeOnce() {
        runBlocking {
            val userId = newUser("jana.credit@example.sk").id!!
            // Two seeded QR codes: the first is valid and the second has expired.
            val qr = UUID.fromString("0b6a9f5e-3c1d-4f6a-9a55-6c1b2f0d7e11")
            val expired = UUID.fromString("5d2e8c47-91b3-4a7e-8f0c-2a6d9e4b1c22")
            assertTrue((calleVia.credit.creditQr(expired) as Resource.Success).data.isExpired)
            assertFalse((calleVia.credit.creditQr(qr) as Resource.Success).data.isExpired)

            // Charging the valid code gives the new user a credit of 50 and writes one log entry.
            val log = (calleVia.credit.chargeCredits(userId, qr) as Resource.Success).data
            assertEquals(50, log.credit)
            assertEquals(50, (calleVia.user.user(userId) as Resource.Success).data.credit)
            assertEquals(listOf(log.id), (calleVia.credit.all(userId) as Resource.Success).data.data.map { it.id })
            // A second charge with the same code is a conflict, so the credit is added only once.
            assertTrue(calleVia.credit.chargeCredits(userId, qr).isConflict)
        }
    }
}
