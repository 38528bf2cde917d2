/*
 * Presents the detail page data for DetailInfoActivity. Every value is copied once from its Extras
 * into its own LiveData during construction. Nothing in the class writes to them afterwards, so
 * observers only ever receive these initial values.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.net.URI
import java.util.Date
import kotlin.Pair
import sk.callevia.common.data.callevia.model.Block
import sk.callevia.common.data.callevia.model.BlockParam
import sk.callevia.common.ui.DetailInfoActivity

class DetailInfoActivityViewModel(application: Application, extras: DetailInfoActivity.Extras) : BaseViewModel(application) {

    /**
     * Holds a URI, possibly null, taken as is from extras.introImageUri.
     */
    private val _introImageUrl = MutableLiveData(extras.introImageUri)
    val introImageUrl : LiveData<URI?>
        get() = _introImageUrl

    /**
     * The out projection lets one list carry blocks whose parameter types are different subtypes
     * of BlockParam.
     */
    private val _blocks = MutableLiveData(extras.blocks)
    val blocks : LiveData<List<Block<out BlockParam>>>
        get() = _blocks

    private val _perex = MutableLiveData(extras.perex)
    val perex : LiveData<String>
        get() = _perex

    private val _title = MutableLiveData(extras.title)
    val title : LiveData<String>
        get() = _title

    private val _transport = MutableLiveData(extras.transport)
    val transport : LiveData<String>
        get() = _transport

    private val _parking = MutableLiveData(extras.parking)
    val parking : LiveData<String>
        get() = _parking

    private val _payments = MutableLiveData(extras.payments)
    val payments : LiveData<String>
        get() = _payments

    private val _languages = MutableLiveData(extras.languages)
    val languages : LiveData<String>
        get() = _languages

    private val _accommodation = MutableLiveData(extras.accommodation)
    val accommodation : LiveData<String>
        get() = _accommodation

    private val _food = MutableLiveData(extras.food)
    val food : LiveData<String>
        get() = _food

    private val _suitableFor = MutableLiveData(extras.suitableFor)
    val suitableFor : LiveData<String>
        get() = _suitableFor

    private val _seasons = MutableLiveData(extras.seasons)
    val seasons : LiveData<String>
        get() = _seasons

    /**
     * Source name and URL are paired so that a single observer gets both together; either half may
     * be null.
     */
    private val _source = MutableLiveData(Pair(extras.sourceName, extras.sourceUrl))
    val source : LiveData<Pair<String?, String?>>
        get() = _source

    /**
     * Nullable, so observers must handle a missing modification date.
     */
    private val _modifiedAt = MutableLiveData(extras.modifiedAt)
    val modifiedAt : LiveData<Date?>
        get() = _modifiedAt
}
