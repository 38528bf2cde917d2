/*
 * Asks api.v1.weather for the forecast at the given position on Dispatchers.IO, passing the
 * coordinates unchanged and adding no field selection.
 */
package sk.callevia.common.data.callevia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Weather

class WeatherRepositoryImpl(override val api: CalleViaApi) : WeatherRepository {

    override suspend fun get(latitude: Double, longitude: Double): Resource<List<Weather>> = withContext(Dispatchers.IO) {
        resource { api.v1.weather(latitude, longitude) }
    }
}
