/*
 * Holds a fixed list of tracks, sorted once at construction and exposed as LiveData. The sort key
 * is each name with its HTML parsed out, then converted with ascii.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.core.text.parseAsHtml
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.ui.viewmodel.BaseViewModel
import sk.callevia.common.util.ascii

class TracksListProvidedFragmentViewModel(
    application: Application,
    tracks: List<Track>
) : BaseViewModel(application) {
    private val _data = MutableLiveData(
        tracks.sortedWith { o1, o2 ->
            val s1 =
                o1.name.orEmpty().parseAsHtml().toString().ascii()
            val s2 =
                o2.name.orEmpty().parseAsHtml().toString().ascii()

            // Blank keys sort after all others; for example "Beta", "" and "Alpha" end up as
            // Alpha, Beta, then the blank one.
            when {
                s1.isBlank() && s2.isBlank() -> 0
                s1.isBlank() -> 1
                s2.isBlank() -> -1
                else -> s1.compareTo(s2)
            }
        }
    )

    val data: LiveData<List<Track>> = _data
}
