/*
 * Searches over map items. Every edit of the search field goes to the view model, and its results
 * fill a vertical teaser list. An empty message shows only for an empty result list. Tapping any
 * result returns it under EXTRA_ITEM with RESULT_OK and closes the screen, while back sets no
 * result.
 */
package sk.callevia.common.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import sk.callevia.common.data.callevia.model.TeaserItem
import sk.callevia.common.databinding.ActivitySearchMapBinding
import sk.callevia.common.ui.adapter.TeaserAdapterBigVertical
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.viewmodel.SearchMapActivityViewModel

/**
 * Searches what the map shows. Tapping a found caravan place, place or event returns it in
 * [EXTRA_ITEM] with RESULT_OK.
 */
class SearchMapActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySearchMapBinding

    /**
     * Built by the default factory, so the screen reads no extras.
     */
    private val viewModel: SearchMapActivityViewModel by viewModels()

    private val adapter = TeaserAdapterBigVertical<TeaserItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchMapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.visit(javaClass.simpleName)
        initViews()
    }

    private fun initViews() {
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.activitySearchMapSearch.doAfterTextChanged { viewModel.setSearch(it?.toString().orEmpty()) }
        // The adapter's own loader is off; loading is shown by activitySearchMapLoader, driven by
        // viewModel.loader.
        adapter.setLoaderEnabled(false)
        adapter.setOnItemClickListener { item ->
            setResult(RESULT_OK, Intent().putExtra(EXTRA_ITEM, item))
            finish()
        }
        binding.activitySearchMapRecycler.adapter = adapter
        viewModel.results.observe(this) { results ->
            adapter.setData(results.orEmpty())
            binding.activitySearchMapMessage.visibility =
                if (results != null && results.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.loader.observe(this) { binding.activitySearchMapLoader.setLoading(it) }
        SnackbarUtils.observe(this, viewModel.message, binding.root)
    }

    companion object {
        const val EXTRA_ITEM = "sk.callevia.common.ExtraItem"
    }
}
