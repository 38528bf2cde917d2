/*
 * Shows a stories screen with three horizontal teaser rows: general articles, go-camping articles
 * and photostories, each fed by LiveData from StoriesFragmentViewModel. The adapters live as long
 * as the fragment and are set up once in onCreate. The rows' views are rebuilt on each
 * onViewCreated, which reattaches the adapters and observes data and loader streams with
 * viewLifecycleOwner. onDestroyView detaches the adapters and saves the scroll position for the
 * next view. Results from the photostory detail and list screens patch or reload photostories, and
 * toolbar actions, favorites and the login-required dialog start activity-result launchers.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.launch
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.databinding.FragmentStoriesBinding
import sk.callevia.app.ui.contract.AddArticleToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.StoriesFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.data.callevia.model.TeaserItem
import sk.callevia.common.ui.adapter.TeaserAdapter
import sk.callevia.common.ui.adapter.TeaserAdapterLazy
import sk.callevia.common.ui.contract.CreatePhotostory
import sk.callevia.common.ui.filter.ArticlesFilter
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.widget.HorizontalTeasers
import sk.callevia.common.util.isNullOrNotEmpty

class StoriesFragment : Fragment(), AlertDialogFragment.OnPositiveButtonClickListener {

    companion object {
        fun newInstance() = StoriesFragment()
    }

    private var _binding: FragmentStoriesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!
    private val viewModel: StoriesFragmentViewModel by viewModels()
    /**
     * Fragment-scoped delegates, so the adapters, their items and their listeners survive view
     * recreation when the fragment returns from the back stack.
     */
    private val photostoriesAdapter: TeaserAdapter<Photostory> by TeaserAdapterLazy(Photostory::class.java)
    private val articlesAdapter: TeaserAdapter<Article> by TeaserAdapterLazy(Article::class.java)
    private val goCampingArticlesAdapter: TeaserAdapter<Article> by TeaserAdapterLazy(Article::class.java)
    /**
     * Written in onDestroyView and read back in onViewCreated, so the scroll offset carries over
     * to the new view.
     */
    private var lastScrollYPos = 0
    /**
     * Registered as property initializers, before the fragment is created, as the result API
     * requires; the empty callbacks ignore the returned result.
     */
    internal val addArticleToFavoritesLauncher = registerForActivityResult(AddArticleToFavorites()) {}
    private val signInLauncher = registerForActivityResult(SignIn()) {}
    /**
     * The user sees a message only when the creation result is true; a false result does nothing.
     */
    internal val createPhotostoryLauncher =
        registerForActivityResult(CreatePhotostory()) { isRefreshNeeded ->
            if (isRefreshNeeded)
                viewModel.showMessage(R.string.message_photo_story_was_sent_for_publish)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners are attached here, not in onViewCreated, so each long-lived adapter gets them
        // once however often the view is rebuilt.
        setupArticlesAdapter(articlesAdapter)
        setupArticlesAdapter(goCampingArticlesAdapter)
        setupPhotostoriesAdapter(photostoriesAdapter)
        // The detail screen's bundle holds the edited photostory under this key; it is cast and
        // passed to patchPhotostory so that one item is updated without reloading the whole row.
        setFragmentResultListener("PhotostoryDetailFragment.Updated") { _, bundle ->
            viewModel.patchPhotostory(bundle.getSerializable("sk.callevia.app.ExtraPhotostory") as Photostory)
        }
        // A result from the list screen carries no data, so the whole photostory row is reloaded.
        setFragmentResultListener("PhotostoriesListFragment.Updated") { _, _ ->
            viewModel.loadPhotostories()
        }
        viewModel.visit(javaClass.simpleName)
    }

    private fun setupArticlesAdapter(adapter: TeaserAdapter<Article>) {
        adapter.setOnItemClickListener {
            // Items with a null id are ignored, and so is any click while the fragment has no
            // context; a null teaser title becomes an empty string.
            context?.let { context ->
                if (it.id != null) {
                    replaceFragment(ArticleDetailFragment.newInstance(it.id!!, it.getTeaserTitle(context) ?: ""))
                }
            }
        }
        adapter.setOnFavoriteClickListener {
            // Favoriting requires login; the string is the message passed to requireLogin, and the
            // launch runs only inside its block.
            requireLogin(R.string.message_login_required_to_add_to_favorites) {
                addArticleToFavoritesLauncher.launch(it)
            }
        }
        adapter.setShowVotes(true)
    }

    private fun setupPhotostoriesAdapter(adapter: TeaserAdapter<Photostory>) {
        adapter.setOnItemClickListener {
            replaceFragment(PhotostoryDetailFragment.newInstance(it))
        }
        adapter.setShowVotes(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentStoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initToolbar()
        initArticles()
        initGoCampingArticles()
        initPhotostories()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
        // Restores the saved offset; a non-zero value, e.g. 600, collapses the app bar to match
        // the scrolled content, while 0 leaves it as inflated.
        binding.fragmentStoriesScrollView.scrollY = lastScrollYPos
        if (lastScrollYPos != 0)
            binding.fragmentStoriesAppbar.setExpanded(false)
    }

    override fun onDestroyView() {
        // Must run before _binding is cleared below, or the binding access would throw.
        lastScrollYPos = binding.fragmentStoriesScrollView.scrollY
        // The adapters outlive this view, so they are detached from the rows before the binding is
        // dropped.
        binding.fragmentStoriesPhotostories.adapter = null
        binding.fragmentStoriesArticles.adapter = null
        binding.fragmentStoriesGocampingArticles.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initToolbar() {
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_search -> context?.let { context -> AppIntentUtils.search(context) }
                // Here requireLogin gets no message argument; the user id is read from preferences
                // only once login is passed and a context exists.
                R.id.menu_add_photostory -> requireLogin {
                    context?.let { context ->
                        createPhotostoryLauncher.launch(
                            CreatePhotostory.Request(
                                AppPreferences.getUserId(context),
                                "travelportal.example"
                            )
                        )
                    }
                }
            }
            // Returning true consumes every menu click, including ids not matched above.
            true
        }
    }

    private fun initArticles() {
        // The adapter is attached before observing, so the first emission fills the adapter the
        // row already shows.
        binding.fragmentStoriesArticles.adapter = articlesAdapter
        viewModel.articlesData.observe(viewLifecycleOwner) {
            updateRecycler(it, articlesAdapter, binding.fragmentStoriesArticles)
        }
        viewModel.articlesLoader.observe(viewLifecycleOwner) {
            binding.fragmentStoriesArticles.setLoading(it)
        }
        // This list excludes TAG_GOCAMPING, while the go-camping row's list below filters by that
        // same tag, so the two lists split articles on it.
        binding.fragmentStoriesArticlesShowMore.setOnClickListener {
            replaceFragment(
                ArticlesListFragment.newInstance(
                    getString(R.string.title_articles),
                    ArticlesFilter(excludeTags = setOf(StoriesFragmentViewModel.TAG_GOCAMPING))
                )
            )
        }
    }

    private fun initGoCampingArticles() {
        binding.fragmentStoriesGocampingArticles.adapter = goCampingArticlesAdapter
        viewModel.goCampingArticlesData.observe(viewLifecycleOwner) {
            updateRecycler(it, goCampingArticlesAdapter, binding.fragmentStoriesGocampingArticles)
        }
        viewModel.goCampingArticlesLoader.observe(viewLifecycleOwner) {
            binding.fragmentStoriesGocampingArticles.setLoading(it)
        }
        binding.fragmentStoriesGocampingArticlesShowMore.setOnClickListener {
            replaceFragment(
                ArticlesListFragment.newInstance(
                    getString(R.string.title_gocamping_articles),
                    ArticlesFilter(tags = setOf(StoriesFragmentViewModel.TAG_GOCAMPING))
                )
            )
        }
    }

    private fun initPhotostories() {
        binding.fragmentStoriesPhotostories.adapter = photostoriesAdapter
        viewModel.photostoriesData.observe(viewLifecycleOwner) {
            updateRecycler(it, photostoriesAdapter, binding.fragmentStoriesPhotostories)
        }
        viewModel.photostoriesLoader.observe(viewLifecycleOwner) {
            binding.fragmentStoriesPhotostories.setLoading(it)
        }
        // The list screen's result key is the one handled in onCreate, which reloads this row.
        binding.fragmentStoriesPhotostoriesShowMore.setOnClickListener {
            replaceFragment(PhotostoriesListFragment.newInstance())
        }
    }

    /**
     * Shared by all three rows: null data is handed to the adapter as an empty list, and the row
     * then shows the recycler when isNullOrNotEmpty holds and its message view otherwise.
     */
    private fun <T : TeaserItem> updateRecycler(
        data: List<T>?,
        adapter: TeaserAdapter<T>,
        view: HorizontalTeasers
    ) {
        adapter.setData(data ?: emptyList(), true)
        if (data.isNullOrNotEmpty())
            view.showRecycler()
        else
            view.showMessage()
    }

    /**
     * Only the login-required dialog is handled, and it starts sign-in; other dialog ids are
     * ignored.
     */
    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        when (id) {
            R.id.dialog_login_required -> signInLauncher.launch()
        }
    }

}
