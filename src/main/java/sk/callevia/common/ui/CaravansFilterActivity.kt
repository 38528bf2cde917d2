/*
 * Screen for filtering one kind of caravan places by name, village, areas and languages. The kind
 * comes from the intent. It sets the toolbar title and decides whether the camping and stellplatz
 * switches appear. The village, area and language rows each open a picker, and the picker's result
 * is written into the view model. Every filter change then updates the row subtitles, counts and
 * switches. The pickers read the current filter when launched, so they open on what is already
 * chosen.
 */
package sk.callevia.common.ui

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.StringRes
import sk.callevia.common.R
import sk.callevia.common.databinding.ActivityCaravansFilterBinding
import sk.callevia.common.ui.contract.PickAreas
import sk.callevia.common.ui.contract.PickLanguages
import sk.callevia.common.ui.contract.SelectVillage
import sk.callevia.common.ui.filter.CaravansFilter
import sk.callevia.common.ui.viewmodel.CaravansFilterActivityViewModel
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

/**
 * Filter of a caravan places list of one kind: name, village, areas and languages. Campings and
 * stellplätze share the screen, which then also switches between the two.
 */
class CaravansFilterActivity : FilterActivity<CaravansFilter>() {

    /**
     * Each kind carries the string used as the toolbar title. Only CAMPING also shows the type
     * container.
     */
    enum class Kind(@get:StringRes val titleRes: Int) {
        CAMPING(R.string.title_campings),
        SHOP(R.string.title_shops),
        RENTAL(R.string.title_rentals),
        SERVICE(R.string.title_services),
        PARKING(R.string.title_parkings),
    }

    private lateinit var binding: ActivityCaravansFilterBinding

    override val viewModel: CaravansFilterActivityViewModel by viewModels {
        val defaultFilter = defaultFilterExtra ?: CaravansFilter()
        GenericViewModelFactory(application, defaultFilter, filterExtra ?: defaultFilter)
    }

    /**
     * This is read from the intent on each access. A missing extra, or one that is not a Kind,
     * falls back to CAMPING.
     */
    private val kind: Kind
        get() = intent?.getSerializableExtra(EXTRA_KIND) as? Kind ?: Kind.CAMPING

    /**
     * The picked village is applied only when the picker ends with RESULT_OK, so a cancelled pick
     * leaves the position as it was.
     */
    private val pickVillageLauncher = registerForActivityResult(SelectVillage()) {
        if (it.resultCode == RESULT_OK) {
            viewModel.setPosition(it.village)
        }
    }
    /**
     * A null result leaves the areas unchanged. The language picker below treats null the same
     * way.
     */
    private val pickAreasLauncher = registerForActivityResult(PickAreas()) {
        it?.also(viewModel::setAreas)
    }
    private val pickLanguagesLauncher = registerForActivityResult(PickLanguages()) {
        it?.also(viewModel::setLanguages)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCaravansFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.visit(javaClass.simpleName)
        initViews()
    }

    override fun initViews() {
        super.initViews()
        binding.toolbar.setTitle(kind.titleRes)
        // Clipping each container to its outline makes its children follow the container
        // background's shape.
        binding.activityCaravansFilterPositionContainer.clipToOutline = true
        binding.activityCaravansFilterLanguagesContainer.clipToOutline = true
        binding.activityCaravansFilterTypeContainer.clipToOutline = true
        binding.activityCaravansFilterPositionContainer.visibility = if (isPositionEnabled) View.VISIBLE else View.GONE
        binding.activityCaravansFilterTypeContainer.visibility = if (kind == Kind.CAMPING) View.VISIBLE else View.GONE
        bindText(binding.activityCaravansFilterName, CaravansFilter::search, viewModel::setSearch)
        binding.activityCaravansFilterPosition.setOnClickListener {
            // The picker starts on the current locality, or 0 when none is set. The !! expects the
            // filter to hold a value whenever the row is tapped.
            pickVillageLauncher.launch(SelectVillage.Request(viewModel.filter.value!!.localityId ?: 0))
        }
        binding.activityCaravansFilterRegion.setOnClickListener {
            pickAreasLauncher.launch(PickAreas.Request(viewModel.filter.value!!.areas))
        }
        binding.activityCaravansFilterLanguage.setOnClickListener {
            pickLanguagesLauncher.launch(viewModel.filter.value!!.languages)
        }
        binding.activityCaravansFilterCamping.setOnCheckedChangeListener(viewModel::setIsCamping)
        binding.activityCaravansFilterStellplatz.setOnCheckedChangeListener(viewModel::setIsStellplatz)
        // Every filter change refreshes the position subtitle and the counts of chosen areas and
        // languages. For example, two chosen areas show a count of 2.
        viewModel.filter.observe(this) {
            binding.activityCaravansFilterPosition.setSubtitle(it.localityName)
            binding.activityCaravansFilterRegion.setCount(it.areas.size)
            binding.activityCaravansFilterLanguage.setCount(it.languages.size)
            // A null isCamping counts as unchecked. The switch is only set when it differs from
            // the filter; for example, a null value with the switch on turns it off.
            if ((it.isCamping == true) != binding.activityCaravansFilterCamping.isChecked) {
                binding.activityCaravansFilterCamping.isChecked = it.isCamping == true
            }
            if ((it.isStellplatz == true) != binding.activityCaravansFilterStellplatz.isChecked) {
                binding.activityCaravansFilterStellplatz.isChecked = it.isStellplatz == true
            }
        }
    }

    companion object {
        /**
         * Intent key whose Serializable value is a Kind.
         */
        const val EXTRA_KIND = "sk.callevia.common.ExtraKind"
    }
}
