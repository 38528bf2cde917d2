/*
 * Shows a paged list of points with a loading indicator, an empty-list message and snackbar
 * messages, all fed by LiveData from PointsListFragmentViewModel. The toolbar's add item opens the
 * CreatePoint contract, and the list is reloaded only when that contract reports a result. The
 * view binding exists only between onCreateView and onDestroyView, while the adapter lives as long
 * as the fragment.
 */
package sk.callevia.common.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.launch
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.common.R
import sk.callevia.common.databinding.FragmentPointsListBinding
import sk.callevia.common.ui.adapter.PointsAdapter
import sk.callevia.common.ui.contract.CreatePoint
import sk.callevia.common.ui.fragment.viewmodel.PointsListFragmentViewModel
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed

class PointsListFragment : Fragment() {

    private var _binding: FragmentPointsListBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so only view-lifecycle code may
     * read it.
     */
    private val binding get() = _binding!!

    private val viewModel by viewModels<PointsListFragmentViewModel>()

    private val adapter = PointsAdapter()

    /**
     * Registered at construction because the Activity Result API needs registration before the
     * fragment is created.
     */
    private val createLauncher = registerForActivityResult(CreatePoint()) { hasResult ->
        if (hasResult)
            viewModel.load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter gets the view model's nextPage as its paging callback, set once per fragment
        // instance.
        adapter.setOnNextPage(viewModel::nextPage)

        viewModel.visit(javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPointsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_add) createLauncher.launch()
            // Returns true for every item, so all menu clicks count as handled.
            true
        }

        viewModel.loader.observe(viewLifecycleOwner) {
            binding.fragmentPointsListLoader.setLoading(it)
        }

        binding.fragmentPointsListRecycler.adapter = adapter

        binding.fragmentPointsListRecycler.setHasFixedSize(true)

        // Null clears the list and hides the message, an empty list shows the message, and a
        // non-empty list hides it.
        viewModel.data.observe(viewLifecycleOwner) { result ->
            if (result == null) { // no data
                adapter.setData(emptyList())
                binding.fragmentPointsListMessage.visibility = View.GONE
            } else if (result.isEmpty()) { // empty list
                adapter.setData(result)
                binding.fragmentPointsListMessage.visibility = View.VISIBLE
            } else { // not empty list
                adapter.setData(result)
                binding.fragmentPointsListMessage.visibility = View.GONE
            }
        }

        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached first and does not keep the destroyed
        // RecyclerView.
        binding.fragmentPointsListRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            PointsListFragment()
    }
}
