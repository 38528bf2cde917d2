/*
 * Backs the locality filter screen, which may also edit tags. Whether tags load is decided once,
 * from the filter given at construction; toggleTag needs the current filter to be a TaggedFilter,
 * since the cast throws ClassCastException otherwise.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.Tag
import sk.callevia.common.data.callevia.model.Village
import sk.callevia.common.ui.filter.LocalityFilter
import sk.callevia.common.ui.filter.TaggedFilter

/**
 * Edits the locality of a filter and, when the filter keeps tags, its tags. The tags to choose
 * from are loaded only for a TaggedFilter; otherwise they stay null.
 */
class LocalityFilterActivityViewModel(
    application: Application,
    defaultFilter: LocalityFilter,
    filter: LocalityFilter,
) : FilterActivityViewModel<LocalityFilter>(application, defaultFilter, filter) {

    /**
     * Declared above the init block, so it already exists when loadTags writes to it; it also
     * stays null after a failed load.
     */
    private val _tags = MutableLiveData<List<Tag>?>(null)
    val tags: LiveData<List<Tag>?>
        get() = _tags

    init {
        if (filter is TaggedFilter) {
            loadTags()
        }
    }

    /**
     * Null clears the locality.
     */
    fun setPosition(village: Village?) = change { it.withVillage(village) }

    /**
     * Adds the tag to the filter, or removes it when the filter has it already.
     */
    fun toggleTag(id: Int) = change {
        val filter = it as TaggedFilter
        // With tag ids 2 and 5, toggling 5 leaves 2, and toggling 7 then gives 2 and 7.
        filter.withTagIds(if (id in filter.tagIds) filter.tagIds - id else filter.tagIds + id)
    }

    private fun loadTags() {
        viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                // On error the message is shown and tags stay null; the loader goes off again
                // either way.
                when (val result = repository.calleVia.tag.all()) {
                    is Resource.Success -> _tags.value = result.data.data
                    is Resource.Error -> showError(message = result.message, cause = result.cause)
                }
            }
        }
    }
}
