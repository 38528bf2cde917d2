/*
 * Shows the signed-in user's list of points of interest and opens a detail screen when one is
 * tapped. The view model supplies the list, a loading flag and messages as observable values,
 * which are bound to views only while the fragment's view exists. The adapter and its click and
 * next-page callbacks are set up once per fragment instance, while the binding is rebuilt for each
 * view and released in onDestroyView.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentUserPoisListBinding
import sk.callevia.app.ui.fragment.viewmodel.UserPoisListFragmentViewModel
import sk.callevia.common.data.callevia.model.UserPoi
import sk.callevia.common.ui.adapter.UserPoiAdapter
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class UserPoisListFragment : Fragment() {
    private var _binding: FragmentUserPoisListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!
    private val viewModel by viewModels<UserPoisListFragmentViewModel> {
        GenericViewModelFactory(requireActivity().application)
    }
    /**
     * This adapter outlives individual views, so it is detached from the recycler in
     * onDestroyView.
     */
    private val adapter = UserPoiAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than onViewCreated, so the callbacks are set only once
        // even when the view is recreated.
        adapter.setOnItemClickListener(this::navigateToDetail)
        adapter.setOnNextPage(viewModel::nextPage)
        viewModel.visit(javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentUserPoisListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initLoader()
        initData()
        initToolbar()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onDestroyView() {
        // Clears the adapter's link to a recycler that is about to be discarded, because the same
        // adapter is reused for the next view.
        binding.fragmentUserPoisListRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) {
            binding.fragmentUserPoisListLoader.setLoading(it)
        }
    }

    private fun initData() {
        // Null clears the list without a message, an empty list shows the empty-records message,
        // and anything else shows the rows and hides the message.
        viewModel.data.observe(viewLifecycleOwner) {
            when {
                it == null -> {
                    adapter.setData(emptyList())
                    binding.fragmentUserPoisListMessage.text = null
                    binding.fragmentUserPoisListMessage.isVisible = false
                }

                it.isEmpty() -> {
                    adapter.setData(it)
                    binding.fragmentUserPoisListMessage.setText(R.string.message_records_empty)
                    binding.fragmentUserPoisListMessage.isVisible = true
                }

                else -> {
                    adapter.setData(it)
                    binding.fragmentUserPoisListMessage.text = null
                    binding.fragmentUserPoisListMessage.isVisible = false
                }
            }
        }
        binding.fragmentUserPoisListRecycler.adapter = adapter
        binding.fragmentUserPoisListRecycler.setHasFixedSize(true)
        // With no item animator, rows are redrawn without change animations when setData replaces
        // the list.
        binding.fragmentUserPoisListRecycler.itemAnimator = null
    }

    private fun initToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    // Opens the detail screen of whichever entity the POI refers to.
    private fun navigateToDetail(item: UserPoi) {
        val poi = item.poi
        if (poi == null) {
            return
        } else {
            // Checked in a fixed order of place, event, track and caravan, so the first one with a
            // non-null id wins. If none has an id, nothing happens.
            if(poi.place?.id != null){
                replaceFragment(
                    PlaceDetailFragment.newInstance(poi.place!!.id!!, poi.place?.nameWithStars ?: ""))
            } else if(poi.event?.id != null) {
                replaceFragment(
                    EventDetailFragment.newInstance(poi.event!!.id!!, HtmlCompat.fromHtml(poi.event?.name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY, null, null).toString()))
            } else if(poi.track?.id != null) {
                replaceFragment(
                    TrackDetailFragment.newInstance(poi.track!!.id!!, HtmlCompat.fromHtml(poi.track?.name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY, null, null).toString()))
            } else if(poi.caravan?.id != null) {
                replaceFragment(
                    CaravanDetailFragment.newInstance(poi.caravan!!.id!!, poi.caravan?.nameWithStars ?: ""))
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            UserPoisListFragment()
    }
}
