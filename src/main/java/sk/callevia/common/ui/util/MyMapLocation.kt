/*
 * Ties the fused provider to a GoogleMap's my-location layer. startLocationRequest switches the
 * layer on and registers callback for updates every 5 seconds on the main looper. Each non-null
 * fix lands in currentLocation, which doOnLocation watches. clearLocationRequest undoes both steps
 * and resets isActive.
 */
package sk.callevia.common.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.GoogleMap

/**
 * The user's position on a map: while active it shows the map's my-location dot and publishes
 * each fix in [currentLocation]. The caller holds the location permission before it starts.
 */
class MyMapLocation(context: Context, private val map: GoogleMap) {

    private val client = LocationServices.getFusedLocationProviderClient(context)

    private val locationRequest =
        LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, INTERVAL_MILLIS).build()

    /**
     * Has no value until the first fix and keeps the last one after clearLocationRequest, so a
     * later doOnLocation runs with that old fix.
     */
    private val _currentLocation = MutableLiveData<Location>()
    val currentLocation: LiveData<Location>
        get() = _currentLocation

    var isActive = false
        private set

    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // A result without a last location leaves the previous value in place.
            result.lastLocation?.let { _currentLocation.value = it }
        }
    }

    /**
     * The map's own my-location button stays hidden; the screens have their own.
     */
    @SuppressLint("MissingPermission")
    fun startLocationRequest() {
        map.isMyLocationEnabled = true
        map.uiSettings.isMyLocationButtonEnabled = false
        client.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper())
        isActive = true
    }

    @SuppressLint("MissingPermission")
    fun clearLocationRequest() {
        client.removeLocationUpdates(callback)
        map.isMyLocationEnabled = false
        isActive = false
    }

    /**
     * Runs [block] once with the known location, or with the next fix when none is known yet.
     * Nothing runs if [owner] is destroyed first.
     */
    fun doOnLocation(owner: LifecycleOwner, block: (Location) -> Unit) {
        val observer = object : Observer<Location> {
            override fun onChanged(value: Location) {
                // Removed before block runs, so a value set from inside block cannot call it
                // again.
                _currentLocation.removeObserver(this)
                block(value)
            }
        }
        // LiveData hands the current value to a new observer only once owner is at least started,
        // so block may wait for the owner to start. Destroying owner drops the observer.
        _currentLocation.observe(owner, observer)
    }

    private companion object {
        const val INTERVAL_MILLIS = 5_000L
    }
}
