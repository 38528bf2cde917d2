/*
 * Checks and reads location permission state, always treating fine and coarse location as one
 * group where either is enough.
 */
package sk.callevia.common.ui.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionUtils {

    /**
     * Requested together; either one is enough for a location (coarse gives an approximate one).
     */
    @JvmField
    val LOCATION_PERMISSIONS: Array<String> = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    @JvmStatic
    fun isLocationGranted(context: Context): Boolean = LOCATION_PERMISSIONS.any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reads the result of a RequestMultiplePermissions launch of [LOCATION_PERMISSIONS].
     */
    @JvmStatic
    fun isLocationGranted(results: Map<String, Boolean>): Boolean = LOCATION_PERMISSIONS.any {
        // A missing key reads as null and so as not granted; {fine=false, coarse=true} gives true.
        results[it] == true
    }

    @JvmStatic
    fun shouldShowLocationPermissionRationale(fragment: Fragment): Boolean = LOCATION_PERMISSIONS.any {
        // True as soon as either permission would show a rationale.
        fragment.shouldShowRequestPermissionRationale(it)
    }

    @JvmStatic
    fun shouldShowLocationPermissionRationale(activity: Activity): Boolean = LOCATION_PERMISSIONS.any {
        // ActivityCompat answers false on platforms without runtime permissions.
        ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
    }
}
