/*
 * Holds a POI and an optional title for a fragment, and exposes the POI and a play-enabled flag as
 * LiveData.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.ui.viewmodel.BaseViewModel

class MiniPoisFragmentViewModel(application: Application, private val title: String?, poi: Poi) :
    BaseViewModel(application) {


    private val _poi = MutableLiveData(poi)
    val poi: LiveData<Poi> = _poi

    private val _isPlayEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
    val isPlayEnabled: LiveData<Boolean> = _isPlayEnabled

    /**
     * Play is enabled only if at least one mini entry has both latitude and longitude. A null
     * list, or no such entry, gives false.
     */
    init {
        this._isPlayEnabled.value = poi.poiMinis?.any {
            it.latitude != null && it.longitude != null
        } ?: false
    }

    fun getTitle() = title
}
