// Stand-in for ARCore (not served): the session types that the AR screen reads. This machine has
// no AR device, so nothing produces frames; a caller (or a test, as the host) may hand them in.
package com.google.ar.core

class Pose(val translation: FloatArray)

class Camera(val pose: Pose)

class Frame(val camera: Camera)

class Anchor(val pose: Pose)

class Plane

/**
 * Empty here; ARCore's Session runs tracking and supplies frames.
 */
class Session

class HitResult(val distance: Float, private val pose: Pose) {
    fun createAnchor(): Anchor = Anchor(pose)
}
