/*
 * Edits one existing rating. The rating arrives as a serializable extra and goes into the view
 * model. The star bar and the comment field both write to the view model's points and comment and
 * also follow them. The toolbar's send item calls save and is enabled only while the view model
 * reports the rating as saveable. When saveSuccessful delivers a value, the screen sets RESULT_OK
 * and closes. A caller that opened it through createIntent therefore learns of the change from the
 * result code alone.
 */
package sk.callevia.common.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.databinding.ActivityEditRatingBinding
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.viewmodel.EditRatingActivityViewModel
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

/**
 * Changes the points and the comment of one of the user's ratings. Ends with RESULT_OK once the
 * change is saved.
 */
class EditRatingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityEditRatingBinding

    /**
     * Created lazily when onCreate first uses it, once the intent is in place. The Rating extra is
     * required: a missing one makes the non-null cast throw.
     */
    private val viewModel: EditRatingActivityViewModel by viewModels {
        GenericViewModelFactory(application, intent?.getSerializableExtra(EXTRA_RATING) as Rating)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditRatingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.visit(javaClass.simpleName)
        initViews()
    }

    private fun initViews() {
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_send) {
                // Saving runs in the view model; the screen closes only later, through the
                // saveSuccessful observer.
                viewModel.save()
            }
            // Returning true marks every menu click as handled, send or not.
            true
        }
        viewModel.isSaveable.observe(this) { saveable ->
            binding.toolbar.menu.findItem(R.id.menu_send)?.isEnabled = saveable
        }

        binding.activityEditRatingPoints.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) {
                viewModel.setPoints(rating.toInt())
            }
        }
        binding.activityEditRatingComment.doAfterTextChanged { viewModel.setComment(it?.toString().orEmpty()) }
        viewModel.points.observe(this) { binding.activityEditRatingPoints.rating = it.toFloat() }
        viewModel.comment.observe(this) {
            // The field is rewritten only when it differs from the view model. Otherwise each
            // setText would fire doAfterTextChanged, call setComment again and reset the cursor.
            if (binding.activityEditRatingComment.text?.toString().orEmpty() != it) {
                binding.activityEditRatingComment.setText(it)
            }
        }

        viewModel.saveSuccessful.observe(this) {
            // Only a value whose once is true sets the result and ends the screen.
            if (it.once == true) {
                setResult(RESULT_OK)
                finish()
            }
        }
        viewModel.loader.observe(this) { binding.activityEditRatingLoader.setLoading(it) }
        SnackbarUtils.observe(this, viewModel.message, binding.root)
    }

    companion object {
        private const val EXTRA_RATING = "sk.callevia.common.ExtraRating"

        /**
         * The Rating is put under EXTRA_RATING as a Serializable extra, where the view model
         * factory reads it back.
         */
        fun createIntent(context: Context, rating: Rating): Intent =
            Intent(context, EditRatingActivity::class.java).putExtra(EXTRA_RATING, rating)
    }
}
