/*
 * Draws a row of star images followed by a vote label in a horizontal layout. The five stars and
 * the label are created once in init and kept; setRating only swaps each star's image and setVotes
 * only rewrites the label.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Five stars, of which the first `rating` are filled, followed by the vote count in brackets once
 * a caller sets one.
 */
class Rating @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val STARS = 5
    }

    private val stars: List<ImageView>
    private val votesView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        stars = (0 until STARS).map {
            ImageView(context).also { star ->
                star.setImageResource(android.R.drawable.star_off)
                addView(star, LayoutParams(size, size))
            }
        }
        votesView = TextView(context).also {
            // The gap before the label is a quarter of a star, so with 16 dp stars it is 4 dp.
            it.setPadding(size / 4, 0, 0, 0)
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        setRating(0)
    }

    /**
     * Values outside 0..5 fill no star or all of them.
     */
    fun setRating(rating: Int) {
        // A star is filled when its index is below the rating: rating 3 fills indices 0, 1 and 2
        // and leaves 3 and 4 empty.
        stars.forEachIndexed { index, star ->
            star.setImageResource(if (index < rating) android.R.drawable.star_on else android.R.drawable.star_off)
        }
    }

    fun setVotes(votes: Int) {
        votesView.text = "($votes)"
    }
}
