/*
 * Shows a five-star rating bottom sheet and reports the number of stars chosen through OnRated.
 * newInstance stores the title in the arguments. onCreateView inflates the binding, and
 * onViewCreated fills in the title and wires up the bar. onDestroyView drops the binding, so the
 * sheet keeps no views after they are destroyed.
 */
package sk.callevia.common.ui.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import sk.callevia.common.databinding.DialogBottomSheetRatingBinding

/**
 * A row of five stars under a title. Tapping a star rates with that many points and closes the
 * sheet. The rating goes to the parent fragment if it implements [OnRated], otherwise to the
 * activity.
 */
class BottomSheetRatingDialogFragment : BottomSheetDialogFragment() {

    interface OnRated {
        fun onRated(rating: Int)
    }

    private var _binding: DialogBottomSheetRatingBinding? = null
    /**
     * Valid only from onCreateView to onDestroyView; a read outside that span throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogBottomSheetRatingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.dialogBottomSheetRatingTitle.text = arguments?.getString(EXTRA_TITLE)
        binding.dialogBottomSheetRatingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (!fromUser || rating < 1f) {
                // Changes made by code, and any rating below one star such as 0, are ignored, so
                // only a real tap reports.
                return@setOnRatingBarChangeListener
            }
            val listener = parentFragment as? OnRated ?: activity as? OnRated
            // The rating is truncated, so 3.5 stars would report 3; if no listener is found, the
            // sheet still closes.
            listener?.onRated(rating.toInt())
            dismiss()
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    companion object {

        private const val EXTRA_TITLE = "sk.callevia.common.ExtraTitle"

        @JvmStatic
        fun newInstance(title: String): BottomSheetRatingDialogFragment =
            BottomSheetRatingDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TITLE, title)
                }
            }
    }
}
