/*
 * Screen for filtering articles by a search text and a newest or oldest sort. The view model holds
 * the current filter. The text field and the sort radio group write into it, and the observer
 * pushes the filter back to the radio buttons.
 */
package sk.callevia.common.ui

import android.os.Bundle
import androidx.activity.viewModels
import sk.callevia.common.databinding.ActivityArticlesFilterBinding
import sk.callevia.common.ui.filter.ArticlesFilter
import sk.callevia.common.ui.viewmodel.ArticlesFilterActivityViewModel
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

/**
 * Filter of the articles list: the searched text and the order.
 */
class ArticlesFilterActivity : FilterActivity<ArticlesFilter>() {

    private lateinit var binding: ActivityArticlesFilterBinding

    /**
     * The default is defaultFilterExtra, or a fresh ArticlesFilter when none is given. The
     * starting filter is filterExtra, falling back to that same default.
     */
    override val viewModel: ArticlesFilterActivityViewModel by viewModels {
        val defaultFilter = defaultFilterExtra ?: ArticlesFilter()
        GenericViewModelFactory(application, defaultFilter, filterExtra ?: defaultFilter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityArticlesFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.visit(javaClass.simpleName)
        initViews()
    }

    override fun initViews() {
        super.initViews()
        bindText(binding.activityArticlesFilterName, ArticlesFilter::search, viewModel::setSearch)
        // A checked id maps to a sort. Any id that is not one of the two buttons leaves the sort
        // unchanged.
        binding.activityArticlesFilterSort.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                binding.activityArticlesFilterSortNewest.id -> viewModel.setSort(ArticlesFilter.Sort.NEWEST)
                binding.activityArticlesFilterSortOldest.id -> viewModel.setSort(ArticlesFilter.Sort.OLDEST)
            }
        }
        viewModel.filter.observe(this) {
            val button = when (it.sort) {
                ArticlesFilter.Sort.NEWEST -> binding.activityArticlesFilterSortNewest
                ArticlesFilter.Sort.OLDEST -> binding.activityArticlesFilterSortOldest
            }
            // The button is updated only when it is not yet checked. When it is checked here, the
            // radio group listener above calls setSort with the sort the filter already holds.
            if (!button.isChecked) {
                button.isChecked = true
            }
        }
    }
}
