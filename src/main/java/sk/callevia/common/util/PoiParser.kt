/*
 * Parses a scanned code once, in init, into two numbers. A code of digits alone is the POI number;
 * any other code is read as a URI, and up to two digit segments after its first poi segment are
 * taken.
 */
package sk.callevia.common.util

import java.net.URI
import java.net.URISyntaxException

/**
 * Reads the POI number and the mini-POI id from a scanned code. A code is either the POI number
 * alone ("123") or a link whose path holds a "poi" segment followed by the number and, for a
 * mini-POI, its id: https://travelportal.example/poi/123 or https://travelportal.example/poi/123/45.
 * The query string is not read. A value that is not found is -1.
 */
class PoiParser(val raw: String) {

    val poi: Int

    val miniPoi: Int

    init {
        val numbers = numbersOf(raw.trim())
        poi = numbers.getOrNull(0) ?: -1
        miniPoi = numbers.getOrNull(1) ?: -1
    }

    private fun numbersOf(code: String): List<Int?> {
        // Digits too large for an Int give null, so poi stays -1.
        if (NUMBER.matches(code)) return listOf(code.toIntOrNull())
        val path = try {
            URI(code).path
        } catch (e: URISyntaxException) {
            null
        } ?: return emptyList()
        val segments = path.split('/').filter { it.isNotEmpty() }
        val index = segments.indexOfFirst { it.equals(POI_SEGMENT, ignoreCase = true) }
        if (index == -1) return emptyList()
        // takeWhile stops at the first segment that is not all digits: /poi/123/abc gives 123 and
        // -1, and /poi/abc/45 gives -1 for both.
        return segments.drop(index + 1)
            .take(2)
            .takeWhile { NUMBER.matches(it) }
            .map { it.toIntOrNull() }
    }

    private companion object {
        const val POI_SEGMENT = "poi"
        val NUMBER = Regex("\\d+")
    }
}
