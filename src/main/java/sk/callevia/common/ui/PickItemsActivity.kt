/*
 * Multi-select list of areas or languages, chosen by Type. The intent gives the type and the ids
 * picked so far. The view model loads the items and keeps the selected set, and showItems rebuilds
 * the adapter rows whenever either of them changes. Clicks toggle ids in the view model, reset
 * clears them, and confirming returns the set under EXTRA_SELECTED. Callers build the intent with
 * createIntent and decode the result with parseResult, so the extra keys stay private.
 */
package sk.callevia.common.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import sk.callevia.common.R
import sk.callevia.common.databinding.ActivityPickItemsBinding
import sk.callevia.common.ui.adapter.TagAdapter
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.viewmodel.PickItemsActivityViewModel

/**
 * Picks any number of areas or languages. Confirming returns the picked ids; going back returns
 * nothing. Reset drops every pick.
 */
class PickItemsActivity : AppCompatActivity() {

    /**
     * titleRes is the toolbar title shown for each type.
     */
    enum class Type(@get:StringRes val titleRes: Int) {
        AREAS(R.string.contracts_label_areas),
        LANGUAGES(R.string.contracts_label_languages),
    }

    private lateinit var binding: ActivityPickItemsBinding

    @Suppress("UNCHECKED_CAST")
    private val viewModel: PickItemsActivityViewModel by viewModels {
        // Missing extras default to AREAS with no id picked.
        GenericViewModelFactory(
            application,
            intent?.getSerializableExtra(EXTRA_TYPE) as? Type ?: Type.AREAS,
            (intent?.getSerializableExtra(EXTRA_SELECTED) as? Set<Int>) ?: setOf<Int>(),
        )
    }

    private val adapter = TagAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPickItemsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.visit(javaClass.simpleName)
        initViews()
    }

    private fun initViews() {
        binding.toolbar.setTitle(viewModel.type.titleRes)
        binding.toolbar.inflateMenu(R.menu.contracts_toolbar_filter)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_reset -> viewModel.clear()
                R.id.menu_confirm -> {
                    // The set is wrapped in a HashSet, which is Serializable. The !! expects
                    // selected to hold a value whenever confirm is tapped.
                    setResult(RESULT_OK, Intent().putExtra(EXTRA_SELECTED, HashSet(viewModel.selected.value!!)))
                    finish()
                }
            }
            true
        }
        binding.activityPickItemsRecycler.adapter = adapter
        adapter.setOnItemClickListener { viewModel.toggle(it.tag.id!!) }
        viewModel.items.observe(this) { items ->
            showItems()
            binding.activityPickItemsMessage.visibility =
                if (items != null && items.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.selected.observe(this) { showItems() }
        viewModel.loader.observe(this) { binding.activityPickItemsLoader.setLoading(it) }
        SnackbarUtils.observe(this, viewModel.message, binding.root)
    }

    private fun showItems() {
        // Because showItems runs from both observers, selected must already hold a value when
        // items arrive.
        val selected = viewModel.selected.value!!
        adapter.setData(viewModel.items.value.orEmpty().map { TagAdapter.TagData(it, it.id in selected) })
    }

    companion object {
        private const val EXTRA_TYPE = "sk.callevia.common.ExtraType"
        private const val EXTRA_SELECTED = "sk.callevia.common.ExtraSelected"

        /**
         * The Type enum and the HashSet both travel as Serializable extras.
         */
        fun createIntent(context: Context, type: Type, selected: Set<Int>): Intent =
            Intent(context, PickItemsActivity::class.java)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_SELECTED, HashSet(selected))

        /**
         * The picked ids, or null when the screen was left without confirming.
         */
        @Suppress("UNCHECKED_CAST")
        fun parseResult(resultCode: Int, intent: Intent?): Set<Int>? =
            if (resultCode == Activity.RESULT_OK) intent?.getSerializableExtra(EXTRA_SELECTED) as? Set<Int> else null
    }
}
