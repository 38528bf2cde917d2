/*
 * Shows one photostory, passed in as a serializable argument, with a swipeable photo pager, title,
 * date, place, author, rating and comment count. The argument is handed to the view model's
 * factory, and onCreate calls visitPhotostory when it has an id. Once the view exists, observers
 * on the view model's photostory, rating, loader and message LiveData fill the layout. A rating
 * chosen in the bottom sheet arrives in onRated and goes to viewModel.rate. Returning from the
 * comment screen calls reloadRating. On back navigation after a rating, the current photostory is
 * posted as the RK_UPDATED fragment result. The screen is locked to portrait only while the
 * fragment is resumed.
 */
package sk.callevia.app.ui.fragment

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.core.text.parseAsHtml
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.text.DateFormat
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.databinding.FragmentPhotostoryDetailBinding
import sk.callevia.app.ui.fragment.viewmodel.PhotostoryDetailFragmentViewModel
import sk.callevia.common.data.callevia.model.Photo
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.ui.contract.Rate
import sk.callevia.common.ui.fragment.dialog.BottomSheetRatingDialogFragment
import sk.callevia.common.ui.util.IntentUtils
import sk.callevia.common.ui.util.SnackbarUtils
import sk.callevia.common.ui.util.onBackPressed
import sk.callevia.common.ui.util.replaceFragment
import sk.callevia.common.ui.util.showDialogFragment
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory

class PhotostoryDetailFragment : Fragment(), BottomSheetRatingDialogFragment.OnRated {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws if used
     * outside that window.
     */
    private var _binding: FragmentPhotostoryDetailBinding? = null
    private val binding get() = _binding!!

    /**
     * The factory receives the photostory argument, or null if it is missing or not a Photostory;
     * the lazy view model is first created in onCreate.
     */
    private val viewModel: PhotostoryDetailFragmentViewModel by viewModels {
        GenericViewModelFactory(
            requireActivity().application,
            arguments?.getSerializable(EXTRA_PHOTOSTORY) as? Photostory?
        )
    }

    /**
     * Created anew in each onCreateView and emptied in onDestroyView, so it is tied to the current
     * view.
     */
    private lateinit var adapter: ViewPagerAdapter

    /**
     * Held so the exact instance registered on the pager can be unregistered in onDestroyView.
     */
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val photostory = arguments?.getSerializable(EXTRA_PHOTOSTORY) as? Photostory

        // Skipped when the argument is missing or has no id.
        if (photostory?.id != null) {
            viewModel.visitPhotostory(javaClass.simpleName, photostory.id!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // FragmentStateAdapter(fragment) hosts its page fragments in this fragment's child
        // fragment manager.
        adapter = ViewPagerAdapter(this)
        _binding = FragmentPhotostoryDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The orientation lock lasts only while resumed; onPause sets it back to unspecified.
        activity?.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.setNavigationOnClickListener {
            // A result is posted only after a rating was made; the !! assumes the photostory has
            // loaded by then.
            if (viewModel.rated) {
                setFragmentResult(
                    RK_UPDATED,
                    bundleOf(EXTRA_PHOTOSTORY to viewModel.photostory.value!!)
                )
            }
            onBackPressed()
        }
        binding.toolbar.setOnMenuItemClickListener {
            // Shares the photostory's public URI; nothing happens if the photostory is not loaded
            // or the context is gone, and the click is reported as handled either way.
            if (it.itemId == R.id.menu_share) {
                viewModel.photostory.value
                    ?.getPublicUri(context ?: return@setOnMenuItemClickListener true)
                    ?.also { uri -> IntentUtils.shareUrl(context ?: return@also, uri.toString()) }
            }
            true
        }
        // Keeps the active dot in step with the visible page.
        pageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.fragmentPhotostoryDetailDots.setActiveDot(position)
            }
        }.also { callback -> binding.fragmentPhotostoryDetailPager.registerOnPageChangeCallback(callback) }
        binding.fragmentPhotostoryDetailPager.setAdapter(adapter)
        // Clips the profile image to its view outline, such as a rounded background shape.
        binding.fragmentPhotostoryDetailProfileImage.clipToOutline = true
        // The observers below use viewLifecycleOwner, so they stop at onDestroyView and are added
        // again for a new view.
        SnackbarUtils.observe(viewLifecycleOwner, viewModel.message, binding.root)
        initRating()
        initContent()
        initLoader()
    }

    override fun onPause() {
        super.onPause()
        activity?.requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onDestroyView() {
        // Detaches the adapter and page callback while the binding is still valid; after _binding
        // is cleared, binding would throw.
        binding.fragmentPhotostoryDetailPager.setAdapter(null)
        pageCallback?.also { callback ->
            binding.fragmentPhotostoryDetailPager.unregisterOnPageChangeCallback(callback)
        }
        adapter.setData(emptyList())
        _binding = null
        super.onDestroyView()
    }

    private fun initRating() {
        viewModel.rating.observe(viewLifecycleOwner) {
            binding.fragmentPhotostoryDetailRating.setRating(it.rating)
            binding.fragmentPhotostoryDetailRating.setVotes(it.votes)
        }
        // Ignored until the photostory has loaded; the HTML name is turned into plain text for the
        // dialog title, and the chosen value comes back through onRated.
        binding.fragmentPhotostoryDetailRating.setOnClickListener {
            val photostory = viewModel.photostory.value ?: return@setOnClickListener
            val title = getString(
                R.string.label_rate_of,
                photostory.name?.parseAsHtml()?.toString()
            )
            showDialogFragment(BottomSheetRatingDialogFragment.newInstance(title))
        }
    }

    private fun initContent() {
        // Null values are ignored, so the last shown content stays on screen.
        viewModel.photostory.observe(viewLifecycleOwner) {
            if (it != null) {
                setupTitle(it)
                setupComments(it)
                setupPlace(it)
                setupAuthor(it)
                setupPages(it)
            }
        }
    }

    private fun setupTitle(photostory: Photostory) {
        // Short date style in the default locale, computed in Photostory.TIME_ZONE rather than the
        // device zone.
        val formatter = DateFormat.getDateInstance(DateFormat.SHORT).also {
            it.timeZone = Photostory.TIME_ZONE
        }
        binding.fragmentPhotostoryDetailToolbarTitle.text = photostory.createdAt?.let { formatter.format(it) }
        binding.fragmentPhotostoryDetailTitle.text = photostory.name?.parseAsHtml()
    }

    private fun setupComments(photostory: Photostory) {
        // Counts only ratings with a non-blank comment; for comments "Nice", " " and null the
        // count is 1.
        val commentCount = photostory.ratings.orEmpty().count { !it.comment.isNullOrBlank() }
        binding.fragmentPhotostoryDetailComment.text =
            getString(R.string.label_to_comment_count, commentCount)
        // Opens the comment screen through the Rate contract; whatever it returns, the rating is
        // reloaded. Nothing happens if the photostory has no id.
        binding.fragmentPhotostoryDetailComment.setOnClickListener { v ->
            photostory.id?.also { id ->
                val title = (photostory.name ?: "").parseAsHtml().toString()
                rateLauncher.launch(
                    Rate.Request(
                        id,
                        photostory.javaClass,
                        title,
                        AppPreferences.getUser(v.context).id
                    )
                )
            }
        }
    }

    private fun setupPlace(photostory: Photostory) {
        val placeName = photostory.place?.name
        // Needs both a place id and a name; otherwise the place row is hidden and its text and
        // listener cleared, so nothing from an earlier photostory stays.
        if (photostory.place?.id != null && placeName != null) {
            // The parsed text is kept so its plain form can be passed to PlaceDetailFragment.
            val text = placeName.parseAsHtml().also {
                binding.fragmentPhotostoryDetailPlace.text = it
            }
            binding.fragmentPhotostoryDetailPlace.visibility = View.VISIBLE
            binding.fragmentPhotostoryDetailPlace.setOnClickListener {
                replaceFragment(
                    PlaceDetailFragment.newInstance(
                        photostory.place!!.id!!,
                        text.toString()
                    )
                )
            }
        } else {
            binding.fragmentPhotostoryDetailPlace.text = null
            binding.fragmentPhotostoryDetailPlace.visibility = View.GONE
            binding.fragmentPhotostoryDetailPlace.setOnClickListener(null)
        }
    }

    private fun setupAuthor(photostory: Photostory) {
        // The image starts hidden with no click action; it becomes visible only after Glide loads
        // it successfully.
        binding.fragmentPhotostoryDetailProfileImage.visibility = View.GONE
        binding.fragmentPhotostoryDetailProfileImage.setOnClickListener(null)
        if (photostory.user != null) {
            binding.fragmentPhotostoryDetailName.text = photostory.user!!.fullNameWithNickName
            // Cancels any earlier load into this view before a new one starts.
            Glide.with(this).clear(binding.fragmentPhotostoryDetailProfileImage)
            photostory.user!!.photoUri?.also { uri ->
                Glide.with(this)
                    .load(uri.toString())
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            binding.fragmentPhotostoryDetailProfileImage.visibility = View.VISIBLE
                            binding.fragmentPhotostoryDetailProfileImage.setOnClickListener {
                                v -> IntentUtils.openGallery(v.context, arrayOf(uri), 0, "")
                            }
                            // Returning false lets Glide still set the loaded drawable into the
                            // view.
                            return false
                        }

                        // Returning true means Glide does not notify the target of the failure, so
                        // the image just stays hidden.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean = true
                    })
                    .into(binding.fragmentPhotostoryDetailProfileImage)
            }
        } else {
            // With no user, the plain author name is shown and no profile image is shown.
            binding.fragmentPhotostoryDetailName.text = photostory.authorName
        }
    }

    private fun setupPages(photostory: Photostory) {
        // One page per photo that has an intro; with 5 photos, 2 of them with no intro, this gives
        // 3 pages and 3 dots, and the dots are hidden when there are none.
        val pages = photostory.photos.orEmpty().mapNotNull { it.intro }
        binding.fragmentPhotostoryDetailDots.setDotCount(pages.size)
        binding.fragmentPhotostoryDetailDotsContainer.visibility =
            if (pages.isEmpty()) View.GONE else View.VISIBLE
        (binding.fragmentPhotostoryDetailPager.adapter as? ViewPagerAdapter)?.setData(pages)
    }

    private fun initLoader() {
        viewModel.loader.observe(viewLifecycleOwner) {
            binding.fragmentPhotostoryDetailLoader.setLoading(it)
        }
    }

    /**
     * Callback from BottomSheetRatingDialogFragment; passes the chosen value on to the view model.
     */
    override fun onRated(rating: Int) {
        viewModel.rate(rating)
    }

    /**
     * Registered in a property initializer, so it exists before the fragment is created, as
     * registerForActivityResult requires.
     */
    private val rateLauncher: ActivityResultLauncher<Rate.Request> = registerForActivityResult(Rate()) {
        viewModel.reloadRating()
    }

    /**
     * Feeds the pager one PhotostoryDetailItemFragment per Photo.
     */
    class ViewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        private var photos = emptyList<Photo>()

        /**
         * The position comes from the pager and is below getItemCount, so the index is in range.
         */
        override fun createFragment(position: Int): PhotostoryDetailItemFragment =
            PhotostoryDetailItemFragment.newInstance(photos[position])

        override fun getItemCount(): Int =
            photos.size

        /**
         * Replaces the whole list and redraws every page instead of computing changes between
         * lists.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setData(photos: List<Photo>) {
            this.photos = photos
            notifyDataSetChanged()
        }
    }

    companion object {

        /**
         * Bundle key for the serialized Photostory, both in the arguments and in the RK_UPDATED
         * result.
         */
        const val EXTRA_PHOTOSTORY =
            "sk.callevia.app.ExtraPhotostory"

        /**
         * Request key for the result posted on back navigation after rating; other fragments
         * listen for it with setFragmentResultListener.
         */
        const val RK_UPDATED = "PhotostoryDetailFragment.Updated"

        /**
         * Builds the fragment with the photostory in its arguments, so the photostory is still
         * there when the system recreates the fragment.
         */
        @JvmStatic
        fun newInstance(photostory: Photostory): PhotostoryDetailFragment =
            PhotostoryDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_PHOTOSTORY, photostory)
                }
            }
    }

}
