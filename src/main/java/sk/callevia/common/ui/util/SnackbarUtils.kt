/*
 * Connects a view model's one-time message stream to Snackbars on a screen.
 */
package sk.callevia.common.ui.util

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.google.android.material.snackbar.Snackbar

object SnackbarUtils {

    /**
     * Shows each message of a view model as a long Snackbar on [view]. A message is shown only the
     * first time it arrives, so an observer attached again after a configuration change does not
     * repeat it.
     */
    @JvmStatic
    fun observe(owner: LifecycleOwner, message: LiveData<Event<String>>, view: View) {
        // The observer is bound to owner's lifecycle, so it is removed when that owner is
        // destroyed; a null event or one already used shows nothing.
        message.observe(owner) { event ->
            val text = event?.once ?: return@observe
            Snackbar.make(view, text, Snackbar.LENGTH_LONG).show()
        }
    }
}
