/*
 * Shows a paged list of favorite cards and lets the user toggle, add and delete them through
 * AddToFavoritesActivityViewModel. A tap on a card goes to addOrRemove, a long press opens a
 * delete confirmation, and the add button opens a name dialog. Results come back through the two
 * dialog listener callbacks, which call delete or save. The view model's loader, message and data
 * LiveData drive the progress indicator, the snackbar and the list with its empty-state text.
 */
package sk.callevia.app.ui

import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import sk.callevia.app.R
import sk.callevia.app.databinding.ActivityAddToFavoritesBinding
import sk.callevia.app.ui.adapter.FavoriteCardsAdapter
import sk.callevia.app.ui.viewmodel.AddToFavoritesActivityViewModel
import sk.callevia.common.data.callevia.model.FavoriteCard
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.fragment.dialog.SingleEditTextDialogFragment
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class AddToFavoritesActivity :
    AppCompatActivity(),
    SingleEditTextDialogFragment.OnButtonClickListener,
    AlertDialogFragment.OnPositiveButtonClickListener {

    companion object {
        const val EXTRA_MODEL = "sk.callevia.app.ExtraModel"
    }

    private lateinit var binding: ActivityAddToFavoritesBinding

    /**
     * The factory gets the application and the serializable extra under EXTRA_MODEL. If the intent
     * or the extra is missing, a plain Any() is passed instead, so the factory never receives
     * null.
     */
    private val viewModel: AddToFavoritesActivityViewModel by viewModels {
        GenericViewModelFactory(
            application,
            intent?.getSerializableExtra(EXTRA_MODEL) ?: Any()
        )
    }
    private val adapter = FavoriteCardsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAddToFavoritesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The listeners are set before initViews attaches the adapter to the recycler and starts
        // observing data.
        adapter.setOnItemClickListener(viewModel::addOrRemove)
        adapter.setOnItemLongClickListener(::onFavoriteCardLongClickListener)
        // Page loading is delegated to the view model, which supplies the combined list through
        // data.
        adapter.setOnNextPage(viewModel::nextPage)
        adapter.setShowCaret(false)

        viewModel.visit(javaClass.simpleName)

        initViews()
    }

    private fun initViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24)
        }

        initLoader()
        initAddNew()
        initData()

        SnackbarUtils.observe(this, viewModel.message, binding.root)
    }

    private fun initLoader() {
        viewModel.loader.observe(this) {
            binding.activityAddToFavoritesLoader.setLoading(it)
        }
    }

    private fun initAddNew() {
        binding.activityAddToFavoritesAddButton.setOnClickListener {
            showDialogFragment(
                SingleEditTextDialogFragment.newInstance(
                    title = getString(R.string.title_set_new_items_name),
                    hint = getString(R.string.label_enter_name),
                    inputType = InputType.TYPE_CLASS_TEXT
                )
            )
        }
    }

    private fun initData() {
        binding.activityAddToFavoritesRecycler.adapter = adapter
        // A null value clears the list and hides the message. An empty list also clears the list
        // but shows the records-empty text. Any other list is shown with the message hidden.
        viewModel.data.observe(this) { data ->
            if (data == null) {
                adapter.setData(emptyList())

                binding.activityAddToFavoritesMessage.text = null
                binding.activityAddToFavoritesMessage.visibility = View.GONE
            } else if (data.isEmpty()) {
                adapter.setData(emptyList())

                binding.activityAddToFavoritesMessage.text = getString(R.string.message_records_empty)
                binding.activityAddToFavoritesMessage.visibility = View.VISIBLE
            } else {
                adapter.setData(data)

                binding.activityAddToFavoritesMessage.text = null
                binding.activityAddToFavoritesMessage.visibility = View.GONE
            }
        }
    }

    /**
     * A null name becomes an empty string in the question. The id must be non-null, because !!
     * throws otherwise. The id travels in the positive-button bundle so the callback can delete
     * the right card.
     */
    private fun onFavoriteCardLongClickListener(model: FavoriteCard) {
        showDialogFragment(
            AlertDialogFragment.newInstance(
                title = getString(R.string.title_delete_favorite_card),
                message = getString(R.string.message_favorite_card_delete_question, model.name ?: ""),
                positiveButton = getString(R.string.button_ok),
                negativeButton = getString(R.string.button_cancel),
                positiveButtonBundle = Bundle().also {
                    // The card id is stored under the null key and read back the same way
                    it.putInt(null, model.id!!)
                }
            )
        )
    }

    /**
     * A null bundle does nothing. dialogId is not checked, and this activity shows only the delete
     * dialog. The id is read back under the same null key it was stored with.
     */
    override fun onAlertDialogPositiveClick(dialog: DialogFragment, dialogId: Int, data: Bundle?) {
        data?.let {
            val id = it.getInt(null)
            viewModel.delete(id)
        }
    }

    /**
     * Null or blank names are ignored, so input of only spaces saves nothing.
     */
    override fun onDialogSingleEditTextConfirmClick(dialog: DialogFragment, value: String?) {
        if (!value.isNullOrBlank()) {
            viewModel.save(value)
        }
    }

    /**
     * The toolbar's home arrow is handled as a back press, so it just finishes or pops like the
     * system back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
