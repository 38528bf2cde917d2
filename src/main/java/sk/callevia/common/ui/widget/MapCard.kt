/*
 * Fills and wires the card that describes one selected map item. The layout is inflated into the
 * card itself, and each child view is looked up once and kept in a field. Callers push content
 * through the properties and setters, and each one writes straight into its view. The optional
 * rows, the POI sign and the show-more button hide themselves when they have nothing to show.
 * Images load through Glide, with one drawable for loading, failure and a missing uri.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import java.net.URI
import sk.callevia.common.R
import sk.callevia.common.ui.util.PoiSign

/**
 * The card of the selected map item: image, POI sign, title, two subtitles, rating, text and
 * badges, with navigate, show-more and close actions. Rows whose text is null or blank are
 * hidden.
 */
class MapCard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = com.google.android.material.R.attr.materialCardViewStyle
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * Kotlin runs init blocks and property initializers in the order they are written, so the
     * layout has to be inflated here, above the fields; otherwise every findViewById below would
     * find nothing and the non-null fields would fail.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_map_card, this, true)
    }

    private val imageView: ImageView = findViewById(R.id.widget_map_card_image)
    private val poiView: Poi = findViewById(R.id.widget_map_card_poi)
    private val closeButton: View = findViewById(R.id.widget_map_card_close)
    private val titleView: TextView = findViewById(R.id.widget_map_card_title)
    private val subtitle1View: TextView = findViewById(R.id.widget_map_card_subtitle1)
    private val subtitle2View: TextView = findViewById(R.id.widget_map_card_subtitle2)
    private val ratingView: Rating = findViewById(R.id.widget_map_card_rating)
    private val textView: TextView = findViewById(R.id.widget_map_card_text)
    private val badgeLayout: BadgeLayout = findViewById(R.id.widget_map_card_badges)
    private val navigateButton: View = findViewById(R.id.widget_map_card_navigate)
    private val showMoreButton: View = findViewById(R.id.widget_map_card_show_more)

    /**
     * Unlike the other text rows, the title stays visible when it is null or blank; only its text
     * changes.
     */
    var title: String? = null
        set(value) {
            field = value
            titleView.text = value
        }

    var subtitle1: String? = null
        set(value) {
            field = value
            setRow(subtitle1View, value)
        }

    var subtitle2: String? = null
        set(value) {
            field = value
            setRow(subtitle2View, value)
        }

    var text: String? = null
        set(value) {
            field = value
            setRow(textView, value)
        }

    /**
     * A blank value such as a single space is still written to the view, but the row is hidden, so
     * it takes no space in the card.
     */
    private fun setRow(view: TextView, value: String?) {
        view.text = value
        view.isVisible = !value.isNullOrBlank()
    }

    fun setRating(rating: Int) {
        ratingView.setRating(rating)
    }

    fun setVotes(votes: Int) {
        ratingView.setVotes(votes)
    }

    /**
     * A null uri, or one that fails to load, shows the fallback image.
     */
    fun setImageUri(uri: URI?) {
        // Glide shows the fallback drawable while loading (placeholder), when loading fails
        // (error) and when the model is null (fallback), so a missing or broken uri never leaves
        // the image empty.
        Glide.with(imageView)
            .load(uri?.toString())
            .placeholder(R.drawable.image_fallback)
            .error(R.drawable.image_fallback)
            .fallback(R.drawable.image_fallback)
            .centerCrop()
            .into(imageView)
    }

    /**
     * The sign is hidden when there is no number or the number is 0.
     */
    fun setPoi(number: Int?, sign: PoiSign?) {
        poiView.number = number
        poiView.sign = sign
        poiView.isVisible = number != null && number != 0
    }

    fun addBadge(content: Badge.Content): Badge = badgeLayout.addBadge(content)

    fun removeBadges() {
        badgeLayout.removeBadges()
    }

    /**
     * With a null listener the show-more button is hidden.
     */
    fun setOnShowMoreClickListener(listener: (() -> Unit)?) {
        if (listener == null) {
            showMoreButton.setOnClickListener(null)
        } else {
            showMoreButton.setOnClickListener { listener() }
        }
        // Visibility follows the listener, so a later call with a listener shows the button again.
        showMoreButton.isVisible = listener != null
    }

    /**
     * Each call replaces the earlier listener; the card never hides this button or the close
     * button.
     */
    fun setOnNavigateClickListener(listener: () -> Unit) {
        navigateButton.setOnClickListener { listener() }
    }

    fun setOnCloseClickListener(listener: () -> Unit) {
        closeButton.setOnClickListener { listener() }
    }
}
