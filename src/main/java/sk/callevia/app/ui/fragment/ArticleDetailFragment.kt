/*
 * Shows one article's detail screen. It reads an id and a title from its arguments, builds a view
 * model from them, and in onViewCreated binds the view model's article, loader, title, rating,
 * relations and message streams to views. Each non-null article emission runs a chain of setup
 * methods that redraw the content, and the relations stream picks which chip is checked, which in
 * turn chooses the list the teaser adapter shows. Toolbar actions add the article to favorites
 * behind a login check or share its public URL, and a positive click on the login-required dialog
 * starts sign-in. The view binding exists only between onCreateView and onDestroyView, and the
 * scroll position is carried across view recreation.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.launch
import androidx.core.content.ContextCompat
import androidx.core.text.parseAsHtml
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentArticleDetailBinding
import sk.callevia.app.ui.contract.AddArticleToFavorites
import sk.callevia.app.ui.contract.SignIn
import sk.callevia.app.ui.fragment.viewmodel.ArticleDetailFragmentViewModel
import sk.callevia.app.ui.util.replaceFragmentFrom
import sk.callevia.app.ui.util.requireLogin
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.TeaserItem
import sk.callevia.common.data.callevia.model.getGalleryUris
import sk.callevia.common.ui.adapter.TeaserAdapterLazy
import sk.callevia.common.ui.filter.ArticlesFilter
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.widget.Badge
import java.text.DateFormat
import java.util.Locale

/**
 * Fragment displaying detail of [sk.callevia.common.data.callevia.model.Article].
 *
 * @see [ArticleDetailFragmentViewModel]
 */
class ArticleDetailFragment : Fragment(), AlertDialogFragment.OnPositiveButtonClickListener {

    companion object {

        /**
         * Argument keys are written by newInstance and read back by the view-model factory and
         * onCreate, so the same constants must be used in all three places.
         */
        private const val EXTRA_ARTICLE_ID = "sk.callevia.app.ExtraArticleId"
        private const val EXTRA_ARTICLE_TITLE = "sk.callevia.app.ExtraArticleTitle"

        /**
         * Method to instantiate this [Fragment].
         *
         * @param id of the article to be displayed
         * @param title of the article to be displayed
         * @return instance of the [ArticleDetailFragment]
         */
        @JvmStatic fun newInstance(id: Int, title: String) = ArticleDetailFragment().apply {
            // The id is later read with a default of 0 and the title with a default of an empty
            // string, so a bundle built here always yields both values.
            arguments = Bundle().apply {
                putString(EXTRA_ARTICLE_TITLE, title)
                putInt(EXTRA_ARTICLE_ID, id)
            }
        }
    }

    /**
     * Nullable backing field, cleared in onDestroyView so views are not kept after the view is
     * gone; the binding getter throws if it is touched outside the onCreateView to onDestroyView
     * window.
     */
    private var _binding: FragmentArticleDetailBinding? = null
    private val binding: FragmentArticleDetailBinding get() = _binding!!

    /**
     * The factory gets the application plus the id and title from the arguments; the `!!` throws
     * only when arguments were never set, because getInt and getString with defaults return
     * non-null once a bundle exists.
     */
    private val viewModel: ArticleDetailFragmentViewModel by viewModels {
        GenericViewModelFactory(
            requireActivity().application,
            arguments?.getInt(EXTRA_ARTICLE_ID, 0)!!,
            arguments?.getString(EXTRA_ARTICLE_TITLE, "")!!
        )
    }

    /**
     * Both launchers are registered as property initializers, which places registration before the
     * fragment is created, as the Activity Result API requires; their result callbacks are empty,
     * so results are ignored here.
     */
    internal val addArticleToFavoritesLauncher = registerForActivityResult(AddArticleToFavorites()) {}
    private val signInLauncher = registerForActivityResult(SignIn()) {}

    /**
     * The adapter belongs to the fragment rather than the view, so it and its click listener set
     * in onCreate survive view recreation; only the RecyclerView's reference to it is dropped in
     * onDestroyView.
     */
    private val relationsAdapter by TeaserAdapterLazy(TeaserItem::class.java)

    /**
     * Holds the scroll offset only in this fragment instance, between onDestroyView and the next
     * onViewCreated; it is not written to saved state.
     */
    private var lastScrollYPos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing id gives 0, and nothing is recorded then. Because onCreate runs once per
        // instance, coming back from the back stack and recreating the view does not record the
        // visit again.
        arguments?.getInt(EXTRA_ARTICLE_ID, 0)?.takeIf { it != 0 }?.let { articleId ->
            viewModel.visitArticle(javaClass.simpleName, articleId)
        }
        relationsAdapter.setOnItemClickListener {
            replaceFragmentFrom(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentArticleDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The scroll position is restored last, after every observer has been attached.
        initTextToSpeech()
        initToolbar()
        initLoader()
        initContent()
        initRating()
        initRelations()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
        binding.fragmentArticleDetailScrollView.scrollY = lastScrollYPos
    }

    override fun onPause() {
        // Stops any speech in progress when the fragment leaves the foreground.
        binding.fragmentArticleDetailTts.stop()
        super.onPause()
    }

    override fun onDestroyView() {
        // The scroll offset must be read before the binding is cleared below. The TTS engine is
        // shut down, and the adapter is detached so the long-lived adapter does not keep the dead
        // RecyclerView.
        lastScrollYPos = binding.fragmentArticleDetailScrollView.scrollY
        binding.fragmentArticleDetailTts.shutdown()
        binding.fragmentArticleDetailRelationsList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initTextToSpeech() {
        // The TTS control becomes visible only when the engine reports SUCCESS; any other status
        // leaves its visibility unchanged.
        binding.fragmentArticleDetailTts.initTextToSpeech { status ->
            if (status == TextToSpeech.SUCCESS) {
                binding.fragmentArticleDetailTts.visibility = View.VISIBLE
            }
        }
    }

    private fun initToolbar() {
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Does nothing until an article has loaded or while the fragment is detached;
                // requireLogin gates the launch of the favorites contract.
                R.id.menu_favorite -> viewModel.article.value?.let { article ->
                    context?.let { _ ->
                        requireLogin(R.string.message_login_required_to_add_to_favorites) {
                            addArticleToFavoritesLauncher.launch(article)
                        }
                    }
                }

                // Sharing happens only when the article yields a public URI for this context.
                R.id.menu_share -> viewModel.article.value?.let { article ->
                    context?.let { context ->
                        article.getPublicUri(context)?.toString()?.let { url ->
                            IntentUtils.shareUrl(context, url)
                        }
                    }
                }
            }
            // Every menu item, handled or not, is reported as consumed.
            return@setOnMenuItemClickListener true
        }
        binding.toolbar.setNavigationOnClickListener { onBackPressed(this) }
        viewModel.title.observe(viewLifecycleOwner, binding.toolbar::setTitle)
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) { state ->
            binding.fragmentArticleDetailLoader.setLoading(state)
        }
    }

    private fun initContent() {
        // A null emission is ignored, so the content already shown stays in place.
        viewModel.article.observe(viewLifecycleOwner) { article ->
            article ?: return@observe
            setupSlideshow(article)
            setupTitle(article)
            setupAuthor(article)
            setupPerex(article)
            setupBlocks(article)
            setupModifiedAt(article)
            setupSource(article)
            setupBadges(article)
        }
    }

    private fun initRating() {
        // Each rating emission updates the vote count and sets the click listener again; a click
        // always submits the value 5.
        viewModel.rating.observe(viewLifecycleOwner) { rating ->
            binding.fragmentArticleDetailRating.setVotes(rating.votes)
            binding.fragmentArticleDetailRating.setOnClickListener {
                @Suppress("MagicNumber")
                viewModel.rate(5)
            }
        }
    }

    private fun initRelations() {
        binding.fragmentArticleDetailRelationsList.adapter = relationsAdapter
        binding.fragmentArticleDetailRelationsList.setHasFixedSize(true)
        binding.fragmentArticleDetailRelationsList.itemAnimator = null
        // The checked chip decides which relation list the adapter gets, and a null list shows as
        // empty. The callback reads the current relations value, which is set when the check comes
        // from the relations observer below.
        binding.fragmentArticleDetailRelationsTypesChips.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.fragment_article_detail_relations_types_places -> {
                    relationsAdapter.setData(viewModel.relations.value!!.places ?: emptyList())
                }

                R.id.fragment_article_detail_relations_types_events -> {
                    relationsAdapter.setData(viewModel.relations.value!!.events ?: emptyList())
                }

                R.id.fragment_article_detail_relations_types_caravans -> {
                    relationsAdapter.setData(viewModel.relations.value!!.caravans ?: emptyList())
                }

                R.id.fragment_article_detail_relations_types_articles -> {
                    relationsAdapter.setData(viewModel.relations.value!!.articles ?: emptyList())
                }
            }
        }
        // The whole section is shown only when hasAny is true, and each chip is hidden when its
        // list is null or empty. The first non-empty list, in the order places, events, caravans,
        // articles, gets its chip checked, which fires the listener above. For example, with no
        // places and 3 events, the events chip is checked and the adapter gets those 3 events.
        // When every list is empty, nothing is checked and the adapter keeps its previous data.
        viewModel.relations.observe(viewLifecycleOwner) { relations ->
            binding.fragmentArticleDetailRelationsTitle.visibility = if (relations.hasAny) View.VISIBLE else View.GONE
            binding.fragmentArticleDetailRelationsList.visibility = if (relations.hasAny) View.VISIBLE else View.GONE
            binding.fragmentArticleDetailRelationsTypes.visibility = if (relations.hasAny) View.VISIBLE else View.GONE
            binding.fragmentArticleDetailRelationsTypesPlaces.visibility =
                if (relations.places.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.fragmentArticleDetailRelationsTypesEvents.visibility =
                if (relations.events.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.fragmentArticleDetailRelationsTypesCaravans.visibility =
                if (relations.caravans.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.fragmentArticleDetailRelationsTypesArticles.visibility =
                if (relations.articles.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (relations.places.isNullOrEmpty().not()) {
                binding.fragmentArticleDetailRelationsTypesChips.check(R.id.fragment_article_detail_relations_types_places)
            } else if (relations.events.isNullOrEmpty().not()) {
                binding.fragmentArticleDetailRelationsTypesChips.check(R.id.fragment_article_detail_relations_types_events)
            } else if (relations.caravans.isNullOrEmpty().not()) {
                binding.fragmentArticleDetailRelationsTypesChips.check(R.id.fragment_article_detail_relations_types_caravans)
            } else if (relations.articles.isNullOrEmpty().not()) {
                binding.fragmentArticleDetailRelationsTypesChips.check(R.id.fragment_article_detail_relations_types_articles)
            }
        }
    }

    private fun setupSlideshow(article: Article) {
        // Clearing first keeps a repeated article emission from appending images; a single
        // fallback drawable is used when there are no gallery URIs.
        binding.fragmentArticleDetailSlideshow.clearImages()
        val images = article.photos?.getGalleryUris()
        if (images.isNullOrEmpty()) {
            binding.fragmentArticleDetailSlideshow.addImage(
                ContextCompat.getDrawable(requireContext(), R.drawable.image_fallback)!!
            )
        } else {
            binding.fragmentArticleDetailSlideshow.addImages(images)
        }
    }

    private fun setupTitle(article: Article) {
        // The name is parsed as HTML and only its plain text is kept.
        binding.fragmentArticleDetailTitle.text = article.name?.parseAsHtml()?.toString()
        // Formatted as a short date in Article.TIME_ZONE; the row is hidden when there is no
        // creation date.
        val createdAt = article.createdAt?.let { date ->
            DateFormat.getDateInstance(DateFormat.SHORT).run {
                timeZone = Article.TIME_ZONE
                format(date)
            }
        }
        binding.fragmentArticleDetailCreatedAt.text = createdAt
        binding.fragmentArticleDetailCreatedAt.visibility =
            if (createdAt.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    private fun setupAuthor(article: Article) {
        // Authors without a full name are dropped, so the names "A", null and "B" render as "A,
        // B"; a null author list clears the text.
        binding.fragmentArticleDetailAuthor.text = article.authors
            ?.mapNotNull { it.fullName }
            ?.joinToString(", ")
    }

    private fun setupPerex(article: Article) {
        // The label shows the perex with its HTML stripped, while the TTS control receives the raw
        // perex string.
        binding.fragmentArticleDetailPerex.text = article.perex?.parseAsHtml()?.toString()
        binding.fragmentArticleDetailTts.text = article.perex
    }

    private fun setupBlocks(article: Article) {
        // Old blocks are removed before adding new ones, so a repeated emission does not duplicate
        // them.
        binding.fragmentArticleDetailBlocks.removeBlocks()
        binding.fragmentArticleDetailBlocks.addBlocks(article.blocks ?: emptyList())
        binding.fragmentArticleDetailBlocks.visibility =
            if (article.blocks.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun setupModifiedAt(article: Article) {
        val date = article.modifiedAt
        if (date == null) {
            // Text is cleared and the container hidden, so a date from an earlier emission does
            // not stay on screen.
            binding.fragmentArticleDetailModifiedAt.text = null
            binding.fragmentArticleDetailModifiedAtContainer.visibility = View.GONE
        } else {
            DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).apply {
                timeZone = Article.TIME_ZONE
            }.format(date).let { text ->
                binding.fragmentArticleDetailModifiedAt.text = text
                binding.fragmentArticleDetailModifiedAtContainer.visibility = View.VISIBLE
            }
        }
    }

    private fun setupSource(article: Article) {
        // When the fragment is detached, the method returns early and the previous source values
        // stay.
        val context = context ?: return
        val title = article.source?.name
        val url = article.source?.url
        binding.fragmentArticleDetailSource.text = title
        // The source becomes a link only when the URL is non-blank and matches Patterns.WEB_URL.
        // Otherwise it gets the normal text color and its listener is cleared, so a link from an
        // earlier article does not remain.
        if (url.isNullOrBlank() || Patterns.WEB_URL.matcher(url).matches().not()) {
            binding.fragmentArticleDetailSource.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
            binding.fragmentArticleDetailSource.setOnClickListener(null)
        } else {
            binding.fragmentArticleDetailSource.setTextColor(ContextCompat.getColor(context, R.color.primary))
            binding.fragmentArticleDetailSource.setOnClickListener { view ->
                IntentUtils.openWebBrowser(view.context, url)
            }
        }
        // Visibility depends only on the name, so a valid URL with a blank name is still hidden.
        binding.fragmentArticleDetailSourceContainer.visibility = if (title.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    @Suppress("LongMethod")
    private fun setupBadges(article: Article) {
        val context = context ?: return
        binding.fragmentDetailArticleBadges.removeBadges()
        // Entries missing a name or an id are dropped, so the `!!` on those fields below cannot
        // throw.
        val tags = article.tags?.filter { it.name != null && it.id != null } ?: emptyList()
        val categories = article.categories?.filter { it.name != null && it.id != null } ?: emptyList()
        // Tags are drawn as red badges; a click replaces this screen with an article list filtered
        // to that single tag id and titled with the tag name.
        tags.forEach { tag ->
            binding.fragmentDetailArticleBadges.addBadge(Badge.TextContent(ContextCompat.getColor(context, R.color.red), tag.name!!)).apply {
                setOnClickListener {
                    val updatedFilter = ArticlesFilter(tags = setOf(tag.id!!))
                    replaceFragment(this@ArticleDetailFragment, ArticlesListFragment.newInstance(tag.name!!, updatedFilter, false))
                }
            }
        }
        // Categories are drawn as blue badges and work like tags, filtering by the category id.
        categories.forEach { category ->
            binding.fragmentDetailArticleBadges.addBadge(Badge.TextContent(ContextCompat.getColor(context, R.color.blue), category.name!!)).apply {
                setOnClickListener {
                    val updatedFilter = ArticlesFilter(categories = setOf(category.id!!))
                    replaceFragment(this@ArticleDetailFragment, ArticlesListFragment.newInstance(category.name!!, updatedFilter, false))
                }
            }
        }
        // The badge row is shown when either filtered list is non-empty.
        binding.fragmentDetailArticleBadges.visibility = if (tags.isNotEmpty() || categories.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, arg: Bundle?) {
        // Only the login-required dialog is handled; a positive click on any other dialog id is
        // ignored.
        when (id) {
            R.id.dialog_login_required -> signInLauncher.launch()
        }
    }
}
