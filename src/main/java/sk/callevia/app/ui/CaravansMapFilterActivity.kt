/*
 * Lets the user edit a caravan-place filter: a name search, a chosen village, areas, languages and
 * five place-type switches. Each widget pushes its change into the view model, and the three
 * pickers run as activity-result contracts whose results are also written to the view model. A
 * single observer of the view model's filter then copies every value back into the widgets,
 * skipping writes that would not change them. The view model starts from the default and current
 * filters carried in the intent, or an empty CaravansFilter when either is absent.
 */
package sk.callevia.app.ui

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import sk.callevia.app.databinding.ActivityCaravansMapFilterBinding
import sk.callevia.app.ui.viewmodel.CaravansMapFilterActivityViewModel
import sk.callevia.common.ui.FilterActivity
import sk.callevia.common.ui.contract.PickAreas
import sk.callevia.common.ui.contract.PickLanguages
import sk.callevia.common.ui.contract.SelectVillage
import sk.callevia.common.ui.filter.CaravansFilter
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class CaravansMapFilterActivity : FilterActivity<CaravansFilter>() {
    private lateinit var binding: ActivityCaravansMapFilterBinding

    /**
     * The factory lambda runs lazily on first access to viewModel, which happens in onCreate, so
     * the intent is already available.
     */
    override val viewModel: CaravansMapFilterActivityViewModel by viewModels {
        val defaultFilter = intent?.getSerializableExtra("sk.callevia.common.ExtraDefaultFilter") as? CaravansFilter
        val filter = intent?.getSerializableExtra("sk.callevia.common.ExtraFilter") as? CaravansFilter
        GenericViewModelFactory(
                application,
                defaultFilter ?: CaravansFilter(),
                filter ?: CaravansFilter()
        )
    }

    /**
     * Only a RESULT_OK result changes the position; a cancelled pick leaves the filter as it was.
     */
    private val pickVillageLauncher = registerForActivityResult(SelectVillage()) {
        if (it.resultCode == Activity.RESULT_OK)
            viewModel.setPosition(it.village)
    }
    /**
     * A null result from the picker is ignored, so the current areas stay in place.
     */
    private val pickAreasLauncher = registerForActivityResult(PickAreas()) {
        it?.also { areas ->
            viewModel.setAreas(areas)
        }
    }
    private val pickLanguagesLauncher = registerForActivityResult(PickLanguages()) {
        it?.also { languages ->
            viewModel.setLanguages(languages)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCaravansMapFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.visit(javaClass.simpleName)

        // initViews must run after binding is assigned, because every step in it reads binding.
        initViews()
    }

    override fun initViews() {
        super.initViews()
        // Clipping to the outline keeps child views inside each container's background shape.
        binding.activityCaravansMapFilterPositionContainer.clipToOutline = true
        binding.activityCaravansMapFilterLanguagesContainer.clipToOutline = true
        binding.activityCaravansMapFilterTypeContainer.clipToOutline = true
        binding.activityCaravansMapFilterName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is turned into an empty string, so the search passed on is never
                // null.
                viewModel.setSearch(s?.toString() ?: "")
            }
        })
        binding.activityCaravansMapFilterPosition.setOnClickListener {
            // The filter value is asserted non-null here; a missing locality is sent to the picker
            // as 0.
            pickVillageLauncher.launch(SelectVillage.Request(viewModel.filter.value!!.localityId ?: 0))
        }
        binding.activityCaravansMapFilterRegion.setOnClickListener {
            pickAreasLauncher.launch(PickAreas.Request(viewModel.filter.value!!.areas))
        }
        binding.activityCaravansMapFilterLanguage.setOnClickListener {
            pickLanguagesLauncher.launch(viewModel.filter.value!!.languages)
        }
        binding.activityCaravansMapFilterCamping.setOnCheckedChangeListener { isChecked ->
            viewModel.setIsCamping(isChecked)
        }
        binding.activityCaravansMapFilterStellplatz.setOnCheckedChangeListener { isChecked ->
            viewModel.setIsStellplatz(isChecked)
        }
        binding.activityCaravansMapFilterService.setOnCheckedChangeListener { isChecked ->
            viewModel.setIsService(isChecked)
        }
        binding.activityCaravansMapFilterShop.setOnCheckedChangeListener { isChecked ->
            viewModel.setIsShop(isChecked)
        }
        binding.activityCaravansMapFilterRental.setOnCheckedChangeListener { isChecked ->
            viewModel.setIsRental(isChecked)
        }
        // The observer fires for every filter change, including those made by the widgets' own
        // listeners.
        viewModel.filter.observe(this, {
            // Without this check, setText would fire afterTextChanged, call setSearch again and
            // emit another filter, looping back into this observer.
            if ((binding.activityCaravansMapFilterName.text?.toString() ?: "") != it.search) {
                binding.activityCaravansMapFilterName.setText(it.search)
            }
            binding.activityCaravansMapFilterPosition.setSubtitle(it.localityName)
            binding.activityCaravansMapFilterLanguage.setCount(it.languages.size)
            binding.activityCaravansMapFilterRegion.setCount(it.areas.size)
            // The flag is a nullable Boolean, so null never equals either switch state; null
            // therefore always takes this branch and sets the switch to false.
            if (it.isCamping != binding.activityCaravansMapFilterCamping.isChecked) {
                binding.activityCaravansMapFilterCamping.isChecked = it.isCamping ?: false
            }
            if (it.isStellplatz != binding.activityCaravansMapFilterStellplatz.isChecked) {
                binding.activityCaravansMapFilterStellplatz.isChecked = it.isStellplatz
                        ?: false
            }
            if (it.isService != binding.activityCaravansMapFilterService.isChecked) {
                binding.activityCaravansMapFilterService.isChecked = it.isService ?: false
            }
            if (it.isShop != binding.activityCaravansMapFilterShop.isChecked) {
                binding.activityCaravansMapFilterShop.isChecked = it.isShop ?: false
            }
            if (it.isRental != binding.activityCaravansMapFilterRental.isChecked) {
                binding.activityCaravansMapFilterRental.isChecked = it.isRental ?: false
            }
        })
    }
}
