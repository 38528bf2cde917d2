/*
 * Test helpers for Robolectric. waitUntil drives the main looper while it polls a condition, and
 * fails once the timeout has passed. texts and shownTexts walk a view tree depth first and collect
 * the text of each TextView. letSnackbarsTimeOut moves the looper's clock forward five seconds.
 */
package sk.callevia.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [condition] holds, so that calls made on background threads (to the
 * stub server) can finish and post their results back.
 */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idling first runs whatever background threads posted since the last pass, so the
        // condition sees their results.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The deadline is checked after the condition, so a condition that first holds at the
        // deadline still passes.
        if (System.currentTimeMillis() > end) throw AssertionError("Condition not met within $timeoutMs ms")
        // The short sleep gives background threads time to finish before the next idle pass.
        Thread.sleep(20)
    }
}

/** The texts of the TextViews under [view], in layout order. */
fun texts(view: View): List<String> = when (view) {
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    is TextView -> listOf(view.text.toString())
    else -> emptyList()
}

/** The texts of the TextViews under [view] that are shown, in layout order. */
fun shownTexts(view: View): List<String> = when {
    // isShown is false when any ancestor is hidden, so a hidden group adds nothing from its whole
    // subtree.
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    view is TextView -> listOf(view.text.toString())
    else -> emptyList()
}

/**
 * Runs the main looper past a long Snackbar's time. Material keeps a shown Snackbar current for the
 * whole process, so one still shown when a test ends would hold back the next tests' Snackbars.
 */
fun letSnackbarsTimeOut() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
