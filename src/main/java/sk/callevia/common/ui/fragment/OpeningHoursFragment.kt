/*
 * Lists opening hours as text rows. newInstance stores them as an array in the arguments, and the
 * view model factory passes them as a list to OpeningHoursFragmentViewModel. The view observes its
 * openingHours and rebuilds one TextView per entry. format composes each row, and range applies
 * the same from–to rule to days and months.
 */
package sk.callevia.common.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import java.text.DateFormatSymbols
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.OpeningHour
import sk.callevia.common.databinding.FragmentOpeningHoursBinding
import sk.callevia.common.ui.fragment.viewmodel.OpeningHoursFragmentViewModel
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

/**
 * One row for each opening hour: its days and months, its hours (or nonstop, or closed) and its
 * description.
 */
class OpeningHoursFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: FragmentOpeningHoursBinding? = null
    private val binding get() = _binding!!

    /**
     * The factory reads the arguments lazily, on the first access in onViewCreated.
     */
    private val viewModel: OpeningHoursFragmentViewModel by viewModels {
        @Suppress("UNCHECKED_CAST")
        val openingHours = (requireArguments().getSerializable(EXTRA_OPENING_HOURS) as Array<OpeningHour>).toList()
        GenericViewModelFactory(requireActivity().application, openingHours)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOpeningHoursBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        viewModel.openingHours.observe(viewLifecycleOwner) { openingHours ->
            val list = binding.fragmentOpeningHoursList
            // Every emission replaces all rows, so earlier rows are never duplicated.
            list.removeAllViews()
            for (openingHour in openingHours) {
                val row = TextView(list.context)
                row.text = format(openingHour)
                // Only bottom padding is set, which spaces the rows apart.
                row.setPadding(0, 0, 0, list.resources.getDimensionPixelSize(R.dimen.spacing_normal))
                list.addView(row)
            }
        }
    }

    private fun format(openingHour: OpeningHour): String {
        // Names follow the default locale; the day lambda maps 1 to weekdays[2] and 7 to
        // weekdays[1].
        val symbols = DateFormatSymbols.getInstance()
        // Days are numbered from 1 for Monday to 7 for Sunday; Calendar numbers Sunday 1.
        val day = { number: Int -> symbols.weekdays[number % 7 + 1] }
        // symbols.months is indexed from 0, so month 3 reads months[2].
        val month = { number: Int -> symbols.months[number - 1] }

        val days = range(openingHour.dayFrom, openingHour.dayTo, day)
        val months = range(openingHour.monthFrom, openingHour.monthTo, month)
        // Only an isNonstop of true counts, and null acts as false. Otherwise each hour pair with
        // both ends set becomes a range, two ranges are joined by a comma, and no complete pair
        // gives the closed label.
        val hours = when {
            openingHour.isNonstop == true -> getString(R.string.ui_base_label_nonstop)
            else -> listOf(
                openingHour.hour1From to openingHour.hour1To,
                openingHour.hour2From to openingHour.hour2To,
            ).filter { (from, to) -> !from.isNullOrBlank() && !to.isNullOrBlank() }
                .joinToString { (from, to) -> getString(R.string.ui_base_label_range, from, to) }
                .ifEmpty { getString(R.string.label_closed) }
        }

        // With days D and months M the head is "D (M)"; with neither, the row starts with the
        // hours alone.
        val head = listOfNotNull(days, months?.let { "($it)" }).joinToString(" ")
        // A blank description is dropped rather than leaving an empty second line.
        return listOfNotNull(
            if (head.isEmpty()) hours else "$head: $hours",
            openingHour.description?.takeIf { it.isNotBlank() },
        ).joinToString("\n")
    }

    /**
     * "from – to", only "from" when both are the same or there is no end, null without a start.
     */
    private fun range(from: Int?, to: Int?, name: (Int) -> String): String? = when {
        // A missing start hides the range even when an end is set.
        from == null -> null
        // For example, dayFrom 6 with dayTo 6 or null gives just the name of day 6.
        to == null || to == from -> name(from)
        else -> getString(R.string.ui_base_label_range, name(from), name(to))
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    companion object {

        private const val EXTRA_OPENING_HOURS = "sk.callevia.common.ExtraOpeningHours"

        @JvmStatic
        fun newInstance(vararg openingHours: OpeningHour): OpeningHoursFragment =
            OpeningHoursFragment().apply {
                arguments = Bundle().apply {
                    // The spread copies the vararg into a new array for the bundle.
                    putSerializable(EXTRA_OPENING_HOURS, arrayOf(*openingHours))
                }
            }
    }
}
