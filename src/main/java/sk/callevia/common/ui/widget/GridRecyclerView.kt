/*
 * Gives its grid layout manager a default, so screens only have to attach an adapter.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that lays its items out in a grid of three columns.
 */
class GridRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * The column count of the default GridLayoutManager.
         */
        private const val SPAN_COUNT = 3
    }

    /**
     * A layout manager given in the layout (app:layoutManager) is kept.
     */
    init {
        // The RecyclerView constructor has already applied app:layoutManager from attrs by the
        // time this runs, so the check sees it.
        if (layoutManager == null) {
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
        }
    }
}
