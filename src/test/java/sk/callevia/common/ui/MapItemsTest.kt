/*
 * Checks that turning places and events into map items keeps only those that have coordinates.
 * Place 2 has a longitude but no latitude, and event 3 is built without coordinates, so each list
 * is expected to keep one item.
 */
package sk.callevia.common.ui

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.ui.util.toEventMapItems
import sk.callevia.common.ui.util.toPlaceMapItems

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapItemsTest {
    @Test
    fun itemsWithoutCoordinatesAreSkipped() {
        val context = RuntimeEnvironment.getApplication()
        val places = listOf(
            Place(id = 1, name = "Castle", latitude = 48.14, longitude = 17.10),
            Place(id = 2, name = "Lake", latitude = null, longitude = 19.00),
        )
        // One missing coordinate is enough to drop an item; only the ids of the items kept are
        // compared.
        assertEquals(listOf(1), places.toPlaceMapItems(context).map { it.place.id })

        val events = listOf(
            Event(id = 3, name = "Fair"),
            Event(id = 4, name = "Concert", latitude = 49.0, longitude = 20.3),
        )
        assertEquals(listOf(4), events.toEventMapItems(context).map { it.event.id })
    }
}
