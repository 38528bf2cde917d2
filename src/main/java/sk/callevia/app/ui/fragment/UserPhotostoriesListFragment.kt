/*
 * Shows photostories in a paged vertical list, opens a detail screen on tap, offers deletion on
 * long press and starts photostory creation from the toolbar. Adapter callbacks are wired once in
 * onCreate, while the view model's loader, data, pageLoader and message streams are observed per
 * view from onViewCreated. A delete request carries the story id in the dialog's positive-button
 * bundle, and onAlertDialogPositiveClick reads it back and passes it to the view model. The
 * binding is valid only between onCreateView and onDestroyView.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.core.text.HtmlCompat
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.databinding.FragmentUserPhotostoriesListBinding
import sk.callevia.app.ui.fragment.viewmodel.UserPhotostoriesListFragmentViewModel
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.ui.adapter.TeaserAdapterBigVertical
import sk.callevia.common.ui.adapter.TeaserAdaptersBigVerticalLazy
import sk.callevia.common.ui.contract.CreatePhotostory
import sk.callevia.common.ui.fragment.dialog.AlertDialogFragment
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class UserPhotostoriesListFragment : Fragment(),
    AlertDialogFragment.OnPositiveButtonClickListener {
    private var _binding: FragmentUserPhotostoriesListBinding? = null
    /**
     * Throws if read outside the view lifecycle, because _binding is null before onCreateView and
     * after onDestroyView.
     */
    private val binding get() = _binding!!
    private val viewModel: UserPhotostoriesListFragmentViewModel by viewModels {
        GenericViewModelFactory(requireActivity().application)
    }
    /**
     * One adapter lives for the whole fragment instance and outlives each view, so it keeps its
     * data and listeners across view recreation.
     */
    private val adapter: TeaserAdapterBigVertical<Photostory> by TeaserAdaptersBigVerticalLazy(
        Photostory::class.java
    )
    /**
     * Registered in a property initializer because activity result registration has to happen
     * before the fragment is created. A true result posts a message that SnackbarUtils shows
     * through viewModel.message.
     */
    private val createPhotostoryLauncher: ActivityResultLauncher<CreatePhotostory.Request> =
        registerForActivityResult(CreatePhotostory()) { result ->
            if (result) {
                viewModel.showMessage(R.string.message_photo_story_was_sent_for_publish)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners are set here rather than in onViewCreated so they are attached once per
        // fragment, not once per view.
        adapter.setOnItemClickListener { item: Photostory ->
            replaceFragment(PhotostoryDetailFragment.newInstance(item))
        }
        adapter.setOnItemLongClickListener { item: Photostory ->
            showDeletePhotostoryDialog(item)
        }
        // The adapter calls this when it wants the next page. The loading footer is then driven by
        // pageLoader.
        adapter.setOnNextPage {
            viewModel.nextPage()
        }
        adapter.setShowVotes(true)
        viewModel.visit(javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentUserPhotostoriesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Init
        initLoader()
        initData()
        initToolbar()

        // Observers
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached first to stop it holding on to the
        // destroyed RecyclerView.
        binding.fragmentUserPhotostoriesListRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) { loading ->
            binding.fragmentUserPhotostoriesListLoader.setLoading(loading)
        }
    }

    private fun initData() {
        // There are three cases. A null list clears the adapter and hides the message. An empty
        // list shows the records-empty message. A list with items, for example three stories,
        // fills the adapter and hides the message.
        viewModel.data.observe(viewLifecycleOwner) { list: List<Photostory>? ->
            if (list == null) {
                adapter.setData(emptyList())
                binding.fragmentUserPhotostoriesListMessage.text = null
                binding.fragmentUserPhotostoriesListMessage.visibility = View.GONE
            } else {
                if (list.isEmpty()) {
                    adapter.setData(list)
                    binding.fragmentUserPhotostoriesListMessage.setText(R.string.message_records_empty)
                    binding.fragmentUserPhotostoriesListMessage.visibility = View.VISIBLE
                } else {
                    adapter.setData(list)
                    binding.fragmentUserPhotostoriesListMessage.text = null
                    binding.fragmentUserPhotostoriesListMessage.visibility = View.GONE
                }
            }
        }
        // Toggles the adapter's loading row at the end of the list while a further page is being
        // fetched.
        viewModel.pageLoader.observe(viewLifecycleOwner) { visible: Boolean ->
            adapter.setLoaderVisible(visible)
        }
        binding.fragmentUserPhotostoriesListRecycler.adapter = adapter
        binding.fragmentUserPhotostoriesListRecycler.setHasFixedSize(true)
        // Removing the item animator turns off change animations when setData replaces the items.
        binding.fragmentUserPhotostoriesListRecycler.setItemAnimator(null)
    }

    private fun initToolbar() {
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        // The listener returns true for every item, so any menu click counts as handled, including
        // ids not matched below.
        binding.toolbar.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                android.R.id.home -> onBackPressed()
                R.id.menu_add_photostory ->
                    context?.let {
                        createPhotostoryLauncher.launch(
                            CreatePhotostory.Request(
                                AppPreferences.getUserId(it),
                                "travel-portal.example"
                            )
                        )
                    }
            }
            true
        }
    }

    private fun showDeletePhotostoryDialog(item: Photostory) {
        showDialogFragment(
            AlertDialogFragment.newInstance(
                title = getString(R.string.title_delete_photo_story),
                message = getString(
                    R.string.message_photo_story_delete_question,
                    item.name?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString() }
                        ?: ""
                ),
                positiveButton = getString(R.string.button_ok),
                negativeButton = getString(R.string.button_cancel),
                positiveButtonBundle = Bundle().apply {
                    // The id is stored under a null key, which is the same key read back in
                    // onAlertDialogPositiveClick. A missing id is stored as 0.
                    putInt(null, item.id ?: 0)
                }
            )
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(): UserPhotostoriesListFragment {
            return UserPhotostoriesListFragment()
        }
    }

    override fun onAlertDialogPositiveClick(dialog: DialogFragment, id: Int, bundle: Bundle?) {
        // The result is null only when no bundle arrives. Ids of 0 or less are ignored, so a story
        // saved with a missing id (stored as 0) is never deleted.
        val photostoryId: Int? = bundle?.getInt(null, 0)
        if (photostoryId != null) {
            if (photostoryId > 0) {
                viewModel.deletePhotostory(photostoryId)
            }
        }
    }
}
