/*
 * Keeps a running stream of device locations in a LiveData. requestLocationUpdates registers
 * callback on the main looper, and callback writes each result's last location into location.
 * clearRequestLocationUpdates and onDestroy unregister the same callback.
 */
package sk.callevia.common.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

/**
 * Follows the device's location while updates are requested; [location] holds the latest one.
 * The caller holds the location permission before it requests updates.
 */
class MyPermanentFusedLocation(context: Context) {

    private val client = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Updates are wanted every 5 s, but they may come as often as every 1 s when other requests
     * make fixes available sooner.
     */
    private val locationRequest =
        LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, INTERVAL_MILLIS)
            .setMinUpdateIntervalMillis(MIN_INTERVAL_MILLIS)
            .build()

    private val _location = MutableLiveData<Location?>(null)
    val location: LiveData<Location?>
        get() = _location

    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // This can write null when a result has no last location; after clearing, the last
            // value stays.
            _location.value = result.lastLocation
        }
    }

    /**
     * Requesting again while updates run only replaces the running request.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates() {
        client.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper())
    }

    fun clearRequestLocationUpdates() {
        client.removeLocationUpdates(callback)
    }

    /**
     * Only unregisters the callback; the last location stays readable.
     */
    fun onDestroy() {
        clearRequestLocationUpdates()
    }

    private companion object {
        const val INTERVAL_MILLIS = 5_000L
        const val MIN_INTERVAL_MILLIS = 1_000L
    }
}
