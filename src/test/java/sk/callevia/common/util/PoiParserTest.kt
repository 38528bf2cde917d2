/*
 * Checks that PoiParser reads a POI number and an optional mini-POI number from the path of a
 * scanned link and keeps the scanned text as it was. Where a number is missing, it is expected to
 * report -1.
 */
package sk.callevia.common.util

import org.junit.Assert.assertEquals
import org.junit.Test

class PoiParserTest {

    @Test
    fun readsPoiAndMiniPoiFromScannedLink() {
        val parser = PoiParser("https://travelportal.example/poi/226/17?source=qr")

        assertEquals(226, parser.poi)
        assertEquals(17, parser.miniPoi)
        assertEquals("https://travelportal.example/poi/226/17?source=qr", parser.raw)
    }

    @Test
    fun readsPoiWithoutMiniPoi() {
        val parser = PoiParser("https://travelportal.example/poi/502")

        assertEquals(502, parser.poi)
        assertEquals(-1, parser.miniPoi)
    }

    @Test
    fun rejectsCodeWithoutPoiNumber() {
        // A different path, a code that is not a link, and a segment that is not a number each
        // give -1.
        assertEquals(-1, PoiParser("https://travelportal.example/events/12").poi)
        assertEquals(-1, PoiParser("WIFI:S:camp;T:WPA;P:secret;;").poi)
        assertEquals(-1, PoiParser("https://travelportal.example/poi/abc").poi)
    }
}
