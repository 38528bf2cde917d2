/*
 * Edits a PoisFilter through four controls. A search field is bound with bindText, and a village
 * row and an areas row open the SelectVillage and PickAreas contracts. Two switches set hasMiniPoi
 * and hasPoiGame. Contract results and switch changes go to the view model's setters. One filter
 * observer then repaints the village name, the area count and the switch states.
 */
package sk.callevia.common.ui

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import sk.callevia.common.databinding.ActivityPoisFilterBinding
import sk.callevia.common.ui.contract.PickAreas
import sk.callevia.common.ui.contract.SelectVillage
import sk.callevia.common.ui.filter.PoisFilter
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.viewmodel.PoisFilterActivityViewModel

/**
 * Filter of the POIs list: name, village, areas and the kinds to play or to learn.
 */
class PoisFilterActivity : FilterActivity<PoisFilter>() {

    private lateinit var binding: ActivityPoisFilterBinding

    override val viewModel: PoisFilterActivityViewModel by viewModels {
        // A missing default extra falls back to a new PoisFilter, and a missing current filter
        // falls back to the default.
        val defaultFilter = defaultFilterExtra ?: PoisFilter()
        GenericViewModelFactory(application, defaultFilter, filterExtra ?: defaultFilter)
    }

    private val pickVillageLauncher = registerForActivityResult(SelectVillage()) {
        // Any result other than RESULT_OK leaves the village as it is.
        if (it.resultCode == RESULT_OK) {
            viewModel.setPosition(it.village)
        }
    }
    private val pickAreasLauncher = registerForActivityResult(PickAreas()) {
        // A null result keeps the areas unchanged.
        it?.also(viewModel::setAreas)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPoisFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.visit(javaClass.simpleName)
        initViews()
    }

    override fun initViews() {
        super.initViews()
        binding.activityPoisFilterPositionContainer.clipToOutline = true
        binding.activityPoisFilterAreasContainer.clipToOutline = true
        binding.activityPoisFilterTypeContainer.clipToOutline = true
        binding.activityPoisFilterPositionContainer.visibility = if (isPositionEnabled) View.VISIBLE else View.GONE
        // The field shows the filter's search, and every edit goes to setSearch.
        bindText(binding.activityPoisFilterName, PoisFilter::search, viewModel::setSearch)
        binding.activityPoisFilterPosition.setOnClickListener {
            pickVillageLauncher.launch(SelectVillage.Request(viewModel.filter.value!!.villageId ?: 0))
        }
        binding.activityPoisFilterRegion.setOnClickListener {
            // The request carries the filter's current areas.
            pickAreasLauncher.launch(PickAreas.Request(viewModel.filter.value!!.areas))
        }
        binding.activityPoisFilterPlay.setOnCheckedChangeListener(viewModel::setHasMiniPoi)
        binding.activityPoisFilterEducation.setOnCheckedChangeListener(viewModel::setHasPoiGame)
        viewModel.filter.observe(this) {
            binding.activityPoisFilterPosition.setSubtitle(it.villageName)
            // setCount receives the number of picked areas, for example 0 when none are picked.
            binding.activityPoisFilterRegion.setCount(it.areas.size)
            // A null flag counts as off. The switch is set only on a mismatch, so the listener's
            // echo through the setter stops at this check.
            if ((it.hasMiniPoi == true) != binding.activityPoisFilterPlay.isChecked) {
                binding.activityPoisFilterPlay.isChecked = it.hasMiniPoi == true
            }
            if ((it.hasPoiGame == true) != binding.activityPoisFilterEducation.isChecked) {
                binding.activityPoisFilterEducation.isChecked = it.hasPoiGame == true
            }
        }
    }
}
