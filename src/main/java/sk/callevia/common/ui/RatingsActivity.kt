/*
 * Shows and manages the ratings of the entity described by a Rate.Request extra. The view model
 * loads the ratings and holds the draft points and comment, which the star bar and comment field
 * feed. Tapping a rating opens EditRatingActivity. Long-pressing one asks through
 * AlertDialogFragment whether to delete it, and the answer returns through
 * onAlertDialogPositiveClick with the id in its bundle. Any add, edit or delete that succeeds sets
 * RESULT_OK. The result then stays set while the user remains on the screen.
 */
package sk.callevia.common.ui

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import sk.callevia.common.R
import sk.callevia.common.databinding.ActivityRatingsBinding
import sk.callevia.common.ui.adapter.RatingAdapter
import sk.callevia.common.ui.contract.Rate
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.viewmodel.RatingsActivityViewModel

/**
 * The ratings of one entity, a form to rate it, and the user's own ratings to edit or delete. Ends
 * with RESULT_OK once a rating was added, changed or deleted.
 */
class RatingsActivity : AppCompatActivity(), AlertDialogFragment.OnPositiveButtonClickListener {

    private lateinit var binding: ActivityRatingsBinding

    /**
     * The Request extra is required: a missing one fails the cast when onCreate first uses the
     * view model.
     */
    private val viewModel: RatingsActivityViewModel by viewModels {
        GenericViewModelFactory(application, intent?.getSerializableExtra(EXTRA_REQUEST) as Rate.Request)
    }

    private val adapter = RatingAdapter()

    private val editRatingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            // The edit was saved on another screen, so this screen reports the change itself and
            // reloads the list to show it.
            setResult(RESULT_OK)
            viewModel.load()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRatingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.visit(javaClass.simpleName)
        initViews()
    }

    private fun initViews() {
        binding.toolbar.title = viewModel.request.title
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.activityRatingsPoints.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) {
                // Only user changes reach setPoints. The points observer below sets the bar with
                // fromUser false, so it does not feed back.
                viewModel.setPoints(rating.toInt())
            }
        }
        binding.activityRatingsComment.doAfterTextChanged { viewModel.setComment(it?.toString().orEmpty()) }
        binding.activityRatingsSend.setOnClickListener { viewModel.send() }
        viewModel.points.observe(this) {
            binding.activityRatingsPoints.rating = it.toFloat()
            // Sending needs at least one point. For example, 0 keeps send disabled and 3 enables
            // it.
            binding.activityRatingsSend.isEnabled = it > 0
        }
        viewModel.comment.observe(this) {
            if (binding.activityRatingsComment.text?.toString().orEmpty() != it) {
                binding.activityRatingsComment.setText(it)
            }
        }
        viewModel.isRated.observe(this) {
            if (it.once == true) {
                // The result is set without finishing, so the user stays on the list and RESULT_OK
                // is reported whenever they leave.
                setResult(RESULT_OK)
            }
        }

        binding.activityRatingsRecycler.adapter = adapter
        adapter.setOnItemClickListener { editRatingLauncher.launch(EditRatingActivity.createIntent(this, it)) }
        // A rating without an id opens no dialog. The id travels in the positive-button bundle and
        // comes back in onAlertDialogPositiveClick.
        adapter.setOnItemLongClickListener { rating ->
            rating.id?.let { id ->
                showDialogFragment(
                    AlertDialogFragment.newInstance(
                        R.id.dialog_delete_rating,
                        message = getString(R.string.detail_message_delete_rating),
                        positiveButton = getString(R.string.button_ok),
                        negativeButton = getString(R.string.button_cancel),
                        positiveButtonBundle = bundleOf(EXTRA_RATING_ID to id),
                    )
                )
            }
        }
        viewModel.ratings.observe(this) { ratings ->
            adapter.setData(ratings.orEmpty(), viewModel.request.userId)
            // The message shows only for a loaded empty list; null hides it.
            binding.activityRatingsMessage.visibility =
                if (ratings != null && ratings.isEmpty()) View.VISIBLE else View.GONE
        }

        viewModel.loader.observe(this) { binding.activityRatingsLoader.setLoading(it) }
        SnackbarUtils.observe(this, viewModel.message, binding.root)
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        if (id == R.id.dialog_delete_rating) {
            // Bundle.getInt gives 0 for a missing key, so only a null bundle skips the delete.
            bundle?.getInt(EXTRA_RATING_ID)?.let(viewModel::delete)
        }
    }

    companion object {
        /**
         * Public so code outside this class can put the request under this key.
         */
        const val EXTRA_REQUEST = "sk.callevia.common.ExtraRequest"
        private const val EXTRA_RATING_ID = "sk.callevia.common.ExtraRatingId"
    }
}
