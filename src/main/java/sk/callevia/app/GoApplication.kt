/*
 * Builds the app's shared services once, when Android starts the application, and keeps them in
 * companion-object fields so any code can read them without passing references around. The fields
 * are lateinit, so reading one before onCreate has run throws
 * UninitializedPropertyAccessException.
 */
package sk.callevia.app

import android.app.Application
import android.content.Context
import sk.callevia.app.core.AppDatabase
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.GoogleApi
import sk.callevia.common.data.RepositoryManager
import sk.callevia.common.util.cache.TrackDataCache

class GoApplication : Application() {
    companion object {
        @Volatile
        lateinit var calleviaApi: CalleViaApi

        @Volatile
        lateinit var repository: RepositoryManager

        @Volatile
        lateinit var googleApi: GoogleApi

        @Volatile
        lateinit var trackDataCache: TrackDataCache

        @Volatile
        lateinit var database: AppDatabase

        @Volatile
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        calleviaApi = CalleViaApi.getInstance(applicationContext)
        googleApi = GoogleApi.getInstance(applicationContext)
        trackDataCache = TrackDataCache.getInstance(applicationContext)
        // Must stay after the three lines above, since it reads calleviaApi, googleApi and
        // trackDataCache.
        repository = RepositoryManager.getInstance(calleviaApi, googleApi, trackDataCache)

        // The database does not depend on the API objects, so this line can move without breaking
        // the order the repository needs.
        database = AppDatabase.getInstance(applicationContext)
    }
}
