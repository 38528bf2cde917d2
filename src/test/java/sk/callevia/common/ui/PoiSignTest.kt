/*
 * Checks that PoiSign.from matches colour names regardless of letter case, and falls back to
 * ORANGE for an unknown name or for null.
 */
package sk.callevia.common.ui

import org.junit.Assert.assertEquals
import org.junit.Test
import sk.callevia.common.ui.util.PoiSign
import sk.callevia.common.ui.util.from

class PoiSignTest {
    @Test
    fun readsTheServersColoursAndFallsBackOnAnUnknownOne() {
        assertEquals(PoiSign.RED, PoiSign.from("red"))
        assertEquals(PoiSign.BLUE, PoiSign.from("Blue"))
        assertEquals(PoiSign.ORANGE, PoiSign.from("turquoise"))
        assertEquals(PoiSign.ORANGE, PoiSign.from(null))
    }
}
