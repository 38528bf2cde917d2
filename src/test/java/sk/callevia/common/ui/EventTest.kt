/*
 * Checks that Event hands out its content on the first read of once and null on the next read.
 */
package sk.callevia.common.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import sk.callevia.common.ui.util.Event

class EventTest {
    @Test
    fun contentIsGivenOnce() {
        val event = Event("saved")
        assertEquals("saved", event.once)
        assertNull(event.once)
    }
}
