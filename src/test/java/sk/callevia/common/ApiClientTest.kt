/*
 * Robolectric tests of the CalleVia API client against the stub server, which starts once for the
 * class. Each test notes the length of the server's request log, makes calls through the
 * repositories, and reads only the later requests. It filters those to the paths it cares about
 * and checks their order, Authorization headers and query parameters. The device token in
 * CommonPreferences is set or cleared first, so the token flow starts from a known state.
 */
package sk.callevia.common

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.CommonPreferences
import sk.callevia.common.api.callevia.v1.inout.PlacesRequest
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.stub.StubServer
import org.robolectric.annotation.Config as RobolectricConfig

/**
 * The API client (token flow, interceptors, resource{}) through the app's repositories, against
 * the stub API server.
 */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = Application::class)
class ApiClientTest {

    companion object {
        /**
         * Kept so tests can read the server's request log.
         */
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = LocalStubServer.start()
        }
    }

    private val application: Application = RuntimeEnvironment.getApplication()
    /**
     * The repositories use the same CalleViaApi instance whose context holds the device token read
     * below.
     */
    private val calleVia = LocalStubServer.repository(application).calleVia
    private val context = CalleViaApi.getInstance(application).context

    @Test
    fun tokenIsFetchedWhenNoneIsStoredThenSentOnEachCall() {
        runBlocking {
            // With no stored token, the client must first fetch one from /v1/auth/token, which
            // carries no Authorization header.
            CommonPreferences.setDeviceToken(context, null)
            val mark = server.requests.size
            assertTrue(calleVia.area.all() is Resource.Success)
            assertTrue(calleVia.tag.all(1, 10) is Resource.Success)

            val token = CommonPreferences.getDeviceToken(context)
            // Filtering to these three paths drops any other requests made in between.
            val sent = server.requests.drop(mark).filter { it.path in listOf("/v1/auth/token", "/v1/areas", "/v1/tags") }
            assertEquals(listOf("/v1/auth/token", "/v1/areas", "/v1/tags"), sent.map { it.path })
            assertEquals(listOf(null, "Bearer $token", "Bearer $token"), sent.map { it.authorization })
        }
    }

    @Test
    fun forbiddenAnswerForcesOneRefreshAndOneRetry() {
        runBlocking {
            // The stub does not accept this token, so the first /v1/areas call is refused.
            CommonPreferences.setDeviceToken(context, "revoked-token")
            val mark = server.requests.size
            val result = calleVia.area.all()

            val token = CommonPreferences.getDeviceToken(context)
            assertTrue(result is Resource.Success)
            assertNotEquals("revoked-token", token)
            val sent = server.requests.drop(mark).filter { it.path in listOf("/v1/auth/token", "/v1/areas") }
            // Exactly one token fetch and one retry; the retry carries the newly stored token.
            assertEquals(listOf("/v1/areas", "/v1/auth/token", "/v1/areas"), sent.map { it.path })
            assertEquals(listOf("Bearer revoked-token", null, "Bearer $token"), sent.map { it.authorization })
        }
    }

    @Test
    fun listCallSendsTheFilterAndReadsAPage() {
        runBlocking {
            val mark = server.requests.size
            // The categories set is sent as the single query value "[4,308]".
            val request = PlacesRequest(categories = setOf(4, 308), villageId = 2, radius = 50, sort = "distance")
            val page = (calleVia.place.all(1, 1, request) as Resource.Success).data

            // last picks the final /v1/places request, the one this call made.
            val query = server.requests.drop(mark).last { it.path == "/v1/places" }.query
            assertEquals(
                listOf("[4,308]", "2", "50", "distance", "1", "1"),
                listOf("category_ids", "village_id", "radius", "sort", "page", "records_per_page").map { query[it] }
            )
            // Two matching records at one record per page make two pages, and page 1 is returned.
            assertEquals(listOf(2, 2, 1), listOf(page.records, page.pages, page.page))
            assertEquals(listOf("Jánošíkove diery"), page.data.map { it.name })
        }
    }

    @Test
    fun errorAnswerComesBackAsAnErrorResource() {
        runBlocking {
            // The seed data has no place with this id, so the 404 comes back as a Resource.Error
            // carrying its code.
            val result = calleVia.place.get(999_999)

            assertTrue(result is Resource.Error)
            assertEquals(404, (result as Resource.Error).code)
        }
    }
}
