/*
 * Two View extensions that run alpha animations on the view's own ViewPropertyAnimator. Each first
 * cancels whatever that animator is running, so a fadeIn stops a pending fadeOut before its end
 * action can hide the view.
 */
package sk.callevia.common.ui.widget

import android.view.View

/**
 * Shows the view and brings its alpha from where it is to 1. An already visible view keeps its
 * alpha, so calling this twice does not flash.
 */
fun View.fadeIn(duration: Long) {
    animate().cancel()
    if (visibility != View.VISIBLE) {
        alpha = 0f
        visibility = View.VISIBLE
    }
    // setListener(null) drops any listener left on the view's shared animator.
    animate()
        .alpha(1f)
        .setDuration(duration)
        .setListener(null)
}

/**
 * Brings the alpha to 0 and then hides the view with GONE. A view that is not visible is left as
 * it is.
 */
fun View.fadeOut(duration: Long) {
    animate().cancel()
    if (visibility != View.VISIBLE) return
    animate()
        .alpha(0f)
        .setDuration(duration)
        .withEndAction { visibility = View.GONE }
}
