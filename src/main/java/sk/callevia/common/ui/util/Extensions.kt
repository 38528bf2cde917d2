/*
 * Fragment and activity helpers for navigation, dialogs, the keyboard and device features. Each
 * extension has a top-level twin that takes the receiver as its first argument. The twin carries
 * its own @JvmName because otherwise its JVM signature would clash with the extension's.
 */
package sk.callevia.common.ui.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Shows [fragment] in this fragment's container instead of this one. The transaction goes on the
 * back stack, so back returns here.
 */
fun Fragment.replaceFragment(fragment: Fragment) {
    // Uses this fragment's container id, so the fragment must have been added into a container
    // view.
    parentFragmentManager.beginTransaction()
        .replace(id, fragment)
        .addToBackStack(null)
        .commit()
}

/**
 * The same for a caller that names the fragment to replace.
 */
@JvmName("replaceFragmentOf")
fun replaceFragment(current: Fragment, fragment: Fragment) {
    current.replaceFragment(fragment)
}

/**
 * The dialog is a child of this fragment, so it reports its clicks to this fragment first.
 */
fun Fragment.showDialogFragment(dialog: DialogFragment) {
    dialog.show(childFragmentManager, dialog.javaClass.name)
}

/**
 * The dialog goes to the activity's fragment manager, so it has no parent fragment and its
 * listener lookups fall through to the activity.
 */
fun FragmentActivity.showDialogFragment(dialog: DialogFragment) {
    dialog.show(supportFragmentManager, dialog.javaClass.name)
}

@JvmName("showDialogFragmentOf")
fun showDialogFragment(fragment: Fragment, dialog: DialogFragment) {
    fragment.showDialogFragment(dialog)
}

/**
 * Goes back as the system back button does, through the activity's own onBackPressed, so an
 * activity that handles back itself gets the call too. Nothing happens while detached.
 */
@Suppress("DEPRECATION")
fun Fragment.onBackPressed() {
    activity?.onBackPressed()
}

@JvmName("onBackPressedOf")
fun onBackPressed(fragment: Fragment) {
    fragment.onBackPressed()
}

fun Context.showKeyboard(view: View) {
    // Focus comes first because the input method is shown for the focused view; SHOW_IMPLICIT
    // marks the request as not made directly by the user.
    view.requestFocus()
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * True when the device declares the AR camera feature that ARCore needs.
 */
fun Context.isArCapable(): Boolean =
    packageManager.hasSystemFeature(FEATURE_CAMERA_AR)

/**
 * PackageManager.FEATURE_CAMERA_AR, which the SDK names only from API 28.
 */
private const val FEATURE_CAMERA_AR = "android.hardware.camera.ar"
