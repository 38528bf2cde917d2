/*
 * Shows a screen inflated from FragmentPoiWhatIsItBinding, whose toolbar navigation button goes
 * back.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import sk.callevia.app.databinding.FragmentPoiWhatIsItBinding
import sk.callevia.common.ui.util.onBackPressed

class PoiWhatIsItFragment : Fragment() {
    
    companion object {
        @JvmStatic
        fun newInstance() = PoiWhatIsItFragment()
    }
    
    /**
     * Set in onCreateView; the binding getter throws whenever this is still null.
     */
    private var _binding: FragmentPoiWhatIsItBinding? = null
    private val binding get() = _binding!!
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPoiWhatIsItBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener is attached here because onViewCreated runs after onCreateView has set the
        // binding.
        binding.toolbar.setNavigationOnClickListener {
            // Navigate back
            onBackPressed()
        }
    }
}
