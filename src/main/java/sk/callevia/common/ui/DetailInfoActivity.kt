/*
 * Shows the full text of a place, event or caravan from an Extras object passed in the intent. The
 * view model takes the Extras, and each of its LiveData values drives one part of the screen:
 * title, intro image, perex, content blocks, information rows, source and modified date. Every
 * part hides itself when its value is empty or null, so only the filled sections are shown.
 * observeRow gives the eight information rows one shared label and visibility rule.
 */
package sk.callevia.common.ui

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import com.bumptech.glide.Glide
import java.io.Serializable
import java.net.URI
import java.text.DateFormat
import java.util.Date
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.Block
import sk.callevia.common.data.callevia.model.BlockParam
import sk.callevia.common.databinding.ActivityDetailInfoBinding
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.viewmodel.DetailInfoActivityViewModel
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

/**
 * The full text of a place, event or caravan: its intro image and perex, its content blocks, the
 * information rows that have a value, and where the text comes from.
 */
class DetailInfoActivity : AppCompatActivity() {

    /**
     * The lists (transport, parking, ...) come joined into one text each; an empty text hides its
     * row.
     */
    data class Extras(
        val blocks: List<Block<out BlockParam>>,
        val introImageUri: URI? = null,
        val perex: String = "",
        val title: String,
        val transport: String = "",
        val parking: String = "",
        val payments: String = "",
        val languages: String = "",
        val accommodation: String = "",
        val food: String = "",
        val suitableFor: String = "",
        val seasons: String = "",
        val sourceUrl: String? = null,
        val sourceName: String? = null,
        val modifiedAt: Date? = null,
    ) : Serializable {
        companion object {
            /**
             * A fixed serialVersionUID makes Java serialization check against this value and not
             * against one computed from the class shape.
             */
            private const val serialVersionUID = 3_561_044_208_917_368_425L
        }
    }

    private lateinit var binding: ActivityDetailInfoBinding

    private val viewModel: DetailInfoActivityViewModel by viewModels {
        // The Extras extra is cast without a fallback. The activity must be started with
        // EXTRA_EXTRAS set, or creating the view model throws.
        GenericViewModelFactory(application, intent.getSerializableExtra(EXTRA_EXTRAS) as Extras)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        viewModel.visit(javaClass.simpleName)
        initViews()
    }

    private fun initViews() {
        viewModel.title.observe(this) { binding.toolbar.title = it }

        // A null URI hides the image and skips loading. A non-null one is loaded by Glide from its
        // string form.
        viewModel.introImageUrl.observe(this) { uri ->
            binding.activityDetailInfoImage.isVisible = uri != null
            if (uri != null) {
                Glide.with(this).load(uri.toString()).into(binding.activityDetailInfoImage)
            }
        }

        viewModel.perex.observe(this) { perex ->
            binding.activityDetailInfoPerex.isVisible = perex.isNotBlank()
            // The perex is HTML, reduced to plain trimmed text; for example, "<p> Hi </p>" shows
            // as "Hi". The row is hidden when the raw perex is blank.
            binding.activityDetailInfoPerex.text =
                HtmlCompat.fromHtml(perex, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
        }

        // The blocks are cleared first, so a new list replaces the old content rather than being
        // appended after it.
        viewModel.blocks.observe(this) { blocks ->
            binding.activityDetailInfoContent.removeBlocks()
            binding.activityDetailInfoContent.addBlocks(blocks)
        }

        // Each row shows "label" and value through one format, and hides when its value is blank.
        observeRow(binding.activityDetailInfoTransport, R.string.ui_base_label_transport, viewModel.transport)
        observeRow(binding.activityDetailInfoParking, R.string.ui_base_label_parking, viewModel.parking)
        observeRow(binding.activityDetailInfoPayments, R.string.ui_base_label_payments, viewModel.payments)
        observeRow(binding.activityDetailInfoLanguages, R.string.ui_base_label_languages, viewModel.languages)
        observeRow(binding.activityDetailInfoAccommodation, R.string.ui_base_label_accommodation, viewModel.accommodation)
        observeRow(binding.activityDetailInfoFood, R.string.ui_base_label_food, viewModel.food)
        observeRow(binding.activityDetailInfoSuitableFor, R.string.ui_base_label_suitable_for, viewModel.suitableFor)
        observeRow(binding.activityDetailInfoSeasons, R.string.ui_base_label_seasons, viewModel.seasons)

        // The source opens in the browser when it has an address; its name (or else the address)
        // is shown.
        viewModel.source.observe(this) { (name, url) ->
            val text = name?.takeIf { it.isNotBlank() } ?: url?.takeIf { it.isNotBlank() }
            val view = binding.activityDetailInfoSource
            view.isVisible = text != null
            view.text = text?.let { getString(R.string.ui_base_label_source, it) }
            if (url.isNullOrBlank()) {
                // Clearing the listener removes a click handler left by an earlier emission that
                // had a URL.
                view.setOnClickListener(null)
            } else {
                view.setOnClickListener { IntentUtils.openWebBrowser(it.context, url) }
            }
        }

        viewModel.modifiedAt.observe(this) { date ->
            binding.activityDetailInfoModifiedAt.isVisible = date != null
            binding.activityDetailInfoModifiedAt.text = date?.let {
                // The date uses the default locale's medium date format.
                getString(R.string.ui_base_label_modified_at, DateFormat.getDateInstance(DateFormat.MEDIUM).format(it))
            }
        }
    }

    /**
     * The shared logic for one information row. The row is hidden while the value is blank.
     * Otherwise its text is built from ui_base_label_info_row, with the resolved label string and
     * the value as the two arguments. The text is set even when the row is hidden.
     */
    private fun observeRow(view: TextView, @StringRes label: Int, value: LiveData<String>) {
        value.observe(this) {
            view.isVisible = it.isNotBlank()
            view.text = getString(R.string.ui_base_label_info_row, getString(label), it)
        }
    }

    companion object {
        /**
         * Intent key whose Serializable value is an Extras.
         */
        const val EXTRA_EXTRAS = "sk.callevia.common.ExtraExtras"
    }
}
