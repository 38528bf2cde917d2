/*
 * Shows a system date picker as a dialog fragment and reports the chosen date to the parent
 * fragment or activity through OnDateSetListener. The start date comes from the arguments set by
 * newInstance(year, month, day). onCreate reads it into fields before onCreateDialog builds the
 * picker, and today's date is used when none was given. The fragment is also the picker's own
 * callback, so onDateSet passes the result on.
 */
package sk.callevia.common.ui.fragment.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * Dialog pre vyber datumu, vracia cez listener {@link sk.callevia.common.ui.fragment.dialog.DatePickerDialogFragment.OnDateSetListener}.
 *
 * Ukazka volania:
 *
 * val datePicker = DatePickerDialogFragment.newInstance(2018, Calendar.NOVEMBER, 29)
 * datePicker.show(waitingDialog?.fragmentManager, null)
 */
class DatePickerDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Implemented by the parent fragment or activity that shows this dialog; month is zero-based
     * as in Calendar.
     */
    interface OnDateSetListener {
        fun onDateSetListener(dialog: DialogFragment, year: Int, month: Int, dayOfMonth: Int)
    }

    /**
     * -1 marks an unset date; if any of the three is negative, onCreateDialog switches to today's
     * date.
     */
    private var year = -1
    private var month = -1
    private var day = -1

    companion object {

        private const val EXTRA_YEAR = "sk.callevia.common.ExtraYear"
        private const val EXTRA_MONTH = "sk.callevia.common.ExtraMonth"
        private const val EXTRA_DAY = "sk.callevia.common.ExtraDay"

        fun newInstance(): DatePickerDialogFragment {
            return DatePickerDialogFragment()
        }

        /**
         * month is zero-based like Calendar.MONTH, so Calendar.NOVEMBER gives 10.
         */
        fun newInstance(year: Int, month: Int, day: Int): DatePickerDialogFragment {
            val fragment = DatePickerDialogFragment()

            val args = Bundle()
            args.putInt(EXTRA_YEAR, year)
            args.putInt(EXTRA_MONTH, month)
            args.putInt(EXTRA_DAY, day)

            fragment.arguments = args
            return fragment
        }
    }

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
     * A missing key reads as 0, not -1.
     */
    private fun readBundle(bundle: Bundle) {
        year = bundle.getInt(EXTRA_YEAR)
        month = bundle.getInt(EXTRA_MONTH)
        day = bundle.getInt(EXTRA_DAY)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Ak nie su argumenty tak pouzi aktualny datum
        if (year < 0 || month < 0 || day < 0) {
            Calendar.getInstance()?.let {
                year = it.get(Calendar.YEAR)
                month = it.get(Calendar.MONTH)
                day = it.get(Calendar.DAY_OF_MONTH)
            }
        }
        return DatePickerDialog(requireContext(), this, year, month, day)
    }

    /**
     * A parent fragment that implements the listener wins; otherwise the activity gets the date,
     * and if it does not implement the listener the dialog is dismissed.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        parentFragment?.let {
            if (it is OnDateSetListener) {
                it.onDateSetListener(this, year, month, dayOfMonth)
                return
            }
        }
        (activity as? OnDateSetListener)?.let {
            it.onDateSetListener(this, year, month, dayOfMonth)
        } ?: dismiss()
    }
}
