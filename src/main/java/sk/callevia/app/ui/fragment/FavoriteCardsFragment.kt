/*
 * Shows the user's favorite cards in a paged list. The user can add a card by name through a text
 * dialog, open a card by tapping it, and delete one after confirming a long press. Adapter
 * callbacks are wired once in onCreate, view observers in onViewCreated, and the view model
 * reloads on every resume. Loader state, list data and snackbar messages flow from view model
 * observables into the view. The dialogs call back through the two listener interfaces this
 * fragment implements, which forward to save or delete.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentFavoriteCardsBinding
import sk.callevia.app.ui.adapter.FavoriteCardsAdapter
import sk.callevia.app.ui.fragment.viewmodel.FavoriteCardsFragmentViewModel
import sk.callevia.common.data.callevia.model.FavoriteCard
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.fragment.dialog.SingleEditTextDialogFragment
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.util.showDialogFragment

class FavoriteCardsFragment : Fragment(),
    SingleEditTextDialogFragment.OnButtonClickListener,
    AlertDialogFragment.OnPositiveButtonClickListener {

    private var _binding: FragmentFavoriteCardsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val viewModel: FavoriteCardsFragmentViewModel by viewModels()

    /**
     * Created once per fragment instance, so it outlives view recreation; onDestroyView detaches
     * it from the RecyclerView.
     */
    private val adapter = FavoriteCardsAdapter()

    companion object {
        @JvmStatic
        fun newInstance(): FavoriteCardsFragment = FavoriteCardsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.apply {
            setOnItemClickListener { item -> onFavoriteCardClickListener(item) }
            setOnItemLongClickListener { item -> onFavoriteCardLongClickListener(item) }
            // The adapter invokes this callback to ask the view model for the next page of
            // results.
            setOnNextPage { viewModel.nextPage() }
        }
        viewModel.visit(javaClass.simpleName)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first creation, so the list is refetched each time the
        // fragment returns to the foreground.
        viewModel.load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFavoriteCardsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initLoader()
        initAddNew()
        initData()
        initToolbar()
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onDestroyView() {
        // The adapter field lives longer than the view, so it is detached before the binding is
        // dropped.
        binding.fragmentFavoriteCardsRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner, { binding.fragmentFavoriteCardsLoader.setLoading(it) })
    }

    private fun initData() {
        binding.fragmentFavoriteCardsRecycler.adapter = adapter
        viewModel.data.observe(viewLifecycleOwner) {
            // A null value and an empty list both clear the adapter, but only an empty list shows
            // the empty-records message; a non-empty list hides it.
            when {
                it == null -> {
                    adapter.setData(emptyList())
                    binding.fragmentFavoriteCardsMessage.text = null
                    binding.fragmentFavoriteCardsMessage.visibility = View.GONE
                }
                it.isEmpty() -> {
                    adapter.setData(emptyList())
                    binding.fragmentFavoriteCardsMessage.text = getString(R.string.message_records_empty)
                    binding.fragmentFavoriteCardsMessage.visibility = View.VISIBLE
                }
                else -> {
                    adapter.setData(it)
                    binding.fragmentFavoriteCardsMessage.text = null
                    binding.fragmentFavoriteCardsMessage.visibility = View.GONE
                }
            }
        }
    }

    private fun initAddNew() {
        binding.fragmentFavoriteCardsAddButton.setOnClickListener {
            // Names are capped at 128 characters; the confirmed text returns through
            // onDialogSingleEditTextConfirmClick.
            SingleEditTextDialogFragment
                .newInstance(
                    getString(R.string.title_set_new_items_name),
                    getString(R.string.label_enter_name),
                    maxLength = 128
                )
                .let { showDialogFragment(it) }
        }
    }

    private fun initToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun onFavoriteCardClickListener(item: FavoriteCard) {
        FavoriteCardFragment.newInstance(item)
            .let { replaceFragment(it) }
    }

    private fun onFavoriteCardLongClickListener(item: FavoriteCard) {
        val title = getString(R.string.title_delete_favorite_card)
        val message = getString(R.string.message_favorite_card_delete_question, item.name ?: "")
        val positiveButton = getString(R.string.button_ok)
        val negativeButton = getString(R.string.button_cancel)
        // The card id is stored under a null key and read back with the same null key in
        // onAlertDialogPositiveClick; item.id!! throws if the card has no id.
        val data = Bundle().apply {
            putInt(null, item.id!!)
        }
        AlertDialogFragment.newInstance(
            title = title,
            message = message,
            positiveButton = positiveButton,
            negativeButton = negativeButton,
            positiveButtonBundle = data
        ).let { showDialogFragment(it) }
    }

    override fun onDialogSingleEditTextConfirmClick(dialog: DialogFragment, text: String?) {
        // Null, empty or whitespace-only input is ignored, so no such name reaches save.
        if (!text.isNullOrBlank())
            viewModel.save(text)
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        // The dialog id parameter is not used; the card id comes only from the bundle, and a null
        // bundle deletes nothing.
        if (bundle != null) {
            val itemId = bundle.getInt(null)
            viewModel.delete(itemId)
        }
    }
}
