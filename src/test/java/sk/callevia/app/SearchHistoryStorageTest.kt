package sk.callevia.app

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sk.callevia.app.core.AppDatabase
import sk.callevia.app.core.database.SearchItemHistory
import sk.callevia.app.core.database.SearchQueryHistory
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SearchHistoryStorageTest {
    @Test
    fun queriesAndItemsAreStoredReadNewestFirstAndCleared() = runBlocking {
        val db = AppDatabase.getInstance(RuntimeEnvironment.getApplication())
        val queries = db.searchQueryHistoryDao()
        val items = db.searchItemHistoryDao()
        queries.deleteAll()
        items.deleteAll()
        queries.insert(SearchQueryHistory(1, "castle", Date(1000)))
        queries.insert(SearchQueryHistory(2, "lake", Date(2000)))
        assertEquals(listOf("lake", "castle"), queries.all().map { it.text })
        assertEquals("lake", queries.last()!!.text)
        assertEquals(1, queries.all(1).size)

        items.insert(SearchItemHistory(id = 3, entityId = 42, entityType = SearchItemHistory.EntityType.PLACE, createdAt = Date(3000)))
        assertEquals(SearchItemHistory.EntityType.PLACE, items.last()!!.entityType)

        queries.deleteAll()
        items.deleteAll()
        assertNull(queries.last())
        assertNull(items.last())
    }
}
