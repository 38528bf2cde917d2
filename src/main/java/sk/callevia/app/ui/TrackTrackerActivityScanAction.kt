/*
 * Decides whether the user may start a QR scan for the track's start or end point, using the
 * current tracking state and position. Before tracking starts, the user must be within 200 m of
 * the start coordinates. While tracking, the user must have travelled at least 200 m and be within
 * 200 m of the end coordinates. Passing cases launch the scanner through the activity's launcher,
 * with a prompt naming the place's POI number when one exists, and failing cases show an
 * explanatory dialog instead.
 */
package sk.callevia.app.ui

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.google.zxing.integration.android.IntentIntegrator
import sk.callevia.app.R
import sk.callevia.app.ui.util.AppDialogUtils
import sk.callevia.common.ui.util.showDialogFragment

internal class TrackTrackerActivityScanAction(
    private val activity: TrackTrackerActivity
) : () -> Unit {
    override fun invoke() {
        // Requires trackingState to hold a value; a null value throws here.
        val state = activity.viewModel.trackingState.value!!
        // Without a known location nothing happens: there is no scan and no dialog.
        val currentLocation = state.location ?: return
        val currentLatLng = LatLng(currentLocation.latitude, currentLocation.longitude)

        // Scanning a POI code is only allowed within 200 m of it
        if (!state.isTracking) {
            val startLatLng = LatLng(state.startPosLat, state.startPosLng)
            // Distance in metres on the sphere; for example, 150 m passes the check below, while
            // 250 m shows the too-far dialog.
            val distance = SphericalUtil.computeDistanceBetween(currentLatLng, startLatLng)
            if (distance <= 200) {
                val integrator = IntentIntegrator(activity).apply {
                    activity.viewModel.track.placeStart?.poiId?.let { poiId ->
                        if (poiId > 0) {
                            setPrompt(
                                activity.getString(
                                    R.string.label_scan_poi_num,
                                    poiId
                                )
                            )
                        }
                    }
                }

                activity.scanQrLauncher.launch(integrator.createScanIntent())
            } else {
                activity.showDialogFragment(
                    AppDialogUtils.buildTooFarForStartPoiScanningDialog(
                        activity
                    )
                )
            }
        } else {
            val endLatLng = LatLng(state.endPosLat, state.endPosLng)
            val distanceToEnd = SphericalUtil.computeDistanceBetween(currentLatLng, endLatLng)
            val totalDistanceTraveled = state.distanceTraveled
            // The travelled-distance check runs first, so a user standing at the end point who has
            // moved less than 200 m gets the not-enough-distance dialog rather than the too-far
            // one.
            if (totalDistanceTraveled < 200) {
                activity.showDialogFragment(
                    AppDialogUtils.buildTrackNotEnoughDistanceTraveledDialog(
                        activity
                    )
                )
            } else if (distanceToEnd > 200) {
                activity.showDialogFragment(
                    AppDialogUtils.buildTooFarForEndPoiScanningDialog(
                        activity
                    )
                )
            } else {
                val integrator = IntentIntegrator(activity).apply {
                    // Same prompt rule as for the start point, but using the end place's POI id.
                    activity.viewModel.track.placeEnd?.poiId?.let { poiId ->
                        if (poiId > 0) {
                            setPrompt(
                                activity.getString(
                                    R.string.label_scan_poi_num,
                                    poiId
                                )
                            )
                        }
                    }
                }

                activity.scanQrLauncher.launch(integrator.createScanIntent())
            }
        }
    }
}
