/*
 * Gets one-off device locations and checks the location settings they need.
 * checkSettingsSatisfaction tests the high-accuracy request against the device settings.
 * requestLocation then asks the fused provider for a current fix. It keeps one
 * CancellationTokenSource, so at most one request is live and clearRequests can drop it.
 */
package sk.callevia.common.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task

/**
 * Takes single locations from the fused location provider. The caller holds the location
 * permission before it asks for a location.
 */
class MyFusedLocation(context: Context) {

    fun interface OnLocation {
        /**
         * Null when no location could be had.
         */
        fun onLocation(location: Location?)
    }

    private val client = LocationServices.getFusedLocationProviderClient(context)

    private val settingsClient = LocationServices.getSettingsClient(context)

    /**
     * Used only for the settings check; getCurrentLocation takes its own priority and no interval.
     */
    private val locationRequest =
        LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, INTERVAL_MILLIS).build()

    private var cancellation: CancellationTokenSource? = null

    /**
     * Fails with a ResolvableApiException when the device's location settings need a change the
     * user can make in a system dialog.
     */
    fun checkSettingsSatisfaction(): Task<LocationSettingsResponse> =
        settingsClient.checkLocationSettings(
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build()
        )

    /**
     * Asks for one current location. A request still running is dropped first; a dropped request
     * never calls its listener.
     */
    @SuppressLint("MissingPermission")
    fun requestLocation(listener: OnLocation) {
        clearRequests()
        val source = CancellationTokenSource()
        cancellation = source
        // A success can still carry no location, and a failure is reported the same way, so the
        // listener sees null in both cases. The Task listeners run on the main thread.
        client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, source.token)
            .addOnSuccessListener { listener.onLocation(it) }
            .addOnFailureListener { listener.onLocation(null) }
    }

    fun clearRequests() {
        cancellation?.cancel()
        // Calling this with nothing running does nothing.
        cancellation = null
    }

    private companion object {
        const val INTERVAL_MILLIS = 10_000L
    }
}
