/*
 * Lists the mini points of interest of one Poi under a toolbar whose play action passes that Poi
 * to AppIntentUtils.searchMiniPoi. A view model built from the fragment arguments supplies the
 * title, the Poi and a play flag. onViewCreated binds the toolbar and the list to these, and
 * onDestroyView detaches them again.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentMiniPoisBinding
import sk.callevia.app.ui.fragment.viewmodel.MiniPoisFragmentViewModel
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.ui.adapter.MiniPoiAdapter
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class MiniPoisFragment : Fragment() {

    private var _binding: FragmentMiniPoisBinding? = null
    /**
     * Throws when read outside the span between onCreateView and onDestroyView, so it may only be
     * used while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Built lazily on first access, which here is the getTitle call in onViewCreated, so the
     * arguments are read only then.
     */
    private val viewModel: MiniPoisFragmentViewModel by viewModels {
        GenericViewModelFactory(
            requireActivity().application,
            arguments?.getString(EXTRA_TITLE),
            arguments?.getSerializable(EXTRA_POI) as Poi
        )
    }

    private val miniPoisAdapter = MiniPoiAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMiniPoisBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.title = viewModel.getTitle()
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        binding.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_play_pois -> {
                    context?.let { AppIntentUtils.searchMiniPoi(it, viewModel.poi.value!!) }
                }
            }
            // Every menu click is reported as handled, including items other than the play action.
            true
        }
        // The play item is shown and enabled together; findItem yields null if the toolbar menu
        // lacks it.
        viewModel.isPlayEnabled.observe(viewLifecycleOwner) { isPlayEnabled ->
            val menuItem = binding.toolbar.menu.findItem(R.id.menu_play_pois)
            menuItem?.isVisible = isPlayEnabled
            menuItem?.isEnabled = isPlayEnabled
        }
        binding.fragmentMiniPoisRecycler.adapter = miniPoisAdapter
        binding.fragmentMiniPoisRecycler.setHasFixedSize(true)
        // A Poi whose poiMinis is null shows an empty list.
        viewModel.poi.observe(viewLifecycleOwner) { poi ->
            miniPoisAdapter.setData(poi.poiMinis ?: listOf())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached before the binding is cleared, since binding throws once
        // _binding is null. Detaching also stops the adapter, which outlives the view, from
        // referencing the destroyed RecyclerView.
        binding.fragmentMiniPoisRecycler.adapter = null
        _binding = null
    }

    companion object {
        private const val EXTRA_POI = "sk.callevia.app.ExtraPoi"
        private const val EXTRA_TITLE = "sk.callevia.app.ExtraTitle"

        @JvmStatic
        fun newInstance(poi: Poi, title: String): MiniPoisFragment {
            val fragment = MiniPoisFragment()
            fragment.arguments = bundleOf(EXTRA_POI to poi, EXTRA_TITLE to title)
            return fragment
        }
    }
}
