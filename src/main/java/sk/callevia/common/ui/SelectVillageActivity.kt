/*
 * Picks a village. The id of the village picked so far arrives in EXTRA_VILLAGE_ID, and the search
 * field narrows the view model's villages. Each village is shown through TagAdapter as a Tag built
 * from its id and label. A tapped row is matched back to its Village by id and returned. The all
 * button returns a null village, which stands for the whole country.
 */
package sk.callevia.common.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import sk.callevia.common.data.callevia.model.Tag
import sk.callevia.common.data.callevia.model.Village
import sk.callevia.common.databinding.ActivitySelectVillageBinding
import sk.callevia.common.ui.adapter.TagAdapter
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.viewmodel.SelectVillageActivityViewModel

/**
 * Picks a village, or the whole country. Both end with RESULT_OK; only a picked village is
 * returned in [EXTRA_VILLAGE]. Going back ends with RESULT_CANCELED.
 */
class SelectVillageActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySelectVillageBinding

    private val viewModel: SelectVillageActivityViewModel by viewModels {
        // A missing extra gives 0.
        GenericViewModelFactory(application, intent?.getIntExtra(EXTRA_VILLAGE_ID, 0) ?: 0)
    }

    /**
     * Each village is shown as a named row, checked for the village picked so far.
     */
    private val adapter = TagAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectVillageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.visit(javaClass.simpleName)
        initViews()
    }

    private fun initViews() {
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.activitySelectVillageAll.setOnClickListener { select(null) }
        binding.activitySelectVillageSearch.doAfterTextChanged { viewModel.setSearch(it?.toString().orEmpty()) }
        binding.activitySelectVillageRecycler.adapter = adapter
        adapter.setOnItemClickListener { data ->
            viewModel.villages.value?.firstOrNull { it.id == data.tag.id }?.also(::select)
        }
        viewModel.villages.observe(this) { villages ->
            adapter.setData(villages.orEmpty().map {
                // Example: a villageId of 5 checks the row of the village with id 5.
                TagAdapter.TagData(Tag(it.id, label(it)), it.id == viewModel.villageId)
            })
            binding.activitySelectVillageMessage.visibility =
                if (villages != null && villages.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.loader.observe(this) { binding.activitySelectVillageLoader.setLoading(it) }
        SnackbarUtils.observe(this, viewModel.message, binding.root)
    }

    /**
     * The name, followed by the district when the village has one.
     */
    private fun label(village: Village): String =
        listOfNotNull(village.name, village.district?.name).joinToString(", ")

    private fun select(village: Village?) {
        // A null village still sets RESULT_OK. Callers therefore tell the whole-country pick from
        // back by the result code, not by the extra.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_VILLAGE, village))
        finish()
    }

    companion object {
        const val EXTRA_VILLAGE_ID = "sk.callevia.common.ExtraVillageId"
        const val EXTRA_VILLAGE = "sk.callevia.common.ExtraVillage"
    }
}
