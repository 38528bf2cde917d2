/*
 * Shows a fixed list of tracks, handed in at creation, as vertical teasers, and lets the user open
 * a track's detail, switch to a map of the same tracks, or add a track to favorites. The tracks
 * travel from newInstance through the fragment arguments into the view model factory, and the view
 * model's data LiveData then feeds the adapter once the view exists. Adding to favorites goes
 * through requireLogin, and a positive answer to the dialog with id dialog_login_required comes
 * back through onAlertDialogPositiveClick to launch sign-in.
 */
package sk.callevia.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import kotlin.math.roundToInt
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentTracksListProvidedBinding
import sk.callevia.app.ui.contract.AddTrackToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.TracksListProvidedFragmentViewModel
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.ui.adapter.TeaserAdapterBigVertical
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.MapUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class TracksListProvidedFragment : Fragment(),
    AlertDialogFragment.OnPositiveButtonClickListener {

    companion object {
        private const val EXTRA_TRACKS = "sk.callevia.app.ExtraTracks"

        @JvmStatic
        fun newInstance(tracks: List<Track>) =
            TracksListProvidedFragment().apply {
                // The list is stored as an array and read back with getSerializable under the same
                // key when the view model is built, so both sides must keep this key and array
                // form.
                arguments = bundleOf(
                    EXTRA_TRACKS to tracks.toTypedArray()
                )
            }
    }

    private var _binding: FragmentTracksListProvidedBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val viewModel: TracksListProvidedFragmentViewModel by viewModels {
        // Missing or differently typed arguments give an empty list instead of a crash.
        val tracks = arguments?.getSerializable(EXTRA_TRACKS) as? Array<Track>
        GenericViewModelFactory(requireActivity().application, tracks?.toList() ?: emptyList<Track>())
    }

    /**
     * Result callbacks are empty; the launchers are fields because activity-result registration
     * must happen before the fragment starts.
     */
    private val addToFavoritesLauncher =
        registerForActivityResult(AddTrackToFavorites()) { }

    private val signInLauncher =
        registerForActivityResult(SignIn()) { }

    private val adapter: TeaserAdapterBigVertical<Track> by TeaserAdaptersBigVerticalLazy(Track::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter outlives the view, so wiring it once here keeps the listeners across view
        // recreation.
        adapter.setOnItemClickListener(::navigateToDetail)
        adapter.setOnFavoriteClickListener(::addToFavorites)
        adapter.setSubtitleStart1Formatter { item, ctx -> formatSubtitleStart(item, ctx) }
        adapter.setSubtitleEndFormatter { item, ctx -> formatSubtitleEnd(item, ctx) }

        // Runs once per fragment creation, not on each view recreation.
        viewModel.visit(javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTracksListProvidedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onDestroyView() {
        // Detaching the adapter lets the fragment-scoped adapter drop its hold on the destroyed
        // RecyclerView.
        binding.fragmentTracksListProvidedRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initData() {
        viewModel.data.observe(viewLifecycleOwner) { tracks ->
            adapter.setData(tracks)
        }
        binding.fragmentTracksListProvidedRecycler.adapter = adapter
        binding.fragmentTracksListProvidedRecycler.setHasFixedSize(true)
        binding.fragmentTracksListProvidedRecycler.itemAnimator = null
    }

    private fun initToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        binding.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_map -> {
                    // The map gets the same track list currently shown, taken from the LiveData's
                    // current value.
                    replaceFragment(TracksMapFragment.newInstance(viewModel.data.value!!))
                    true
                }
                else -> false
            }
        }
    }

    private fun navigateToDetail(item: Track) {
        val ctx = context
        // A click is ignored when the track has no id or the fragment is detached; a missing
        // teaser title becomes an empty string.
        if (item.id != null && ctx != null) {
            replaceFragment(TrackDetailFragment.newInstance(item.id!!, item.getTeaserTitle(ctx) ?: ""))
        }
    }

    private fun addToFavorites(item: Track) {
        requireLogin(R.string.message_login_required_to_add_to_favorites) {
            addToFavoritesLauncher.launch(item)
        }
    }

    private fun formatSubtitleStart(item: Track, ctx: Context): String? {
        // Length is rounded to a whole number for the kilometers label, e.g. 12.6 gives 13; a null
        // length gives no subtitle.
        return item.length?.let { ctx.getString(R.string.label_value_kilometers, it.roundToInt()) }
    }

    private fun formatSubtitleEnd(item: Track, ctx: Context): String? {
        // A null distance leaves the end subtitle empty.
        return item.distance?.let { MapUtils.formatDistance(ctx, it) }
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        // Positive clicks from any other dialog id are ignored.
        when (id) {
            R.id.dialog_login_required -> {
                signInLauncher.launch(null)
            }
        }
    }
}
