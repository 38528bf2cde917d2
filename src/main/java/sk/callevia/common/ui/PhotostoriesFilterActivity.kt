/*
 * Edits a PhotostoriesFilter whose only control is an only-mine switch. The switch is shown only
 * when the view model's userId is not 0. It writes through setOnlyMine, and the filter observer
 * sets it from whether the filter's userId is non-null.
 */
package sk.callevia.common.ui

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import sk.callevia.common.databinding.ActivityPhotostoriesFilterBinding
import sk.callevia.common.ui.filter.PhotostoriesFilter
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.viewmodel.PhotostoriesFilterActivityViewModel

/**
 * Filter of the photostories list. Only a signed-in user can keep just their own photostories.
 */
class PhotostoriesFilterActivity : FilterActivity<PhotostoriesFilter>() {

    private lateinit var binding: ActivityPhotostoriesFilterBinding

    override val viewModel: PhotostoriesFilterActivityViewModel by viewModels {
        // A missing default extra falls back to a new PhotostoriesFilter, and a missing current
        // filter falls back to the default.
        val defaultFilter = defaultFilterExtra ?: PhotostoriesFilter()
        GenericViewModelFactory(application, defaultFilter, filterExtra ?: defaultFilter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhotostoriesFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.visit(javaClass.simpleName)
        initViews()
    }

    override fun initViews() {
        super.initViews()
        binding.activityPhotostoriesFilterContainer.clipToOutline = true
        binding.activityPhotostoriesFilterContainer.visibility = if (viewModel.userId != 0) View.VISIBLE else View.GONE
        binding.activityPhotostoriesFilterMine.setOnCheckedChangeListener(viewModel::setOnlyMine)
        viewModel.filter.observe(this) {
            // Any change of isChecked calls setOnlyMine through the listener. Comparing first
            // means the echoed filter update finds both sides equal and stops.
            if ((it.userId != null) != binding.activityPhotostoriesFilterMine.isChecked) {
                binding.activityPhotostoriesFilterMine.isChecked = it.userId != null
            }
        }
    }
}
