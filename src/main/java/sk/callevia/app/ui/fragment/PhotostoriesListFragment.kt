/*
 * Shows a paged list of photostories and lets the user change the filter, open a story's detail or
 * start a search. The filter travels from the fragment arguments into the view model factory.
 * Later filter choices from the filter screen are passed to the view model, which publishes data,
 * loader and paging state that this fragment observes. Results from the detail screen patch one
 * item, and going back posts a result to the caller only when the view model reports an update.
 * The binding is valid only between onCreateView and onDestroyView.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentPhotostoriesListBinding
import sk.callevia.app.ui.fragment.viewmodel.PhotostoriesListFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.contract.ChangeFilter
import sk.callevia.common.ui.contract.ChangePhotostoriesFilter
import sk.callevia.common.ui.filter.PhotostoriesFilter
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class PhotostoriesListFragment: Fragment() {

    /**
     * The factory reads EXTRA_FILTER from the arguments on first access. A missing value, or one
     * that is not a PhotostoriesFilter, falls back to a default PhotostoriesFilter.
     */
    private val viewModel: PhotostoriesListFragmentViewModel by viewModels {
        GenericViewModelFactory(
            requireActivity().application,
            arguments?.getSerializable(EXTRA_FILTER) as? PhotostoriesFilter ?: PhotostoriesFilter()
        )
    }

    private var _binding: FragmentPhotostoriesListBinding? = null

    /**
     * Throws IllegalStateException if used outside the view lifecycle, because _binding is null
     * before onCreateView and after onDestroyView.
     */
    private val binding: FragmentPhotostoriesListBinding
        get() = checkNotNull(_binding)

    /**
     * Registered as a property initializer so it exists before the fragment starts, as result
     * launchers require. A null result leaves the current filter unchanged.
     */
    private val changeFilterLauncher = registerForActivityResult(ChangePhotostoriesFilter()) {
        if (it != null) viewModel.setFilter(it)
    }

    private val adapter by TeaserAdaptersBigVerticalLazy(Photostory::class.java)

    /**
     * Adapter callbacks and the result listener are set here rather than in onViewCreated, so each
     * is wired once per fragment instance even when the view is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.setOnItemClickListener {
            replaceFragment(PhotostoryDetailFragment.newInstance(it))
        }
        // The adapter calls nextPage to request more items. The progress of that request comes
        // back through pageLoader, observed in initData.
        adapter.setOnNextPage(viewModel::nextPage)
        adapter.setShowVotes(true)
        // The detail screen's result must carry a Photostory under this key, or the cast throws.
        // The story is handed to patchPhotostory.
        setFragmentResultListener("PhotostoryDetailFragment.Updated") { _, result ->
            viewModel.patchPhotostory(result.getSerializable("sk.callevia.app.ExtraPhotostory") as Photostory)
        }
        // Visit
        viewModel.visit(javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPhotostoriesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initLoader()
        initData()
        initToolbar()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onDestroyView() {
        // Clearing the adapter unregisters the RecyclerView from the adapter, which lives as long
        // as the fragment, so the adapter does not hold on to the destroyed view.
        binding.fragmentPhotostoriesListRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) {
            binding.fragmentPhotostoriesListLoader.setLoading(it)
        }
    }

    private fun initData() {
        viewModel.data.observe(viewLifecycleOwner) {
            // Null means no data is available, so the list is cleared and no message is shown. An
            // empty list shows the "no records" message instead.
            if (it == null) {
                adapter.setData(emptyList())
                binding.fragmentPhotostoriesListMessage.text = null
                binding.fragmentPhotostoriesListMessage.isVisible = false
            } else if (it.isEmpty()) {
                adapter.setData(it)
                binding.fragmentPhotostoriesListMessage.setText(R.string.message_records_empty)
                binding.fragmentPhotostoriesListMessage.isVisible = true
            } else {
                adapter.setData(it)
                binding.fragmentPhotostoriesListMessage.text = null
                binding.fragmentPhotostoriesListMessage.isVisible = false
            }
        }
        viewModel.pageLoader.observe(viewLifecycleOwner) {
            adapter.setLoaderVisible(it)
        }
        binding.fragmentPhotostoriesListRecycler.adapter = adapter
        binding.fragmentPhotostoriesListRecycler.setHasFixedSize(true)
        // With no item animator, each setData call redraws the list without change animations.
        binding.fragmentPhotostoriesListRecycler.itemAnimator = null
    }

    private fun initToolbar() {
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_filter -> changeFilterLauncher.launch(
                    ChangeFilter.Request(
                        defaultValue = viewModel.defaultFilter,
                        currentValue = viewModel.filter.value!!
                    )
                )
                R.id.menu_search -> context?.apply { AppIntentUtils.search(this) }
            }
            // Returning true marks every menu click as handled, including ids not matched above.
            true
        }
        binding.toolbar.setNavigationOnClickListener {
            // The caller receives RK_UPDATED with an empty bundle only when the view model
            // recorded a change. The result is posted before navigating back.
            if (viewModel.updated)
                setFragmentResult(RK_UPDATED, Bundle())
            onBackPressed()
        }
    }

    companion object {

        const val RK_UPDATED = "PhotostoriesListFragment.Updated"

        private const val EXTRA_FILTER = "sk.callevia.app.ExtraFilter"

        /**
         * Stores the filter as a Serializable argument so that it survives recreation and reaches
         * the view model factory.
         */
        fun newInstance(filter: PhotostoriesFilter = PhotostoriesFilter()): PhotostoriesListFragment {
            val fragment = PhotostoriesListFragment()
            val arguments = Bundle()
            arguments.putSerializable(EXTRA_FILTER, filter)
            fragment.arguments = arguments
            return fragment
        }

    }

}
