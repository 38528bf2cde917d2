// Stand-in for Sceneform (not served): a 3D vector.
package com.google.ar.sceneform.math

import kotlin.math.sqrt

class Vector3(@JvmField var x: Float = 0f, @JvmField var y: Float = 0f, @JvmField var z: Float = 0f) {

    fun length(): Float = sqrt(x * x + y * y + z * z)

    fun normalized(): Vector3 {
        val length = length()
        // Only an exactly zero length gives the zero vector in this stub, while Sceneform's
        // normalize also zeroes a vector whose squared length is almost zero.
        return if (length == 0f) Vector3() else Vector3(x / length, y / length, z / length)
    }

    companion object {
        @JvmStatic
        fun subtract(a: Vector3, b: Vector3) = Vector3(a.x - b.x, a.y - b.y, a.z - b.z)
    }
}
