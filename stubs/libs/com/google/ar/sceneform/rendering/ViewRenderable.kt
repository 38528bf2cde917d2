// Stand-in for Sceneform (not served): a renderable that holds an inflated Android view. The view
// is inflated for real; nothing is drawn into a 3D scene.
package com.google.ar.sceneform.rendering

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import java.util.concurrent.CompletableFuture

open class Renderable {
    var isShadowCaster = true
    var isShadowReceiver = true
}

/**
 * Only stores dpPerMeters; Sceneform's DpToMetersViewSizer also works out a view's size in meters
 * from its size in dp, which nothing does here.
 */
class DpToMetersViewSizer(val dpPerMeters: Int)

class ViewRenderable private constructor(val view: View, val sizer: DpToMetersViewSizer?) : Renderable() {

    class Builder {
        private var context: Context? = null
        private var layout = 0
        private var sizer: DpToMetersViewSizer? = null

        fun setView(context: Context, layout: Int) = apply {
            this.context = context
            this.layout = layout
        }

        fun setSizer(sizer: DpToMetersViewSizer) = apply { this.sizer = sizer }

        fun build(): CompletableFuture<ViewRenderable> = CompletableFuture.completedFuture(
            ViewRenderable(LayoutInflater.from(context).inflate(layout, null), sizer))
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
