/*
 * Builds the home screen: a row of navigation tiles, a pager of promoted events with a dot
 * indicator, and a grid of theme cards. The view model supplies the current locality, the themes,
 * the promoted events, the loading flag and snackbar messages, and the fragment observes them only
 * while its view exists. The locality also feeds the filters passed to the events, tracks and
 * theme screens, and picking a village updates it through the activity-result launchers. The
 * binding is valid only between onCreateView and onDestroyView, while the adapter and launchers
 * live as long as the fragment.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.launch
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.gridlayout.widget.GridLayout
import androidx.viewpager2.widget.ViewPager2
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.core.AppPreferences.Locality
import sk.callevia.app.databinding.FragmentGenericBinding
import sk.callevia.app.ui.contract.AddEventToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.GenericFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.GoTheme
import sk.callevia.common.ui.adapter.TeaserAdapterBigHorizontal
import sk.callevia.common.ui.contract.SelectVillage
import sk.callevia.common.ui.filter.EventsFilter
import sk.callevia.common.ui.filter.GoThemeFilter
import sk.callevia.common.ui.filter.TracksFilter
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.isArCapable
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.widget.GoThemeCard

/**
 * It listens for positive alert-dialog clicks so that a login-required dialog can start sign-in.
 */
class GenericFragment : Fragment(), AlertDialogFragment.OnPositiveButtonClickListener {

    private val viewModel: GenericFragmentViewModel by viewModels()

    /**
     * It is created with the fragment rather than with the view, so it survives view recreation
     * and must be detached from the pager in onDestroyView.
     */
    private val promoEventsAdapter = TeaserAdapterBigHorizontal<Event>()

    private var _binding: FragmentGenericBinding? = null
    /**
     * This throws if used before onCreateView or after onDestroyView, so it must not be read from
     * callbacks that can outlive the view.
     */
    private val binding get() = _binding!!

    /**
     * The launchers are property initializers because activity-result callers must be registered
     * before the fragment is started.
     */
    private val selectVillageLauncher = registerForActivityResult(SelectVillage()) { result ->
        if (result.resultCode == AppCompatActivity.RESULT_OK && context != null) {
            // get selected village if any
            val village = result.village

            // create selected locality
            val locality = when (village?.id != null && village.name != null && village.latitude != null && village.longitude != null) {
                // All four village fields must be present. If any is missing, the locality falls
                // back to id 0 with no name and zero coordinates, which the locality observer
                // shows with the label_whole_slovakia_lower string.
                true -> Locality(village.id!!, village.name!!, village.latitude!!, village.longitude!!)
                false -> Locality(0, null, 0.0, 0.0)
            }

            // save selected locality into preferences
            AppPreferences.setLocality(context!!, locality)

            // Pushing the locality into the view model fires the observer in onViewCreated, which
            // rewrites the location label.
            viewModel.setLocality(locality)
        }
    }

    /**
     * Its result is ignored. It is public so other code can launch it.
     */
    val addEventToFavoritesLauncher = registerForActivityResult(AddEventToFavorites()) {}

    private val signInLauncher = registerForActivityResult(SignIn()) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A teaser opens its detail screen only when it has an id and the fragment is still
        // attached. A missing title becomes an empty string.
        promoEventsAdapter.setOnItemClickListener { teaser: Event ->
            val context = context
            if (teaser.id != null && context != null) {
                val title = teaser.getTeaserTitle(context)
                replaceFragment(this@GenericFragment, EventDetailFragment.newInstance(teaser.id!!, title ?: ""))
            }
        }
        promoEventsAdapter.setOnFavoriteClickListener { teaser ->
            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                // This launch is the block handed to requireLogin together with the favorites
                // login message.
                addEventToFavoritesLauncher.launch(teaser)
            }
        }
        promoEventsAdapter.setShowBottomMargin(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With SOFT_INPUT_ADJUST_NOTHING the window is neither resized nor panned when the
        // keyboard appears.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        _binding = FragmentGenericBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This clips the theme cards to the grid's outline, for example to rounded corners of its
        // background.
        binding.fragmentGenericGoThemeCategoriesGrid.setClipToOutline(true)
        binding.toolbar.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.menu_search -> if (context != null) AppIntentUtils.search(context!!)
            }
            // Returning true marks every menu item as handled, even ones other than search.
            true
        }
        binding.fragmentGenericNavLocation.setOnClickListener {
            // The !! assumes the view model already holds a locality. A click before one is set
            // throws.
            selectVillageLauncher.launch(SelectVillage.Request(viewModel.locality.value!!.id))
        }
        val context = requireContext()
        // The AR tile keeps its layout visibility unless the device is AR capable.
        if (context.isArCapable()) {
            binding.fragmentGenericNavAr.visibility = View.VISIBLE
            binding.fragmentGenericNavAr.setOnClickListener {
                // The context is read again at click time, because the one captured in
                // onViewCreated may belong to a detached fragment.
                val currentContext = this@GenericFragment.context
                if (currentContext != null) {
                    AppIntentUtils.openPoisAr(currentContext)
                }
            }
        }
        viewModel.locality.observe(viewLifecycleOwner) {
            // A locality with id 0 or no name shows the whole-country label instead of a village
            // name.
            binding.fragmentGenericLocationName.text = when (it.id != 0 && it.name != null) {
                true -> it.name
                false -> getString(R.string.label_whole_slovakia_lower)
            }
        }
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
        initAttractions()
        initEvents()
        initAreaMap()
        initStories()
        initCyclingTracks()
        initGoShop()
        initGoThemes()
        initLoader()
        initPromoEvents()
    }

    private fun initAttractions() {
        binding.fragmentGenericNavAttractions.setOnClickListener { replaceFragment(this@GenericFragment, AttractionsFragment.newInstance()) }
    }

    private fun initEvents() {
        binding.fragmentGenericNavEvents.setOnClickListener {
            val locality = viewModel.locality.value!!
            val filter = EventsFilter(locality.id, locality.name, locality.latitude, locality.longitude)
            replaceFragment(this@GenericFragment, EventsListFragment.newInstance(filter = filter))
        }
    }

    private fun initAreaMap() {
        binding.fragmentGenericNavAreaMap.setOnClickListener {
            val fragmentManager = parentFragmentManager
            // The whole back stack is popped first, so the map replaces this screen as a new root
            // rather than being stacked on top.
            if (fragmentManager.backStackEntryCount > 0) fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            val transaction = fragmentManager.beginTransaction()
            // `id` is this fragment's own id, that is, the container it was added to, so the map
            // takes its place. commitNow applies the change synchronously.
            transaction.replace(id, MapFragment.newInstance())
            transaction.commitNow()
        }
    }

    private fun initStories() {
        binding.fragmentGenericNavStories.setOnClickListener { replaceFragment(this@GenericFragment, StoriesFragment.newInstance()) }
    }

    private fun initCyclingTracks() {
        binding.fragmentGenericNavTracks.setOnClickListener {
            val locality = viewModel.locality.value!!
            val filter = TracksFilter(locality.id, locality.name, locality.latitude, locality.longitude)
            replaceFragment(this@GenericFragment, TracksListFragment.newInstance(filter))
        }
    }

    private fun initGoShop() {
        binding.fragmentGenericGoShop.setOnClickListener { view: View -> IntentUtils.openWebBrowser(view.context, getString(R.string.url_go_shop)) }
    }

    private fun initGoThemes() {
        viewModel.goThemes.observe(viewLifecycleOwner) { goThemes: List<GoTheme>? -> inflateGoThemeLayout(goThemes) }
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) { loading: Boolean -> binding.fragmentGenericProgress.setLoading(loading) }
    }

    private fun initPromoEvents() {
        binding.fragmentGenericPromotedEventsViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // This keeps the dot indicator in step with the visible pager page.
            override fun onPageSelected(position: Int) {
                binding.fragmentGenericPromotedEventsDotNav.setActiveDot(position)
            }
        })
        binding.fragmentGenericPromotedEventsViewPager.adapter = promoEventsAdapter
        // With 0 events the title, pager and dots are all hidden. With 1 event the title and pager
        // show but the dots stay hidden. From 2 events on everything is visible.
        viewModel.promoEvents.observe(viewLifecycleOwner) { events: List<Event> ->
            binding.fragmentGenericPromotedEventsDotNav.setDotCount(events.size)
            promoEventsAdapter.setData(events)
            binding.fragmentGenericPromotedEventsTitle.visibility = if (events.isNotEmpty()) View.VISIBLE else View.GONE
            binding.fragmentGenericPromotedEventsContainer.visibility = if (events.isNotEmpty()) View.VISIBLE else View.GONE
            binding.fragmentGenericPromotedEventsDotNav.visibility = if (events.size > 1) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroyView() {
        // The shared adapter is detached before the binding is dropped so it no longer holds the
        // destroyed pager.
        binding.fragmentGenericPromotedEventsViewPager.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Rebuilds the theme grid from scratch on each emission. Cards are laid out two per row, and
     * an odd last card spans both columns.
     */
    private fun inflateGoThemeLayout(goThemes: List<GoTheme>?) {
        // clear existing
        binding.fragmentGenericGoThemeCategoriesGrid.removeAllViews()

        // sanity
        if (goThemes == null || goThemes.isEmpty() || context == null) {
            // A null or empty list, or a detached fragment, leaves the grid empty after the clear
            // above.
            return
        }

        // variables
        val scale = resources.displayMetrics.density

        // create grid elements
        var itemCount = 0
        // Grid cells are placed by the list index i, while itemCount counts only the cards
        // actually added.
        for (i in goThemes.indices) {
            val goTheme = goThemes[i]

            // sanity
            if (goTheme.name == null) {
                // A skipped theme still uses up its index, so its cell stays empty.
                continue
            }

            // prepare card
            val goThemeCard = GoThemeCard(context!!)
            goThemeCard.setTitle(goTheme.name!!)
            goThemeCard.setBackgroundTintStringColor(goTheme.color)
            goThemeCard.setImageUri(goTheme.fileUri)
            // the first theme without an id opens the caravans screen
            goThemeCard.setOnClickListener {
                // Only a theme at index 0 without an id opens caravans. Any other theme without an
                // id does nothing on click.
                if (goTheme.id == null && i == 0) {
                    replaceFragment(this@GenericFragment, CaravansFragment.newInstance())
                } else {
                    if (goTheme.id != null) {
                        val title: String? = when (goTheme.name == null) {
                            true -> null
                            false -> getString(R.string.title_go_theme_name, goTheme.name)
                        }
                        var type: DetailGoThemeFragment.Type? = null
                        if (goTheme.preferredType != null) {
                            // preferredType is matched by its uppercased text against the enum
                            // names. If nothing matches, type stays null.
                            for (candidate in DetailGoThemeFragment.Type.values()) {
                                if (candidate.name == goTheme.preferredType.toString().uppercase()) {
                                    type = candidate
                                    break
                                }
                            }
                        }
                        val locality = viewModel.locality.value!!
                        val filter = GoThemeFilter(locality.id, locality.name, locality.latitude, locality.longitude)
                        replaceFragment(this@GenericFragment, DetailGoThemeFragment.newInstance(goTheme.id!!, title, type, filter))
                    }
                }
            }

            // prepare layout params
            val goThemeCardParams = GridLayout.LayoutParams()
            // For example, with a density of 2.0 the card is 110 × 2.0 = 220 px tall.
            goThemeCardParams.height = (GO_THEME_CARD_HEIGHT * scale).toInt()
            // Index 3 goes to row 1, column 1. The weight of 1 shares the free space evenly
            // between cells.
            goThemeCardParams.rowSpec = GridLayout.spec(i / 2, 1f)
            // With 3 named themes, i = 2 and itemCount = 2, so the last card spans columns 0–1. If
            // the second theme was skipped, itemCount is 1 at i = 2 and no span is applied.
            if (i == goThemes.size - 1 && itemCount % 2 == 0) {
                goThemeCardParams.columnSpec = GridLayout.spec(i % 2, 2, 1f)
            } else {
                goThemeCardParams.columnSpec = GridLayout.spec(i % 2, 1f)
            }
            goThemeCard.layoutParams = goThemeCardParams

            // add new view to the layout
            binding.fragmentGenericGoThemeCategoriesGrid.addView(goThemeCard)
            itemCount++
        }
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        when (id) {
            // Only the login-required dialog starts sign-in. Other dialog ids are ignored.
            R.id.dialog_login_required -> signInLauncher.launch()
        }
    }

    companion object {

        /**
         * This is in dp and is converted to pixels with the screen density in
         * inflateGoThemeLayout.
         */
        private const val GO_THEME_CARD_HEIGHT = 110//dp

        /**
         * The factory takes no arguments, because the fragment reads its state from preferences
         * and the view model rather than from arguments.
         */
        @JvmStatic
        fun newInstance() = GenericFragment()
    }
}
