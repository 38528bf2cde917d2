// Stand-in for Sceneform's ArFragment (not served). There is no AR camera or renderer here: the
// view is empty, the session starts on resume without frames, and a plane tap or a frame comes
// only from a caller that hands them in (tapArPlane, update), as the AR host would.
package com.google.ar.sceneform.ux

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.ar.core.Frame
import com.google.ar.core.HitResult
import com.google.ar.core.Plane
import com.google.ar.core.Session
import com.google.ar.core.exceptions.UnavailableException
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Scene

open class ArFragment : Fragment() {
    fun interface OnSessionInitializationListener {
        fun onSessionInitialization(session: Session)
    }

    fun interface OnTapArPlaneListener {
        fun onTapPlane(hitResult: HitResult, plane: Plane, motionEvent: MotionEvent?)
    }

    class ArSceneView {
        val scene = Scene()
        var arFrame: Frame? = null
    }

    val arSceneView = ArSceneView()
    protected var canRequestDangerousPermissions = true
    private var sessionListener: OnSessionInitializationListener? = null
    private var tapListener: OnTapArPlaneListener? = null
    private var session: Session? = null

    open fun getAdditionalPermissions(): Array<String> = arrayOf()

    open fun handleSessionException(sessionException: UnavailableException) {}

    open fun onUpdate(frameTime: FrameTime?) {}

    fun setOnSessionInitializationListener(listener: OnSessionInitializationListener?) {
        sessionListener = listener
    }

    fun setOnTapArPlaneListener(listener: OnTapArPlaneListener?) {
        tapListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onResume() {
        super.onResume()
        if (session == null) {
            // The session is made with no camera permission or ARCore availability check, so
            // handleSessionException is never called, unlike in Sceneform.
            session = Session().also { sessionListener?.onSessionInitialization(it) }
        }
    }

    fun update(frame: Frame?) {
        arSceneView.arFrame = frame
        onUpdate(FrameTime())
    }

    fun tapArPlane(hitResult: HitResult) {
        // The listener gets a new empty Plane and a null MotionEvent, whereas Sceneform passes the
        // plane that was hit and the touch.
        tapListener?.onTapPlane(hitResult, Plane(), null)
    }
}
