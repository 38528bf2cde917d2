/*
 * Builds an AlertDialog around a single text field and reports the confirmed text to a listener.
 * newInstance packs the title, hint, text, input type and an optional length limit into the
 * arguments. onCreateDialog reads them back, sets up the field and wires up the buttons. The
 * listener is looked up only when OK is tapped, so a parent or activity recreated in between still
 * gets the call. Cancel only closes the dialog.
 */
package sk.callevia.common.ui.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import sk.callevia.common.R
import sk.callevia.common.databinding.DialogSingleEditTextBinding

/**
 * A dialog with a single text field. The confirmed text goes to the parent fragment if it
 * implements [OnButtonClickListener], otherwise to the activity.
 */
class SingleEditTextDialogFragment : AppCompatDialogFragment() {

    interface OnButtonClickListener {
        fun onDialogSingleEditTextConfirmClick(dialog: DialogFragment, text: String?)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when the fragment was created without arguments, so instances have to come from
        // newInstance.
        val arguments = requireArguments()
        val binding = DialogSingleEditTextBinding.inflate(layoutInflater)
        val input = binding.dialogSingleEditTextInput
        input.inputType = arguments.getInt(EXTRA_INPUT_TYPE, InputType.TYPE_CLASS_TEXT)
        input.hint = arguments.getString(EXTRA_HINT)
        if (arguments.containsKey(EXTRA_MAX_LENGTH)) {
            // Replaces any filters the field already had; with maxLength 20, input stops at 20
            // characters.
            input.filters = arrayOf(InputFilter.LengthFilter(arguments.getInt(EXTRA_MAX_LENGTH)))
        }
        // A recreated dialog keeps what the field restored instead of the initial text.
        if (savedInstanceState == null) {
            input.setText(arguments.getString(EXTRA_TEXT))
            // Puts the cursor after the initial text, so typing adds to its end.
            input.setSelection(input.length())
        }

        return AlertDialog.Builder(requireContext())
            .setTitle(arguments.getString(EXTRA_TITLE))
            .setView(binding.root)
            .setPositiveButton(R.string.button_ok) { _, _ ->
                val listener = parentFragment as? OnButtonClickListener ?: activity as? OnButtonClickListener
                // The text is read at the moment of the click. Passing the dialog itself lets a
                // listener that shows several of these dialogs tell them apart, for example by
                // tag.
                listener?.onDialogSingleEditTextConfirmClick(this, input.text?.toString())
            }
            .setNegativeButton(R.string.button_cancel, null)
            .create()
    }

    companion object {

        private const val EXTRA_TITLE = "sk.callevia.common.ExtraTitle"
        private const val EXTRA_HINT = "sk.callevia.common.ExtraHint"
        private const val EXTRA_TEXT = "sk.callevia.common.ExtraText"
        private const val EXTRA_INPUT_TYPE = "sk.callevia.common.ExtraInputType"
        private const val EXTRA_MAX_LENGTH = "sk.callevia.common.ExtraMaxLength"

        /**
         * @param maxLength the longest text the field takes; null for no limit
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            title: String,
            hint: String?,
            text: String? = null,
            inputType: Int = InputType.TYPE_CLASS_TEXT,
            maxLength: Int? = null,
        ): SingleEditTextDialogFragment =
            SingleEditTextDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TITLE, title)
                    putString(EXTRA_HINT, hint)
                    putString(EXTRA_TEXT, text)
                    putInt(EXTRA_INPUT_TYPE, inputType)
                    // With no limit the key stays absent, and onCreateDialog reads that as no
                    // filter.
                    maxLength?.let { putInt(EXTRA_MAX_LENGTH, it) }
                }
            }
    }
}
