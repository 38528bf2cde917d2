/*
 * Declares the weather lookup: a daily forecast for a latitude and longitude, wrapped in Resource.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Weather

interface WeatherRepository : CalleViaRepository {

    /**
     * The forecast for the given position, one entry per day.
     */
    suspend fun get(latitude: Double, longitude: Double): Resource<List<Weather>>
}
