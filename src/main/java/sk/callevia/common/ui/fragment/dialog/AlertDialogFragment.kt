package sk.callevia.common.ui.fragment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment

/**
 * Nativy alert dialog
 * Zobrazi standardny alert dialog.
 *
 * Interface pre listenery eventov z dialogu je treba implementovat v konkretnom okne ktore dialog vola.
 *
 * Na ukazku pridania dialogu sluzi metoda
 * sk.callevia.common.ui.fragment.dialog.AlertDialogFragment.newInstance.
 */
class AlertDialogFragment : AppCompatDialogFragment() {

    /**
     * Listeners are looked up on the parent fragment first and on the host activity only when the
     * parent does not implement the interface. The lookup happens at event time and no reference
     * is stored.
     */
    interface OnPositiveButtonClickListener {
        fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?)
    }

    interface OnNegativeButtonClickListener {
        fun onAlertDialogNegativeClick(dialog: DialogFragment, id: Int, bundle: Bundle?)
    }

    interface OnNeutralButtonClickListener {
        fun onAlertDialogNeutralClick(dialog: DialogFragment, id: Int, bundle: Bundle?)
    }

    /**
     * onDismiss runs for every close, including after a button click or a cancel. A host that
     * implements this and a button listener gets two calls for one user action.
     */
    interface OnDismissListener {
        fun onAlertDialogDismiss(dialog: DialogFragment, id: Int)
    }

    /**
     * Cancel means back press or a touch outside, not a button. The framework follows it with a
     * dismiss, so OnDismissListener fires too.
     */
    interface OnCancelListener {
        fun onAlertDialogCancel(dialog: DialogFragment, id: Int)
    }

    /**
     * These defaults hold when neither arguments nor saved state carry a key. 0 is also the id
     * newInstance passes by default.
     */
    private var dialogId = 0
    private var title: String? = null
    private var message: String? = null
    private var positiveButton: String? = null
    private var negativeButton: String? = null
    private var neutralButton: String? = null
    private var positiveButtonBundle: Bundle? = null
    private var negativeButtonBundle: Bundle? = null
    private var neutralButtonBundle: Bundle? = null
    /**
     * Only false changes behaviour. True leaves the AlertDialog default in place.
     */
    private var cancelableOnTouchOutside = true

    companion object {

        private const val EXTRA_DIALOG_ID = "sk.callevia.common.ExtraDialogId"
        private const val EXTRA_TITLE = "sk.callevia.common.ExtraTitle"
        private const val EXTRA_MESSAGE = "sk.callevia.common.ExtraMessage"
        private const val EXTRA_POSITIVE_BUTTON = "sk.callevia.common.ExtraPositiveButton"
        private const val EXTRA_POSITIVE_BUTTON_BUNDLE = "sk.callevia.common.ExtraPositiveButtonBundle"
        private const val EXTRA_NEGATIVE_BUTTON = "sk.callevia.common.ExtraNegativeButton"
        private const val EXTRA_NEGATIVE_BUTTON_BUNDLE = "sk.callevia.common.ExtraNegativeButtonBundle"
        private const val EXTRA_NEUTRAL_BUTTON = "sk.callevia.common.ExtraNeutralButton"
        private const val EXTRA_NEUTRAL_BUTTON_BUNDLE = "sk.callevia.common.ExtraNeutralButtonBundle"
        private const val EXTRA_CANCELABLE_ON_TOUCH_OUTSIDE = "sk.callevia.common.ExtraCancelableOnTouchOutside"

        /**
         * Vytvori instanciu dialogu.
         *
         * Pre pridanie dialogu do konkretneho fragmentu sluzi nasledujuci sposob:
         * @see <a href="https://developer.android.com/guide/topics/ui/dialogs.html#DialogFragment">https://developer.android.com/guide/topics/ui/dialogs.html#DialogFragment</a>

        kotlin:

                fun showAlertDialog() {
                    // DialogFragment.show() will take care of adding the fragment
                    // in a transaction.  We also want to remove any currently showing
                    // dialog, so make our own transaction and take care of that here.
                    val ft = fragmentManager.beginTransaction()
                    val prev = fragmentManager.findFragmentByTag("alert_dialog")
                    if (prev != null) {
                        ft.remove(prev)
                    }
                    ft.addToBackStack(null)
                    // Create and show the dialog.
                    val newFragment = AlertDialogFragment.newInstance(0, ...)
                    newFragment.show(ft, "alert_dialog")
                }

        Java:

                void showAlertDialog() {
                    // DialogFragment.show() will take care of adding the fragment
                    // in a transaction.  We also want to remove any currently showing
                    // dialog, so make our own transaction and take care of that here.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment prev = getFragmentManager().findFragmentByTag("alert_dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    // Create and show the dialog.
                    AlertDialogFragment newFragment = AlertDialogFragment.newInstance(0, ...);
                    newFragment.show(ft, "alert_dialog");
                }

         * @param dialogId      Identifikator dialogu ktory sa vrati v listeneroch udalosti dialogu
         * @param title         Titulok dialogu ktoru sa ma zobrazit
         * @param message       Sprava v dialogu
         * @param positiveButton Text pozitivneho buttonu
         * @param negativeButton Text negativneho buttonu
         * @param neutralButton Text neutralneho buttonu
         * @param positiveButtonBundle bundle ktory sa vracia pri kliku na pozitivny button
         * @param negativeButtonBundle bundle ktory sa vracia pri kliku na negativny button
         * @param neutralButtonBundle  bundle ktory sa vracia pri kliku na neutralny button
         * @param cancelableOnTouchOutside Ak je true tak je mozne za dialog kliknut a zrusit ho
         */
        @JvmStatic
        fun newInstance(dialogId: Int = 0,
                        title: String? = null,
                        message: String? = null,
                        positiveButton: String? = null,
                        negativeButton: String? = null,
                        neutralButton: String? = null,
                        positiveButtonBundle: Bundle? = null,
                        negativeButtonBundle: Bundle? = null,
                        neutralButtonBundle: Bundle? = null,
                        cancelableOnTouchOutside: Boolean = true
        ): AlertDialogFragment {
            // Values travel in arguments because the fragment manager recreates fragments through
            // the no-arg constructor and restores only arguments and saved state.
            val fragment = AlertDialogFragment()

            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            args.putString(EXTRA_MESSAGE, message)
            args.putString(EXTRA_POSITIVE_BUTTON, positiveButton)
            args.putString(EXTRA_NEGATIVE_BUTTON, negativeButton)
            args.putString(EXTRA_NEUTRAL_BUTTON, neutralButton)
            // A null bundle is stored as null, and the matching listener then receives null.
            args.putBundle(EXTRA_POSITIVE_BUTTON_BUNDLE, positiveButtonBundle)
            args.putBundle(EXTRA_NEGATIVE_BUTTON_BUNDLE, negativeButtonBundle)
            args.putBundle(EXTRA_NEUTRAL_BUTTON_BUNDLE, neutralButtonBundle)
            args.putBoolean(EXTRA_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside)
            args.putInt(EXTRA_DIALOG_ID, dialogId)

            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Arguments are read first and saved state second, so values written in onSaveInstanceState
     * override the ones given to newInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            readBundle(it)
        }
        savedInstanceState?.let {
            readBundle(it)
        }
    }

    /**
     * Zenerovana metoda pre citanie Bundle s argumentmi dialogu
     * @param bundle bundle citany
     */
    private fun readBundle(bundle: Bundle) {
        // Each getter falls back to the current field value, so a key missing from this bundle
        // keeps what the earlier read set. A null string also falls back.
        dialogId = bundle.getInt(EXTRA_DIALOG_ID, dialogId)
        title = bundle.getString(EXTRA_TITLE, title)
        message = bundle.getString(EXTRA_MESSAGE, message)
        positiveButton = bundle.getString(EXTRA_POSITIVE_BUTTON, positiveButton)
        negativeButton = bundle.getString(EXTRA_NEGATIVE_BUTTON, negativeButton)
        neutralButton = bundle.getString(EXTRA_NEUTRAL_BUTTON, neutralButton)
        // getBundle is called without a default, so the elvis keeps an earlier non-null bundle
        // when this bundle holds null or no entry.
        positiveButtonBundle = bundle.getBundle(EXTRA_POSITIVE_BUTTON_BUNDLE) ?: positiveButtonBundle
        negativeButtonBundle = bundle.getBundle(EXTRA_NEGATIVE_BUTTON_BUNDLE) ?: negativeButtonBundle
        neutralButtonBundle = bundle.getBundle(EXTRA_NEUTRAL_BUTTON_BUNDLE) ?: neutralButtonBundle
        cancelableOnTouchOutside = bundle.getBoolean(EXTRA_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside)
    }

    /**
     * A button is added only when its text is non-null. With all three null the dialog has no
     * buttons, and the user can close it only by cancelling.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(requireContext())
        title?.let {
            builder.setTitle(it)
        }
        message?.let {
            builder.setMessage(it)
        }
        // Add action buttons
        positiveButton?.let {
            // The dialog closes on any button click regardless of which listener, if any, handles
            // it.
            builder.setPositiveButton(it) { _, _ ->
                parentFragment?.let { parent ->
                    // Zachyt udalosti nastane kliku na pozitivny button
                    if (parent is OnPositiveButtonClickListener) {
                        parent.onAlertDialogPositiveClick(this, dialogId, positiveButtonBundle)
                        // Returning skips the activity fallback, so each click reaches at most one
                        // listener. If neither implements the interface, the click only closes the
                        // dialog.
                        return@setPositiveButton
                    }
                }
                (activity as? OnPositiveButtonClickListener)?.onAlertDialogPositiveClick(this, dialogId, positiveButtonBundle)
            }
        }
        negativeButton?.let {
            builder.setNegativeButton(it) { _, _ ->
                parentFragment?.let { parent ->
                    if (parent is OnNegativeButtonClickListener) {
                        // Zachyt udalosti nastane kliku na negativny button
                        parent.onAlertDialogNegativeClick(this, dialogId, negativeButtonBundle)
                        return@setNegativeButton
                    }
                }
                (activity as? OnNegativeButtonClickListener)?.onAlertDialogNegativeClick(this, dialogId, negativeButtonBundle)
            }
        }
        neutralButton?.let {
            builder.setNeutralButton(it) { _, _ ->
                parentFragment?.let { parent ->
                    if (parent is OnNeutralButtonClickListener) {
                        // Zachyt udalosti nastane kliku na neutralny button
                        parent.onAlertDialogNeutralClick(this, dialogId, neutralButtonBundle)
                        return@setNeutralButton
                    }
                }
                (activity as? OnNeutralButtonClickListener)?.onAlertDialogNeutralClick(this, dialogId, neutralButtonBundle)
            }
        }
        // Create the AlertDialog object and return it
        val dialog = builder.create()
        // This stops only outside taps. Back press still cancels the dialog.
        if (!cancelableOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(false)
        }
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        parentFragment?.let { parent ->
            // Zachyt udalosti nastanuti uzivatel zrusi dialog
            if (parent is OnCancelListener) {
                parent.onAlertDialogCancel(this, dialogId)
                // Same rule as the buttons: a parent listener suppresses the activity call.
                return
            }
        }
        // Zachyt udalosti nastanuti uzivatel zrusi dialog
        (activity as? OnCancelListener)?.onAlertDialogCancel(this, dialogId)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        parentFragment?.let { parent ->
            // Zachyt udalosti nastanuti sa dialog zavrel ma je jedno co ho zavrlo
            if (parent is OnDismissListener) {
                parent.onAlertDialogDismiss(this, dialogId)
                return
            }
        }
        (activity as? OnDismissListener)?.onAlertDialogDismiss(this, dialogId)
    }

    /**
     * dialogId is not written here. It is recovered from arguments, which onCreate reads again on
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_TITLE, title)
        outState.putString(EXTRA_MESSAGE, message)
        outState.putString(EXTRA_POSITIVE_BUTTON, positiveButton)
        outState.putString(EXTRA_NEGATIVE_BUTTON, negativeButton)
        outState.putString(EXTRA_NEUTRAL_BUTTON, neutralButton)
        outState.putBundle(EXTRA_POSITIVE_BUTTON_BUNDLE, positiveButtonBundle)
        outState.putBundle(EXTRA_NEGATIVE_BUTTON_BUNDLE, negativeButtonBundle)
        outState.putBundle(EXTRA_NEUTRAL_BUTTON_BUNDLE, neutralButtonBundle)
        outState.putBoolean(EXTRA_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside)
        super.onSaveInstanceState(outState)
    }
}
