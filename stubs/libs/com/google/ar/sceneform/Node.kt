// Stand-in for Sceneform (not served): the scene graph, without a renderer. A node becomes active
// when it is attached under a scene, as in the real graph; nothing is drawn.
package com.google.ar.sceneform

import android.view.MotionEvent
import com.google.ar.core.Anchor
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Renderable

class FrameTime

class HitTestResult

abstract class NodeParent {
    val children = mutableListOf<Node>()

    open val scene: Scene?
        get() = null

    fun addChild(node: Node) {
        node.parent = this
    }

    fun removeChild(node: Node) {
        if (children.remove(node)) node.detach()
    }
}

class Scene : NodeParent() {
    override val scene: Scene
        get() = this

    val sunlight: Node? = Node()
}

open class Node : NodeParent() {
    fun interface OnTapListener {
        fun onTap(hitTestResult: HitTestResult, motionEvent: MotionEvent)
    }

    var renderable: Renderable? = null
    var localPosition = Vector3()
    var lookDirection = Vector3()
    var isEnabled = true
    private var tapListener: OnTapListener? = null

    var parent: NodeParent? = null
        set(value) {
            if (field === value) return
            field?.children?.remove(this)
            field = value
            value?.children?.add(this)
            // Runs on every attach within a scene and ignores isEnabled; Sceneform activates only
            // enabled nodes, and only once.
            if (scene != null) onActivate()
        }

    override val scene: Scene?
        get() = parent?.scene

    open fun onActivate() {}

    /**
     * Never called here; Sceneform calls it when the node is tapped.
     */
    fun setOnTapListener(listener: OnTapListener?) {
        tapListener = listener
    }

    internal fun detach() {
        parent = null
    }
}

class AnchorNode(val anchor: Anchor) : Node()
