/*
 * Waits for two independent signals, the ready map and the first layout, which can arrive in
 * either order. init registers for both. Each handler records its half and calls
 * fireCallbackIfReady, which fires only when googleMap is set and isViewReady is true.
 */
package sk.callevia.common.ui.util

import android.view.ViewTreeObserver
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment

/**
 * Calls [callback] once both the map of [mapFragment] is ready and its view has been laid out, so
 * camera updates that need the view's size (bounds with padding) can run in onMapReady.
 */
class OnMapAndViewReadyListener(
    private val mapFragment: SupportMapFragment,
    private val callback: OnMapReadyCallback,
) : ViewTreeObserver.OnGlobalLayoutListener, com.google.android.gms.maps.OnMapReadyCallback {

    interface OnMapReadyCallback {
        fun onMapReady(googleMap: GoogleMap)
    }

    private var isViewReady = false
    private var googleMap: GoogleMap? = null

    init {
        val mapView = mapFragment.view
        // A view that already has a size (or no view to wait for) counts as laid out.
        if (mapView == null || (mapView.width != 0 && mapView.height != 0)) {
            isViewReady = true
        } else {
            mapView.viewTreeObserver.addOnGlobalLayoutListener(this)
        }
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        fireCallbackIfReady()
    }

    override fun onGlobalLayout() {
        // Removed at once, so later layouts neither run this again nor fire the callback a second
        // time.
        mapFragment.view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        isViewReady = true
        fireCallbackIfReady()
    }

    private fun fireCallbackIfReady() {
        // Example: if the layout comes first, it sets isViewReady but returns here; the later
        // onMapReady supplies the map and fires.
        val map = googleMap ?: return
        if (isViewReady) {
            callback.onMapReady(map)
        }
    }
}
