/*
 * Shows a paged list of credit log entries driven by a view model whose loader, message and
 * credits streams feed the loader view, snackbars and the list. The adapter asks the view model
 * for more pages through a callback set once in onCreate. The view binding exists only between
 * onCreateView and onDestroyView, so observers are tied to viewLifecycleOwner.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.app.databinding.FragmentCreditHistoryBinding
import sk.callevia.app.ui.adapter.CreditLogsAdapter
import sk.callevia.app.ui.fragment.viewmodel.CreditHistoryFragmentViewModel
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.SnackbarUtils

class CreditHistoryFragment : Fragment() {

	companion object {
		fun newInstance(): CreditHistoryFragment {
			return CreditHistoryFragment()
		}
	}

	private val viewModel by viewModels<CreditHistoryFragmentViewModel>()

	/**
	 * The adapter lives as long as the fragment rather than its view, so its page callback
	 * survives view recreation.
	 */
	private val creditLogsAdapter = CreditLogsAdapter()

	private var _binding: FragmentCreditHistoryBinding? = null

	/**
	 * Throws if read before onCreateView or after onDestroyView.
	 */
	private val binding get() = _binding!!

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Registered in onCreate so the callback is set once per fragment instance, not on every
		// view rebuild.
		creditLogsAdapter.setOnNextPage {
			viewModel.nextPage()
		}

		viewModel.visit(javaClass.simpleName)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		_binding = FragmentCreditHistoryBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		binding.toolbar.setNavigationOnClickListener {
			onBackPressed()
		}

		binding.fragmentCreditHistoryRecycler.let { recycler ->
			recycler.adapter = creditLogsAdapter
		}

		SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)

		viewModel.loader.observe(viewLifecycleOwner) { isLoading ->
			binding.fragmentCreditHistoryLoader.setLoading(isLoading)
		}

		// The empty-state message is shown only for a loaded, empty list
		viewModel.credits.observe(viewLifecycleOwner) { credits ->
			when {
				// A null list still clears the adapter so no rows from earlier data stay visible.
				credits == null -> {
					creditLogsAdapter.setData(emptyList())
					binding.fragmentCreditHistoryMessage.visibility = View.GONE
				}
				credits.isEmpty() -> {
					creditLogsAdapter.setData(credits)
					binding.fragmentCreditHistoryMessage.visibility = View.VISIBLE
				}
				else -> {
					creditLogsAdapter.setData(credits)
					binding.fragmentCreditHistoryMessage.visibility = View.GONE
				}
			}
		}
	}

	override fun onDestroyView() {
		// Dropping the binding lets the old view hierarchy be freed while the fragment itself is
		// kept, as on the back stack.
		_binding = null
		super.onDestroyView()
	}
}
