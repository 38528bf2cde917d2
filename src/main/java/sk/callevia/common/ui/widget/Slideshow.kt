/*
 * Displays a swipeable, optionally self-advancing carousel of full-size images, loaded from URIs
 * through Glide or given as drawables. Images are kept in an ordered list, but only the current
 * one (plus the incoming one during a transition) sits in the container, and the neighbour getters
 * wrap around that list. Swipes and the main-thread autoplay timer both go through animateImages,
 * which runs a pair of translation animators whose listeners, once both have ended, drop the old
 * view and promote the new one. The animating flag blocks new transitions until then, and autoplay
 * pauses while the view is touched and stops when it is detached.
 */
package sk.callevia.common.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.IntDef
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.net.URI
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

import sk.callevia.common.R
import sk.callevia.common.databinding.WidgetSlideshowBinding

class Slideshow @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        /**
         * Minimum horizontal travel, in the pixel units MotionEvent reports, before a move counts
         * as a swipe.
         */
        private const val SWIPE_TOLERANCE = 75.0f

        @AnimationDirection
        private const val ANIMATION_TO_LEFT = -1

        @AnimationDirection
        private const val ANIMATION_NONE = 0

        @AnimationDirection
        private const val ANIMATION_TO_RIGHT = 1
    }

    /**
     * Source-retained, so it only lets lint check that direction arguments are one of the three
     * constants.
     */
    @IntDef(ANIMATION_TO_LEFT, ANIMATION_NONE, ANIMATION_TO_RIGHT)
    @Retention(AnnotationRetention.SOURCE)
    private annotation class AnimationDirection

    /**
     * Reports the outcome of loading only the first image added to an empty list; for drawables
     * only onResourceReady is ever called.
     */
    interface OnFirstImageLoadedListener {
        fun onResourceReady()
        fun onLoadFailed(error: Throwable?)
    }

    private val binding: WidgetSlideshowBinding = WidgetSlideshowBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Holds the current image and, during a transition, the incoming one; the other images live
     * only in imageViews.
     */
    private val slideshowContainer = binding.widgetSlideshowContainer

    private var autoplay = true
    /**
     * Delay between autoplay advances; the timeoutMillis attribute can override it.
     */
    private var timeoutMillis = 5000
    private val animationDuration = 800
    /**
     * Set while a transition runs and cleared by the animation listeners; swipes and autoplay
     * ticks are ignored or deferred while it is true.
     */
    @Volatile
    private var animating = false
    /**
     * Reference point of the current swipe; it moves to the latest position each time a swipe
     * fires, so one long drag can switch several images.
     */
    private var touchStartXValue = 0.0f
    private var touchStartYValue = 0.0f
    private val imageViews: MutableList<ImageView> = mutableListOf()
    private var currentImage: ImageView? = null
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null
    private val autoplayHandler = Handler(Looper.getMainLooper())
    private var firstImageLoadedListener: OnFirstImageLoadedListener? = null
    /**
     * Lazy so the runnable can reschedule itself by name; every branch reposts it, so the timer
     * keeps ticking until its callbacks are removed.
     */
    private val autoplayRunnable: Runnable by lazy {
        Runnable {
            // A transition in progress only postpones this tick by a full timeout.
            if (animating) {
                autoplayHandler.postDelayed(autoplayRunnable, timeoutMillis.toLong())
                return@Runnable
            }
            animating = true
            val currentImage = currentImage
            val nextImage = nextImage
            // With fewer than two images there is nothing to advance to, so the flag is released
            // and the tick is retried later.
            if (currentImage == null || nextImage == null) {
                autoplayHandler.postDelayed(autoplayRunnable, timeoutMillis.toLong())
                animating = false
            } else {
                animateImages(currentImage, nextImage, ANIMATION_TO_RIGHT)
                autoplayHandler.postDelayed(autoplayRunnable, timeoutMillis.toLong())
            }
        }
    }

    init {
        // Attributes set in XML override the defaults; absent ones keep the field values.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.Slideshow)
        autoplay = typedArray.getBoolean(R.styleable.Slideshow_autoplay, autoplay)
        timeoutMillis = typedArray.getInt(R.styleable.Slideshow_timeoutMillis, timeoutMillis)
        typedArray.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A single image needs no timer; images added later restart it through addImageView.
        if (autoplay && imageViews.size > 1) {
            startAutoplay()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoplay()
        cancelAnimations()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Any touch pauses autoplay; it resumes only on release or cancel, with the full timeout
        // starting over.
        stopAutoplay()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartXValue = event.x
                touchStartYValue = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchStartXValue = 0.0f
                touchStartYValue = 0.0f
                if (autoplay) {
                    startAutoplay()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Returning false while animating, or for short or mostly vertical moves, leaves
                // the move unconsumed.
                if (animating) return false

                val deltaX = event.x - touchStartXValue
                val deltaY = event.y - touchStartYValue
                // Mostly vertical drags are left alone, e.g. dx 40 with dy 60.
                if (abs(deltaY) > abs(deltaX)) return false

                // Example: down at x 100, move to x 180 gives dx 80 > 75, so the previous image is
                // shown and the start point becomes 180.
                if (abs(deltaX) > SWIPE_TOLERANCE) {
                    touchStartXValue = event.x
                    touchStartYValue = event.y
                } else {
                    return false
                }

                // A finger moving right reveals the previous image; moving left reveals the next.
                if (deltaX > 0.0f) {
                    showPreviousImage()
                } else {
                    showNextImage()
                }
            }
            else -> return false
        }

        return true
    }

    private fun showNextImage() {
        // Cancel still delivers onAnimationEnd to the listeners, so an interrupted switch is
        // completed before the neighbour is read from currentImage.
        cancelAnimations()
        animating = true
        val currentImage = currentImage
        val nextImage = nextImage
        if (currentImage == null || nextImage == null) {
            animating = false
            return
        }

        animateImages(currentImage, nextImage, ANIMATION_TO_RIGHT)
    }

    private fun showPreviousImage() {
        cancelAnimations()
        animating = true
        val currentImage = currentImage
        val previousImage = previousImage
        if (currentImage == null || previousImage == null) {
            animating = false
            return
        }

        animateImages(currentImage, previousImage, ANIMATION_TO_LEFT)
    }

    /**
     * Removing first keeps at most one pending tick, so repeated calls just restart the countdown.
     */
    private fun startAutoplay() {
        autoplayHandler.removeCallbacks(autoplayRunnable)
        autoplayHandler.postDelayed(autoplayRunnable, timeoutMillis.toLong())
    }

    private fun stopAutoplay() {
        autoplayHandler.removeCallbacks(autoplayRunnable)
    }

    /**
     * Completion is left to the animation listeners, which update currentImage and animating when
     * both animators end.
     */
    private fun animateImages(currentImage: ImageView, nextImage: ImageView, @AnimationDirection animationDirection: Int) {
        cancelAnimations()

        // No animation
        if (animationDirection == ANIMATION_NONE) {
            nextImage.visibility = VISIBLE
            nextImage.translationX = 0.0f
            slideshowContainer.addView(nextImage)
            currentImage.visibility = GONE
            slideshowContainer.removeView(currentImage)
            return
        }

        // Counts the two animators still running; the listener that brings it to zero finishes the
        // switch.
        val pendingAnimations = AtomicInteger(2)
        val translationX: Float
        val nextImageTranslationX: Float
        // Animate to the left
        if (animationDirection == ANIMATION_TO_RIGHT) {
            // Example with width 1000: the current image drifts to -300 while the next one, added
            // on top, slides from 1000 to 0.
            translationX = -0.3f * measuredWidth
            nextImageTranslationX = measuredWidth.toFloat()
            nextImage.visibility = VISIBLE
            nextImage.translationX = nextImageTranslationX
            slideshowContainer.addView(nextImage)
        } else { // Animate to the right
            // Reverse case with width 1000: the previous image is inserted beneath at -300 and
            // moves to 0 while the current image slides off to 1000, uncovering it.
            translationX = measuredWidth.toFloat()
            nextImageTranslationX = -0.3f * measuredWidth
            nextImage.visibility = VISIBLE
            nextImage.translationX = nextImageTranslationX
            slideshowContainer.addView(nextImage, 0)
        }

        // Both animators share duration and easing, so they move in step.
        showAnimator = ObjectAnimator.ofFloat(nextImage, TRANSLATION_X, 0.0f).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = animationDuration.toLong()
            addListener(ShowAnimationListener(pendingAnimations, currentImage, this@Slideshow, nextImage))
        }

        hideAnimator = ObjectAnimator.ofFloat(currentImage, TRANSLATION_X, translationX).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = animationDuration.toLong()
            addListener(HideAnimationListener(pendingAnimations, currentImage, this@Slideshow, nextImage))
        }

        showAnimator?.start()
        hideAnimator?.start()
    }

    /**
     * Nulling the references keeps a later cancel from touching finished animators.
     */
    private fun cancelAnimations() {
        showAnimator?.cancel()
        showAnimator = null

        hideAnimator?.cancel()
        hideAnimator = null
    }

    /**
     * Wraps around: with 3 images and the current one at index 2 this returns index 0. It is null
     * with fewer than two images or when the current image is not in the list, e.g. after
     * clearImages.
     */
    private val nextImage: ImageView?
        get() {
            if (imageViews.size <= 1) return null
            val currentImageIndex = imageViews.indexOf(currentImage)
            if (currentImageIndex == -1) return null
            return if (currentImageIndex == imageViews.size - 1) imageViews[0] else imageViews[currentImageIndex + 1]
        }

    /**
     * Mirror of nextImage: index 0 wraps to the last image.
     */
    private val previousImage: ImageView?
        get() {
            if (imageViews.size <= 1) return null
            val currentImageIndex = imageViews.indexOf(currentImage)
            if (currentImageIndex == -1) return null
            return if (currentImageIndex == 0) imageViews[imageViews.size - 1] else imageViews[currentImageIndex - 1]
        }

    /**
     * Images are added in list order, which is also the order the slideshow cycles through.
     */
    @Synchronized
    fun addImages(uris: List<URI>) {
        uris.forEach { addImage(it) }
    }

    @Synchronized
    fun addImage(uri: URI) {
        addImage(uri.toString())
    }

    @Synchronized
    fun addImage(uri: String) {
        val context = context
        val imageView = createImageView()
        var glide = Glide.with(context)
                .load(uri)
        // Checked before addImageView runs, so only the first image added to an empty list reports
        // to the listener.
        if (imageViews.isEmpty()) {
            glide = glide.addListener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    firstImageLoadedListener?.onResourceReady()
                    // Returning false lets Glide still put the drawable into the view.
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    firstImageLoadedListener?.onLoadFailed(e)
                    return false
                }
            })
        }
        // The fallback drawable shows while loading and on failure; loaded images fade in over 200
        // ms.
        glide.placeholder(ContextCompat.getDrawable(context, R.drawable.image_fallback))
                .error(R.drawable.image_fallback)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(imageView)
        addImageView(imageView)
    }

    @Synchronized
    fun addImage(drawable: Drawable) {
        val imageView = createImageView()
        imageView.setImageDrawable(drawable)

        // A drawable is already available, so success is reported at once when it is the first
        // image.
        if (firstImageLoadedListener != null && imageViews.isEmpty()) {
            firstImageLoadedListener?.onResourceReady()
        }
        addImageView(imageView)
    }

    @Synchronized
    fun clearImages() {
        // currentImage is nulled last, after cancelAnimations has let any interrupted listener
        // promote its image, so no stale reference survives.
        cancelAnimations()
        animating = false
        stopAutoplay()
        imageViews.clear()
        slideshowContainer.removeAllViews()

        currentImage = null
    }

    /**
     * Each image fills the container and ignores clicks and focus, so touches reach the Slideshow.
     */
    private fun createImageView(): ImageView {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.isClickable = false
        imageView.isFocusable = false
        imageView.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        )
        return imageView
    }

    private fun addImageView(imageView: ImageView) {
        imageViews.add(imageView)
        // Only the first image enters the container directly; later ones wait in the list, and
        // each addition restarts the autoplay countdown.
        if (imageViews.size == 1) {
            currentImage = imageView
            currentImage?.visibility = VISIBLE
            slideshowContainer.addView(currentImage)
        } else {
            if (autoplay) {
                startAutoplay()
            }
        }
    }

    /**
     * Must be set before the first image is added for it to receive that image's result.
     */
    fun setOnFirstImageLoadedListener(listener: OnFirstImageLoadedListener?) {
        firstImageLoadedListener = listener
    }

    // Finishes the switch once both the show and the hide animation have ended
    internal class ShowAnimationListener(
            private val pendingAnimations: AtomicInteger,
            private val currentImage: ImageView,
            private val slideshow: Slideshow,
            private val nextImage: ImageView
    ) : AnimatorListenerAdapter() {
        /**
         * Whichever animator of the pair ends second hides and detaches the old view, makes the
         * new one current and unblocks transitions.
         */
        override fun onAnimationEnd(animation: Animator) {
            if (pendingAnimations.decrementAndGet() == 0) {
                currentImage.visibility = GONE
                slideshow.slideshowContainer.removeView(currentImage)
                slideshow.currentImage = nextImage
                slideshow.animating = false
            }
        }
    }

    internal class HideAnimationListener(
            private val pendingAnimations: AtomicInteger,
            private val currentImage: ImageView,
            private val slideshow: Slideshow,
            private val nextImage: ImageView
    ) : AnimatorListenerAdapter() {
        /**
         * Same completion step as the show listener; the shared counter makes it run once per
         * transition.
         */
        override fun onAnimationEnd(animation: Animator) {
            if (pendingAnimations.decrementAndGet() == 0) {
                currentImage.visibility = GONE
                slideshow.slideshowContainer.removeView(currentImage)
                slideshow.currentImage = nextImage
                slideshow.animating = false
            }
        }
    }
}
