/*
 * Stores each track's point lists as a JSON file under the cache directory, one file per track
 * name, and reads them back with Jackson. getInstance gives one instance per process. get and put
 * are synchronized on that instance, so they never run at the same time on it.
 */
package sk.callevia.common.util.cache

import android.content.Context
import android.util.Log

import com.fasterxml.jackson.databind.ObjectMapper

import java.io.File
import java.io.IOException

import sk.callevia.common.data.callevia.TrackRepositoryImplDataJacksonTypeRef

/**
 * Keeps the downloaded points of each track file in the app's cache directory, so a track is
 * fetched once and drawn again without the network. The system may delete these files when it
 * needs space; a missing or unreadable file is a cache miss.
 */
class TrackDataCache private constructor(context: Context) {
    private val directory = File(context.cacheDir, DIRECTORY)
    private val mapper = ObjectMapper()

    /**
     * The points stored for fileName, each a list of latitude, longitude and further values, or
     * null when the track is not cached.
     */
    @Synchronized
    fun get(fileName: String): List<List<Double>>? {
        val file = fileOf(fileName)
        // A file that was never written, or that the system has removed, is a miss without any
        // read attempt.
        if (!file.isFile) return null
        return try {
            // Jackson's parse errors are IOExceptions too, so a damaged file is also a miss; null
            // points inside the list are dropped.
            mapper.readValue(file, TrackRepositoryImplDataJacksonTypeRef())?.filterNotNull()
        } catch (e: IOException) {
            Log.d(TAG, "Could not read cached track data", e)
            null
        }
    }

    /**
     * Stores the points of fileName, replacing what was cached before. A failed write only logs,
     * so the track is downloaded again next time.
     */
    @Synchronized
    fun put(fileName: String, data: List<List<Double>>) {
        try {
            // The directory is created before every write, because the system may have cleared it
            // since the last write.
            directory.mkdirs()
            mapper.writeValue(fileOf(fileName), data)
        } catch (e: IOException) {
            Log.d(TAG, "Could not cache track data", e)
        }
    }

    /**
     * A path separator in the name becomes _, so a/b.json is stored as a_b.json directly inside
     * the track directory.
     */
    private fun fileOf(fileName: String) = File(directory, fileName.replace(File.separatorChar, '_'))

    companion object {
        private const val TAG = "TrackDataCache"
        private const val DIRECTORY = "track-data"

        @Volatile
        private var instance: TrackDataCache? = null

        @JvmStatic
        fun getInstance(context: Context): TrackDataCache {
            return instance ?: synchronized(TrackDataCache::class) {
                // The second check inside the lock stops two threads from each building an
                // instance. The application context keeps the singleton from holding a screen's
                // context.
                instance ?: TrackDataCache(context.applicationContext).also { instance = it }
            }
        }
    }
}
