/*
 * Shows a paged, filterable list of article teasers under a toolbar. The arguments packed by
 * newInstance are read back the first time the view model is accessed and passed, with the
 * application, to GenericViewModelFactory. Once onViewCreated runs, observers tied to the view
 * lifecycle push the view model's LiveData into the loader, adapter, message text and toolbar.
 * Adapter callbacks and toolbar taps flow back as nextPage or setFilter calls, fragment
 * navigation, or activity-result launches. The adapter and launchers last for the fragment's whole
 * life, while the binding exists only between onCreateView and onDestroyView.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentArticlesListBinding
import sk.callevia.app.ui.contract.AddArticleToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.ArticlesListFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.ui.adapter.TeaserAdapterBigVertical
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.contract.ChangeArticlesFilter
import sk.callevia.common.ui.contract.ChangeFilter
import sk.callevia.common.ui.filter.ArticlesFilter
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class ArticlesListFragment : Fragment(), AlertDialogFragment.OnPositiveButtonClickListener {

    private var _binding: FragmentArticlesListBinding? = null
    /**
     * Throws if it is read outside the onCreateView to onDestroyView window, because _binding is
     * null there.
     */
    private val binding: FragmentArticlesListBinding
        get() = _binding!!

    private val viewModel: ArticlesListFragmentViewModel by viewModels {
        // The !! fails only when arguments are absent. getString returns its default both for a
        // missing key and for a stored null, so newInstance(title = null) yields "".
        val title = arguments?.getString(EXTRA_TITLE, "")!!
        // A missing value, or one that is not an ArticlesFilter, becomes a fresh ArticlesFilter()
        // on the next line.
        val filter = arguments?.getSerializable(EXTRA_FILTER) as? ArticlesFilter
        val enableFilter = arguments?.getBoolean(EXTRA_ENABLE_FILTER, true)!!
        GenericViewModelFactory(requireActivity().application, title, filter ?: ArticlesFilter(), enableFilter)
    }

    /**
     * Launchers are registered during construction, because registerForActivityResult throws once
     * the fragment is past CREATED. These two results are ignored.
     */
    private val addToFavoritesLauncher = registerForActivityResult(AddArticleToFavorites()) {}
    private val signInLauncher = registerForActivityResult(SignIn()) {}
    /**
     * A null result leaves the current filter unchanged.
     */
    private val changeFilterLauncher = registerForActivityResult(ChangeArticlesFilter()) { filter ->
        if (filter != null) {
            viewModel.setFilter(filter)
        }
    }

    /**
     * It is created lazily and configured once in onCreate, so it outlives any recreated view.
     * Clearing it in onDestroyView stops the old RecyclerView from staying attached to it.
     */
    private val adapter: TeaserAdapterBigVertical<Article> by TeaserAdaptersBigVerticalLazy(Article::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.setOnItemClickListener {
            navigateToDetail(it)
        }
        adapter.setOnFavoriteClickListener {
            addToFavorites(it)
        }
        adapter.setOnNextPage {
            viewModel.nextPage()
        }
        adapter.setShowVotes(true)
        viewModel.visit(javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentArticlesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initLoader()
        initData()
        initToolbar()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onDestroyView() {
        binding.fragmentArticlesListRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) {
            binding.fragmentArticlesListLoader.setLoading(it)
        }
    }

    private fun initData() {
        viewModel.data.observe(viewLifecycleOwner) {
            when {
                // A null list hides the message entirely, while an empty list shows the "records
                // empty" text. Both clear the adapter.
                it == null -> {
                    adapter.setData(emptyList())
                    binding.fragmentArticlesListMessage.text = null
                    binding.fragmentArticlesListMessage.visibility = View.GONE
                }
                it.isEmpty() -> {
                    adapter.setData(it)
                    binding.fragmentArticlesListMessage.setText(R.string.message_records_empty)
                    binding.fragmentArticlesListMessage.visibility = View.VISIBLE
                }
                else -> {
                    adapter.setData(it)
                    binding.fragmentArticlesListMessage.text = null
                    binding.fragmentArticlesListMessage.visibility = View.GONE
                }
            }
        }
        // This drives only the footer loader for later pages. The full-screen loader is handled in
        // initLoader.
        viewModel.pageLoader.observe(viewLifecycleOwner) {
            adapter.setLoaderVisible(it)
        }
        binding.fragmentArticlesListRecycler.adapter = adapter
        binding.fragmentArticlesListRecycler.setHasFixedSize(true)
        // With no animator, each setData call redraws items without change animations.
        binding.fragmentArticlesListRecycler.itemAnimator = null
    }

    private fun initToolbar() {
        viewModel.title.observe(viewLifecycleOwner) {
            binding.toolbar.title = it
        }
        viewModel.enableFilter.observe(viewLifecycleOwner) {
            // findItem returns null if the inflated menu lacks this id, hence the safe calls.
            val menuItem = binding.toolbar.menu.findItem(R.id.menu_filter)
            menuItem?.isVisible = it
            menuItem?.isEnabled = it
        }
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_filter -> {
                    // The !! requires the view model's filter LiveData to already hold a value
                    // when the filter item is tapped.
                    changeFilterLauncher.launch(ChangeFilter.Request(viewModel.defaultFilter, viewModel.filter.value!!))
                }
                R.id.menu_search -> {
                    context?.run { AppIntentUtils.search(this) }
                }
            }
            // Every click is reported as handled, including unknown item ids.
            true
        }
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun navigateToDetail(article: Article) {
        val context = context
        val id = article.id
        // Navigation is skipped silently when the article has no id or the fragment is no longer
        // attached to a context.
        if (id != null && context != null) {
            // A null teaser title is passed on as "".
            replaceFragment(ArticleDetailFragment.newInstance(id, article.getTeaserTitle(context) ?: ""))
        }
    }

    private fun addToFavorites(article: Article) {
        requireLogin(R.string.message_login_required_to_add_to_favorites) {
            // The launch runs only inside the block handed to requireLogin.
            addToFavoritesLauncher.launch(article)
        }
    }

    /**
     * Only the login-required dialog is acted on, by starting sign-in with no input. Other dialog
     * ids are ignored.
     */
    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, value: Bundle?) {
        when (id) {
            R.id.dialog_login_required -> signInLauncher.launch(null)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(title: String? = null, filter: ArticlesFilter = ArticlesFilter(),
                enableFilter: Boolean = true) = ArticlesListFragment().apply {
            // These keys must match the reads in the viewModels factory above, since those reads
            // are the only consumers.
            arguments = Bundle().apply {
                putString(EXTRA_TITLE, title)
                putSerializable(EXTRA_FILTER, filter)
                putBoolean(EXTRA_ENABLE_FILTER, enableFilter)
            }
        }

        private const val EXTRA_TITLE = "sk.callevia.app." + "ExtraTitle"
        private const val EXTRA_FILTER = "sk.callevia.app." + "ExtraFilter"
        private const val EXTRA_ENABLE_FILTER = "sk.callevia.app." + "ExtraEnableFilter"
    }
}
