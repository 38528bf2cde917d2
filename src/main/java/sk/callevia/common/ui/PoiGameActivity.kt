/*
 * Shows a list of PoiBlock items passed in the launching intent. The view model is created lazily
 * by a factory that gets the application and the blocks read from EXTRA_BLOCKS. onCreate records a
 * visit under the activity's simple class name. It then observes the view model's blocks, and each
 * emission replaces the content view's blocks.
 */
package sk.callevia.common.ui

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.PoiBlock
import sk.callevia.common.databinding.ActivityPoiGameBinding
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.viewmodel.PoiGameActivityViewModel

class PoiGameActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_BLOCKS = "sk.callevia.common.ExtraBlocks"
    }

    private lateinit var binding: ActivityPoiGameBinding

    private val viewModel: PoiGameActivityViewModel by viewModels {
        // If the extra is missing or is not an Array of PoiBlock, the safe cast yields null and
        // the factory receives null blocks.
        val blocks =
            (intent?.getSerializableExtra(EXTRA_BLOCKS) as? Array<PoiBlock>)?.toList()
        GenericViewModelFactory(application, blocks)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPoiGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.apply {
            setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        viewModel.visit(this::class.java.simpleName)
        initViews()
    }

    private fun initViews() {
        // Clearing before adding keeps a later emission from stacking on the blocks already shown.
        viewModel.blocks.observe(this) { blocks ->
            binding.activityPoiGameContent.removeBlocks()
            binding.activityPoiGameContent.addBlocks(blocks)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow acts as a back press and the event is consumed.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
