/*
 * Loads six categories of caravan places for the locality saved in preferences and exposes each as
 * a nullable list LiveData plus a Boolean loader LiveData. Creating the ViewModel runs every
 * loader once. Each loader clears its list, builds a CaravansFilter from the locality's
 * coordinates and id with one category flag set, and launches a coroutine that calls the
 * repository inside trackedCoroutineScope with that category's loader. The six requests run
 * concurrently in viewModelScope, so results can arrive in any order.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import sk.callevia.app.core.AppPreferences
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.ui.filter.CaravansFilter
import sk.callevia.common.ui.filter.toRequest
import sk.callevia.common.ui.viewmodel.BaseViewModel

class CaravansFragmentViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Read from AppPreferences once, at construction; nothing here updates it, so every request
     * uses the locality current when the ViewModel was created.
     */
    private val _locality = MutableLiveData(AppPreferences.getLocality(application))

    /**
     * Each list is null before its first response and is reset to null at the start of its load.
     * It stays null when the request returns an error.
     */
    private val _campings = MutableLiveData<List<Caravan>?>()
    private val _campingsLoader = MutableLiveData<Boolean>()
    private val _stellplatze = MutableLiveData<List<Caravan>?>()
    private val _stellplatzeLoader = MutableLiveData<Boolean>()
    private val _parkings = MutableLiveData<List<Caravan>?>()
    private val _parkingsLoader = MutableLiveData<Boolean>()
    private val _shops = MutableLiveData<List<Caravan>?>()
    private val _shopsLoader = MutableLiveData<Boolean>()
    private val _rentals = MutableLiveData<List<Caravan>?>()
    private val _rentalsLoader = MutableLiveData<Boolean>()
    private val _services = MutableLiveData<List<Caravan>?>()
    private val _servicesLoader = MutableLiveData<Boolean>()

    /**
     * The public properties are read-only views of the mutable fields above, so only this class
     * can publish values.
     */
    val locality: LiveData<AppPreferences.Locality> = _locality

    val campings: LiveData<List<Caravan>?> = _campings
    val campingsLoader: LiveData<Boolean> = _campingsLoader
    val stellplatze: LiveData<List<Caravan>?> = _stellplatze
    val stellplatzeLoader: LiveData<Boolean> = _stellplatzeLoader
    val parkings: LiveData<List<Caravan>?> = _parkings
    val parkingsLoader: LiveData<Boolean> = _parkingsLoader
    val shops: LiveData<List<Caravan>?> = _shops
    val shopsLoader: LiveData<Boolean> = _shopsLoader
    val rentals: LiveData<List<Caravan>?> = _rentals
    val rentalsLoader: LiveData<Boolean> = _rentalsLoader
    val services: LiveData<List<Caravan>?> = _services
    val servicesLoader: LiveData<Boolean> = _servicesLoader

    // Runs after all LiveData properties above are initialized.
    init {
        loadData()
    }

    /**
     * Starts all six loads without waiting on any of them. Each launches its own coroutine, so one
     * failing request does not stop the others.
     */
    private fun loadData() {
        loadCampings()
        loadStellplatze()
        loadParkings()
        loadShops()
        loadRentals()
        loadServices()
    }

    private fun loadCampings() {
        // Clears the old list first, so observers see null until this request returns a Success.
        _campings.value = null
        // Assumes _locality holds a non-null value. If preferences supplied null, this throws
        // during init.
        val currentLocality = locality.value!!
        // The six loaders differ only in which flag is true. Here isCamping = true is combined
        // with the locality's latitude, longitude and id.
        val filter = CaravansFilter(isCamping = true, latitude = currentLocality.latitude, longitude = currentLocality.longitude, localityId = currentLocality.id)
        // viewModelScope cancels this coroutine when the ViewModel is cleared, so a late response
        // is not written after that.
        viewModelScope.launch {
            trackedCoroutineScope(_campingsLoader) {
                // Success publishes the list nested at data.data. Error passes the message and
                // cause to showError and leaves the list null. Any other Resource result is
                // ignored.
                when (val information = repository.calleVia.caravan.all(1, SIZE, filter.toRequest())) {
                    is Resource.Success -> _campings.value = information.data.data
                    is Resource.Error -> showError(message = information.message, cause = information.cause)
                    else -> {}
                }
            }
        }
    }

    private fun loadStellplatze() {
        // Same steps as loadCampings, but with the isStellplatz filter and the stellplatze fields.
        _stellplatze.value = null
        val currentLocality = locality.value!!
        val filter = CaravansFilter(isStellplatz = true, latitude = currentLocality.latitude, longitude = currentLocality.longitude, localityId = currentLocality.id)
        viewModelScope.launch {
            trackedCoroutineScope(_stellplatzeLoader) {
                when (val information = repository.calleVia.caravan.all(1, SIZE, filter.toRequest())) {
                    is Resource.Success -> _stellplatze.value = information.data.data
                    is Resource.Error -> showError(message = information.message, cause = information.cause)
                    else -> {}
                }
            }
        }
    }

    private fun loadParkings() {
        // Same steps as loadCampings, but with isParking and the parkings fields.
        _parkings.value = null
        val currentLocality = locality.value!!
        val filter = CaravansFilter(isParking = true, latitude = currentLocality.latitude, longitude = currentLocality.longitude, localityId = currentLocality.id)
        viewModelScope.launch {
            trackedCoroutineScope(_parkingsLoader) {
                when (val information = repository.calleVia.caravan.all(1, SIZE, filter.toRequest())) {
                    is Resource.Success -> _parkings.value = information.data.data
                    is Resource.Error -> showError(message = information.message, cause = information.cause)
                    else -> {}
                }
            }
        }
    }

    private fun loadShops() {
        // Same steps as loadCampings, but with isShop and the shops fields.
        _shops.value = null
        val currentLocality = locality.value!!
        val filter = CaravansFilter(isShop = true, latitude = currentLocality.latitude, longitude = currentLocality.longitude, localityId = currentLocality.id)
        viewModelScope.launch {
            trackedCoroutineScope(_shopsLoader) {
                when (val information = repository.calleVia.caravan.all(1, SIZE, filter.toRequest())) {
                    is Resource.Success -> _shops.value = information.data.data
                    is Resource.Error -> showError(message = information.message, cause = information.cause)
                    else -> {}
                }
            }
        }
    }

    private fun loadRentals() {
        // Same steps as loadCampings, but with isRental and the rentals fields.
        _rentals.value = null
        val currentLocality = locality.value!!
        val filter = CaravansFilter(isRental = true, latitude = currentLocality.latitude, longitude = currentLocality.longitude, localityId = currentLocality.id)
        viewModelScope.launch {
            trackedCoroutineScope(_rentalsLoader) {
                when (val information = repository.calleVia.caravan.all(1, SIZE, filter.toRequest())) {
                    is Resource.Success -> _rentals.value = information.data.data
                    is Resource.Error -> showError(message = information.message, cause = information.cause)
                    else -> {}
                }
            }
        }
    }

    private fun loadServices() {
        // Same steps as loadCampings, but with isService and the services fields. It is the last
        // load that loadData starts.
        _services.value = null
        val currentLocality = locality.value!!
        val filter = CaravansFilter(isService = true, latitude = currentLocality.latitude, longitude = currentLocality.longitude, localityId = currentLocality.id)
        viewModelScope.launch {
            trackedCoroutineScope(_servicesLoader) {
                when (val information = repository.calleVia.caravan.all(1, SIZE, filter.toRequest())) {
                    is Resource.Success -> _services.value = information.data.data
                    is Resource.Error -> showError(message = information.message, cause = information.cause)
                    else -> {}
                }
            }
        }
    }

    companion object {
        /**
         * All six requests pass this value as the second argument after 1, so changing it affects
         * every category at once.
         */
        private const val SIZE = 50
    }
}
