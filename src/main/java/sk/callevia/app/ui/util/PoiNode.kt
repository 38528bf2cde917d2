/*
 * Shows a point of interest in an AR scene as a flat Android view attached to this Sceneform node.
 * The first activation while attached to a scene builds a ViewRenderable from the ar_poi layout.
 * When it finishes loading, the POI widget and the distance text are filled from the current poi.
 * Assigning poi later refreshes the loaded view in place. Before the renderable exists, a new
 * value is only stored, and it is read when loading completes.
 */
package sk.callevia.app.ui.util

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.rendering.DpToMetersViewSizer
import com.google.ar.sceneform.rendering.ViewRenderable
import java.io.Serializable
import sk.callevia.app.R
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.PoiSign
import sk.callevia.common.ui.util.from

class PoiNode(
    val context: Context,
    poi: Poi,
    val sizeCoefficient: Float,
) : Node(), Serializable {

    init {
        // A positive value is needed because onActivate divides 1000 by it to size the view.
        require(sizeCoefficient > 0) {
            "Size coefficient must be greater than 0"
        }
    }

    var poi: Poi = poi
        set(value) {
            field = value

            // A detached node keeps the new value and skips the refresh, since onActivate will
            // render it later.
            if (scene == null) {
                // Not attached to the scene
                return
            }

            updateRenderable()
        }

    override fun onActivate() {
        super.onActivate()

        if (scene == null) {
            // Not attached to the scene
            return
        }

        // Reactivation reuses the existing renderable, so the layout is inflated only once per
        // node.
        if (renderable != null) {
            // Already loaded
            return
        }

        // The sizer takes dp per meter, so a larger coefficient gives a physically larger sign: 2
        // gives 500 dp per meter, and 0.5 gives 2000.
        val future = ViewRenderable
            .builder()
            .setView(context, R.layout.ar_poi)
            .setSizer(
                DpToMetersViewSizer(
                    (1000 / sizeCoefficient).toInt()
                )
            )
            .build()

        // Runs when the build completes and reads the poi property at that moment, so a value set
        // while loading is still shown.
        future.thenAccept { renderable ->
            renderable.isShadowCaster = false
            renderable.isShadowReceiver = false

            this.renderable = renderable

            val view = renderable.view
            updateView(view, poi)
        }
    }

    private fun updateRenderable() {
        val renderable = renderable
        if (renderable is ViewRenderable) {
            val view = renderable.view
            updateView(view, poi)
        }
    }

    private fun updateView(view: View, poi: Poi) {
        view.findViewById<sk.callevia.common.ui.widget.Poi>(R.id.ar_poi_poi).apply {
            // A missing id is shown as 0 and a missing distance is formatted as 0.
            number = poi.poiId ?: 0
            sign = PoiSign.from(poi.color)
        }

        view.findViewById<TextView>(R.id.ar_poi_text).apply {
            text = MapUtils.formatDistance(this@PoiNode.context, poi.distance ?: 0L)
        }
    }

    companion object {

        private const val serialVersionUID = -5761206166334043783L
    }
}
