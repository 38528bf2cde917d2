/*
 * Shows a single photostory photo: the image, capped near half the screen height and loaded with
 * Glide, above its description rendered from HTML. The Photo comes from the arguments set by
 * newInstance and is replaced by any saved-state copy in onCreate. It is written back in
 * onSaveInstanceState so it survives recreation.
 */
package sk.callevia.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import sk.callevia.app.R
import sk.callevia.app.databinding.FragmentPhotostoryDetailItemBinding
import sk.callevia.common.data.callevia.model.Photo

class PhotostoryDetailItemFragment : Fragment() {

    private var _binding: FragmentPhotostoryDetailItemBinding? = null
    private val binding get() = _binding!!

    private var photo: Photo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let { readBundle(it) }
        // Read after the arguments so that a saved copy, stored under the same key, takes
        // precedence.
        savedInstanceState?.let { readBundle(it) }

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPhotostoryDetailItemBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Limit the image to about half of the screen height
        val layoutParams = binding.fragmentPhotostoryDetailItemImage.layoutParams as ConstraintLayout.LayoutParams
        // For a display 2000 px tall, the image may grow to at most 1040 px.
        layoutParams.matchConstraintMaxHeight = (view.context.resources.displayMetrics.heightPixels * 0.52).toInt()
        binding.fragmentPhotostoryDetailItemImage.layoutParams = layoutParams
        // Glide.with(this) binds the load to this fragment's lifecycle. When photo or its URI is
        // null, the chain yields null and the elvis branch sets the fallback drawable directly.
        photo?.getFullResUri("photo-stories")?.toString()?.let { url ->
            Glide.with(this)
                .load(url)
                .fallback(ContextCompat.getDrawable(view.context, R.drawable.image_fallback))
                .placeholder(ContextCompat.getDrawable(view.context, R.drawable.image_fallback))
                .into(binding.fragmentPhotostoryDetailItemImage)
        } ?: binding.fragmentPhotostoryDetailItemImage.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.image_fallback))
        // A missing description sets the text to null, which leaves the text view empty.
        binding.fragmentPhotostoryDetailItemText.text =
            photo?.description?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null) }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    private fun readBundle(bundle: Bundle) {
        // The safe cast gives null, rather than throwing, when the key is absent or holds another
        // type.
        photo = bundle.getSerializable(EXTRA_PHOTO) as? Photo
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored even when null, so a later readBundle of this state yields null as well.
        outState.putSerializable(EXTRA_PHOTO, photo)
    }

    companion object {
        private const val EXTRA_PHOTO = "sk.callevia.app.ExtraPhoto"

        @JvmStatic
        fun newInstance(photo: Photo): PhotostoryDetailItemFragment {
            val fragment = PhotostoryDetailItemFragment()
            fragment.arguments = bundleOf(EXTRA_PHOTO to photo)
            return fragment
        }
    }
}
