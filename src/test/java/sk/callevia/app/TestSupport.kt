package sk.callevia.app

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [condition] holds, so that calls made on background threads (to the
 * stub server) can finish and post their results back.
 */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("Condition not met within $timeoutMs ms")
        Thread.sleep(20)
    }
}
