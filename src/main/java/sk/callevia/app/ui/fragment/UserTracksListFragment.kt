/*
 * Shows a paged list of the user's tracks and opens a track's detail screen when an item is
 * tapped. The adapter is created with the fragment, and onCreate wires its taps to navigation and
 * its end-of-page signal to the view model's next page. The binding exists only between
 * onCreateView and onDestroyView. Once the view is created, the view model's loader, data and
 * message streams drive the progress indicator, the list, the empty-state text and the snackbars,
 * all tied to the view lifecycle.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentUserTracksListBinding
import sk.callevia.app.ui.adapter.UserTracksAdapter
import sk.callevia.app.ui.fragment.viewmodel.UserTracksListFragmentViewModel
import sk.callevia.common.data.callevia.model.UserTrack
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment

class UserTracksListFragment : Fragment() {

    private val viewModel by viewModels<UserTracksListFragmentViewModel>()
    /**
     * The adapter outlives each view and keeps its listeners when the view is recreated;
     * onDestroyView detaches it from the recycler.
     */
    private val adapter = UserTracksAdapter()
    private var _binding: FragmentUserTracksListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.setOnItemClick(UserTracksAdapter.OnItemClick { userTrack ->
            navigateToDetail(userTrack)
        })
        adapter.setOnNextPage(UserTracksAdapter.OnNextPage {
            viewModel.nextPage()
        })
        viewModel.visit(this::class.java.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentUserTracksListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initLoader()
        initData()
        initToolbar()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onDestroyView() {
        binding.fragmentUserTracksListRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) { isLoading ->
            binding.fragmentUserTracksListLoader.setLoading(isLoading)
        }
    }

    private fun initData() {
        viewModel.data.observe(viewLifecycleOwner) { data ->
            when {
                // Null clears the list and hides the message. An empty list shows the
                // empty-records text instead, and only a non-empty list shows items.
                data == null -> {
                    adapter.setData(emptyList())
                    binding.fragmentUserTracksListMessage.setText(null)
                    binding.fragmentUserTracksListMessage.visibility = View.GONE
                }
                data.isEmpty() -> {
                    adapter.setData(data)
                    binding.fragmentUserTracksListMessage.setText(R.string.message_records_empty)
                    binding.fragmentUserTracksListMessage.visibility = View.VISIBLE
                }
                else -> {
                    adapter.setData(data)
                    binding.fragmentUserTracksListMessage.setText(null)
                    binding.fragmentUserTracksListMessage.visibility = View.GONE
                }
            }
        }
        binding.fragmentUserTracksListRecycler.apply {
            adapter = this@UserTracksListFragment.adapter
            setHasFixedSize(true)
            // Without an item animator, updates from setData appear without animation.
            itemAnimator = null
        }
    }

    private fun initToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun navigateToDetail(userTrack: UserTrack) {
        val trackDetailId = userTrack.track?.id
        // A tap on a track with no id does nothing.
        if (trackDetailId != null) {
            // The name can contain HTML, so it is turned into plain text for the title; a null
            // name gives an empty title.
            val trackDetailTitle = HtmlCompat.fromHtml(userTrack.track?.name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY, null, null).toString()
            replaceFragment(TrackDetailFragment.newInstance(trackDetailId, trackDetailTitle))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): UserTracksListFragment {
            return UserTracksListFragment()
        }
    }
}
