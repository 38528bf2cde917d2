/*
 * Holds the blocks of a POI's knowledge game for its screen; they are set once from the
 * constructor and nothing here changes them afterwards.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import sk.callevia.common.data.callevia.model.PoiBlock

/**
 * The blocks of a POI's knowledge game; a missing list shows as an empty game.
 */
class PoiGameActivityViewModel(application: Application, blocks: List<PoiBlock>?) : BaseViewModel(application) {

    private val _blocks = MutableLiveData(blocks ?: emptyList())
    val blocks: LiveData<List<PoiBlock>>
        get() = _blocks
}
