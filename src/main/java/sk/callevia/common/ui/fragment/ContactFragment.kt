/*
 * Shows contact details from one serializable Extras object: newInstance stores it in the
 * arguments, onCreate reads it back, and onViewCreated fills the name, a multi-line address and
 * the action buttons. The binding exists only between onCreateView and onDestroyView, while the
 * extras live as long as the fragment. setupLink shows or hides each link button and turns its
 * value into a tel, mailto or web uri opened through IntentUtils.
 */
package sk.callevia.common.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import java.io.Serializable
import sk.callevia.common.databinding.FragmentContactBinding
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.util.onBackPressed

/**
 * The address of a place, event or caravan, with actions to navigate there, call, write and open
 * its web and Facebook pages. An action whose value is empty is not shown.
 */
class ContactFragment : Fragment() {

    /**
     * Missing values are empty strings; coordinates of 0.0 mean the position is unknown.
     */
    data class Extras(
        val name: String,
        val location: String = "",
        val street: String,
        val postalCode: String,
        val village: String,
        val district: String,
        val region: String,
        val areaName: String = "",
        val latitude: Double,
        val longitude: Double,
        val links: Links,
    ) : Serializable {

        data class Links(
            val phone: String,
            val email: String,
            val website: String,
            val facebook: String = "",
        ) : Serializable {
            companion object {
                private const val serialVersionUID = 6_204_918_337_415_202_731L
            }
        }

        companion object {
            private const val serialVersionUID = -1_827_553_690_432_117_604L
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so no views are held after they are
     * destroyed.
     */
    private var _binding: FragmentContactBinding? = null
    /**
     * Throws when read outside that window, for example from a late callback.
     */
    private val binding get() = _binding!!

    private lateinit var extras: Extras

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are required; a fragment not made by newInstance fails here.
        extras = requireArguments().getSerializable(EXTRA_EXTRAS) as Extras
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentContactBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        binding.fragmentContactName.text = extras.name
        // Blank parts are dropped, and the postal code and village share a line; for example,
        // street "Main 1", postal code "" and village "Town" give "Main 1" and "Town" on two
        // lines.
        binding.fragmentContactAddress.text = listOf(
            extras.location,
            extras.street,
            listOf(extras.postalCode, extras.village).filter { it.isNotBlank() }.joinToString(" "),
            extras.district,
            extras.region,
            extras.areaName,
        ).filter { it.isNotBlank() }.joinToString("\n")

        // Hidden only when both coordinates are 0.0; a position with just one zero coordinate
        // still shows the button.
        binding.fragmentContactNavigate.isVisible = extras.latitude != 0.0 || extras.longitude != 0.0
        binding.fragmentContactNavigate.setOnClickListener {
            IntentUtils.navigateTo(it.context, extras.latitude, extras.longitude)
        }

        val links = extras.links
        // Uri.encode escapes spaces and characters such as + and # so the number survives in the
        // tel uri.
        setupLink(binding.fragmentContactPhone, links.phone) { Uri.parse("tel:" + Uri.encode(it)) }
        setupLink(binding.fragmentContactEmail, links.email) { Uri.parse("mailto:$it") }
        // The website and Facebook buttons share webUri, which adds https when no scheme is given.
        setupLink(binding.fragmentContactWebsite, links.website, ::webUri)
        setupLink(binding.fragmentContactFacebook, links.facebook, ::webUri)
    }

    /**
     * The button shows [value] and opens the uri made of it.
     */
    private fun setupLink(button: Button, value: String, uri: (String) -> Uri) {
        // A value of only whitespace counts as blank, so its button is hidden and gets no
        // listener.
        button.isVisible = value.isNotBlank()
        if (value.isNotBlank()) {
            // The same trimmed value is shown and used for the uri.
            button.text = value.trim()
            button.setOnClickListener { IntentUtils.view(it.context, uri(value.trim())) }
        }
    }

    /**
     * Addresses are often given without a scheme ("www.example.sk").
     */
    private fun webUri(address: String): Uri =
        Uri.parse(if (address.contains("://")) address else "https://$address")

    override fun onDestroyView() {
        // Cleared before super so the destroyed views can be released.
        _binding = null
        super.onDestroyView()
    }

    companion object {

        private const val EXTRA_EXTRAS = "sk.callevia.common.ExtraExtras"

        @JvmStatic
        fun newInstance(extras: Extras): ContactFragment =
            ContactFragment().apply {
                // Arguments survive fragment recreation, so the extras come back after a
                // configuration change or process death.
                arguments = Bundle().apply {
                    putSerializable(EXTRA_EXTRAS, extras)
                }
            }
    }
}
