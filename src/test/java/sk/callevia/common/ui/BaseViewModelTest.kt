/*
 * Runs a real save through EditRatingActivityViewModel against a server where it cannot succeed.
 * It checks that the failure reaches the UI as a one-shot message and that the loader is switched
 * off. The request completes off the main thread, so the test polls for up to 20 seconds, idling
 * Robolectric's paused main looper between checks.
 */
package sk.callevia.common.ui

import android.app.Application
import android.os.Looper
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.User
import sk.callevia.common.ui.viewmodel.EditRatingActivityViewModel

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseViewModelTest {
    @Test
    fun failedRepositoryCallBecomesAMessageAndClearsTheLoader() {
        // Unless a server is already set, the API points at a closed local port
        if (System.getProperty(sk.callevia.common.Config.HOST_PROPERTY) == null) {
            // Binding port 0 picks a free port, and closing the socket at once leaves nothing
            // listening there, so the connection is refused quickly.
            val port = ServerSocket(0).use { it.localPort }
            System.setProperty(sk.callevia.common.Config.HOST_PROPERTY, "http://127.0.0.1:$port/")
        }
        val application = RuntimeEnvironment.getApplication()
        // no such rating exists, so saving it fails on any server
        val viewModel = EditRatingActivityViewModel(application, Rating(id = 987_654, user = User(id = 987_654), points = 3))
        viewModel.setPoints(4)
        viewModel.save()

        val deadline = System.currentTimeMillis() + 20_000
        while (viewModel.message.value == null && System.currentTimeMillis() < deadline) {
            // Work posted to the main thread runs under Robolectric only when the main looper is
            // idled.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more drain, so that work queued along with the message, such as the loader change,
        // has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle()

        // once gives the Event's content on the first read; a second read here would give null.
        val text = viewModel.message.value?.once
        assertFalse(text.isNullOrBlank())
        assertEquals(false, viewModel.loader.value)
    }
}
