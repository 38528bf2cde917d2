/*
 * Edits a LocalityFilter. The village row launches the SelectVillage contract and stores the
 * village it returns. When the filter is a TaggedFilter, a tag list also lets the user toggle tag
 * ids. Changes to the filter and to the loaded tags both call showTags, which rebuilds the adapter
 * rows with a checked flag per tag. The list is therefore right whichever of the two arrives last.
 * The toolbar, reset and confirm come from FilterActivity.
 */
package sk.callevia.common.ui

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import sk.callevia.common.databinding.ActivityLocalityFilterBinding
import sk.callevia.common.ui.adapter.TagAdapter
import sk.callevia.common.ui.contract.SelectVillage
import sk.callevia.common.ui.filter.LocalityFilter
import sk.callevia.common.ui.filter.TaggedFilter
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.viewmodel.LocalityFilterActivityViewModel

/**
 * Filter of places, events, tracks and GO themes: their village and, for those that keep tags,
 * the tags. The position row is hidden when the request disables it.
 */
class LocalityFilterActivity : FilterActivity<LocalityFilter>() {

    private lateinit var binding: ActivityLocalityFilterBinding

    /**
     * The contracts always send the default filter; without a current one the default is edited.
     */
    override val viewModel: LocalityFilterActivityViewModel by viewModels {
        // The default filter extra is required here. Without it, the !! throws when onCreate first
        // uses the view model.
        val defaultFilter = defaultFilterExtra!!
        GenericViewModelFactory(application, defaultFilter, filterExtra ?: defaultFilter)
    }

    private val tagAdapter = TagAdapter()

    /**
     * Registered in a field initializer, before the activity starts. A result other than
     * RESULT_OK, such as leaving with back, leaves the filter untouched.
     */
    private val pickVillageLauncher = registerForActivityResult(SelectVillage()) {
        if (it.resultCode == RESULT_OK) {
            viewModel.setPosition(it.village)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocalityFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.visit(javaClass.simpleName)
        initViews()
    }

    override fun initViews() {
        super.initViews()
        binding.activityLocalityFilterPositionContainer.clipToOutline = true
        binding.activityLocalityFilterTagsContainer.clipToOutline = true
        // Both visibilities are decided once, when the views are set up. The position row follows
        // the intent, and the tags row follows the filter's type at that moment.
        binding.activityLocalityFilterPositionContainer.visibility = if (isPositionEnabled) View.VISIBLE else View.GONE
        binding.activityLocalityFilterTagsContainer.visibility =
            if (viewModel.filter.value is TaggedFilter) View.VISIBLE else View.GONE
        binding.activityLocalityFilterPosition.setOnClickListener {
            // A filter without a village sends 0 as the id to preselect.
            pickVillageLauncher.launch(SelectVillage.Request(viewModel.filter.value!!.villageId ?: 0))
        }
        binding.activityLocalityFilterTags.adapter = tagAdapter
        // Toggling works on tag ids, so every clicked tag is expected to have one.
        tagAdapter.setOnItemClickListener { viewModel.toggleTag(it.tag.id!!) }

        viewModel.filter.observe(this) {
            binding.activityLocalityFilterPosition.setSubtitle(it.villageName)
            showTags()
        }
        viewModel.tags.observe(this) { showTags() }
        viewModel.loader.observe(this) { binding.activityLocalityFilterLoader.setLoading(it) }
        SnackbarUtils.observe(this, viewModel.message, binding.root)
    }

    private fun showTags() {
        // A filter that keeps no tags returns here, and its hidden list stays empty.
        val filter = viewModel.filter.value as? TaggedFilter ?: return
        // Example: tags 1, 2 and 3 with tagIds {2} give the rows unchecked, checked and unchecked.
        // While tags.value is null, the list is empty.
        tagAdapter.setData(viewModel.tags.value.orEmpty().map { TagAdapter.TagData(it, it.id in filter.tagIds) })
    }
}
