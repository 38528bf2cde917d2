/*
 * Loads the chosen type of items once, from init, and turns areas and languages alike into Tag
 * values of id and name, so one list can show either. The picks live in selected, which starts
 * from the constructor and changes only through toggle and clear.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Tag
import sk.callevia.common.ui.PickItemsActivity

/**
 * The areas or languages to pick from, each as an id and a name, and the ids picked so far.
 */
class PickItemsActivityViewModel(
    application: Application,
    val type: PickItemsActivity.Type,
    selected: Set<Int>,
) : BaseViewModel(application) {

    /**
     * Null until the items arrive.
     */
    private val _items = MutableLiveData<List<Tag>?>(null)
    val items: LiveData<List<Tag>?>
        get() = _items

    private val _selected = MutableLiveData(selected)
    val selected: LiveData<Set<Int>>
        get() = _selected

    /**
     * Runs once per view model, so after a rotation the loaded items are reused rather than loaded
     * again.
     */
    init {
        load()
    }

    /**
     * Picks the item, or drops it when it is picked already.
     */
    fun toggle(id: Int) {
        val selected = _selected.value!!
        // With 3 and 8 picked, toggling 8 leaves 3, and toggling 4 then gives 3 and 4.
        _selected.value = if (id in selected) selected - id else selected + id
    }

    fun clear() {
        _selected.value = setOf()
    }

    private fun load() {
        viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                when (type) {
                    PickItemsActivity.Type.AREAS -> show(repository.calleVia.area.all()) { Tag(it.id, it.name) }
                    PickItemsActivity.Type.LANGUAGES -> show(repository.calleVia.language.all()) { Tag(it.id, it.name) }
                }
            }
        }
    }

    private fun <T> show(result: Resource<Pagination<T>>, toItem: (T) -> Tag) {
        // On error the message is shown and items stay null; the loader still goes off.
        when (result) {
            is Resource.Success -> _items.value = result.data.data.map(toItem)
            is Resource.Error -> showError(message = result.message, cause = result.cause)
        }
    }
}
