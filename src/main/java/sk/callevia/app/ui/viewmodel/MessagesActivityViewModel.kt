/*
 * The view model pages through a user's messages from the remote repository and publishes them as
 * LiveData, with each message flagged by whether a local reading-history row exists for its id.
 * The init block calls load, which resets the list and counters and fetches page 1 under the
 * general loader, while nextPage fetches the next page under the page loader and appends. The page
 * and totalPages counters are shared by both paths and advanced only by loadPage on success.
 * markAllAsRead and onMessageClick write reading-history rows and flip read flags, and a click
 * also emits a navigation intent chosen by entity type.
 */
package sk.callevia.app.ui.viewmodel

import android.app.Application
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import java.util.Date

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import sk.callevia.app.GoApplication
import sk.callevia.app.core.database.MessageReadingHistory
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.common.api.callevia.v1.inout.MessagesRequest
import sk.callevia.common.data.callevia.model.Message
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.addAllUnique
import sk.callevia.common.ui.adapter.MessageAdapter.MessageData
import sk.callevia.common.ui.util.Event
import sk.callevia.common.ui.viewmodel.BaseViewModel

/**
 * Both userId and appName are needed for any request; if either is null, every load only shows an
 * error.
 */
class MessagesActivityViewModel(
    application: Application,
    private val userId: Int?,
    private val appName: String?
) : BaseViewModel(application) {
    private val _messages = MutableLiveData<List<MessageData>>(listOf())
    val messages: LiveData<List<MessageData>> = _messages
    private val _pageLoader = MutableLiveData(false)
    val pageLoader: LiveData<Boolean>
        get() = _pageLoader
    private val _redirectTo = MutableLiveData<Event<Intent>>(null)
    val redirectTo: LiveData<Event<Intent>> = _redirectTo

    /**
     * Holds the number of the next page to request; it starts at 1 and grows by one after each
     * successful load.
     */
    @Volatile
    private var page = 1
    /**
     * The page count last reported by the server, or 1 when the response carries none.
     */
    @Volatile
    private var totalPages = 1
    /**
     * Only one fetch is tracked here, so a new load replaces any fetch still running.
     */
    private var job: Job? = null

    companion object {
        private const val PAGE_SIZE = 300
    }

    init {
        load()
    }

    /**
     * Cancels any running fetch first, so a late result from an earlier request cannot land on the
     * freshly cleared list.
     */
    fun load() {
        job?.cancel()
        _messages.value = listOf()
        page = 1
        totalPages = 1

        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                loadPage(1, false)
            }
        }
    }

    fun nextPage() {
        // Skips the call while a fetch is still running, so repeated triggers such as scrolling do
        // not stack requests or skip pages.
        if (job?.isActive == true) return

        job?.cancel()
        val pageForLoad = page
        // Example: after page 1 succeeds with pages = 1, page becomes 2, and 2 > 1 stops any
        // further request.
        if (pageForLoad > totalPages) return

        job = viewModelScope.launch {
            trackedCoroutineScope(_pageLoader) {
                loadPage(pageForLoad, true)
            }
        }
    }

    /**
     * With append false the loaded list replaces the current one, and with append true it is
     * merged into it.
     */
    private suspend fun loadPage(pageNumber: Int, append: Boolean) {
        if (userId == null || appName == null) {
            showError()
            return
        }

        val messageReadingHistoryDao = GoApplication.database.messageReadingHistoryDao()

        val request = MessagesRequest(userId, Date(), appName)
        val resource = repository.calleVia.message.all(
            pageNumber,
            PAGE_SIZE,
            request
        )

        when (resource) {
            is Resource.Success -> {
                totalPages = resource.data.pages ?: 1
                // Incrementing, rather than assigning pageNumber + 1, matches only because both
                // callers pass the current page value.
                page++

                val current = _messages.value

                // Messages without an id are dropped here because the read lookups below
                // dereference the id with !!.
                val newMessages = resource.data.data
                    .filter { message -> message.id != null }

                // When appending, merge new messages into the already loaded ones without duplicates
                val result = if (append && !current.isNullOrEmpty()) {
                    // Every merged entry gets its read flag fetched again from the DAO, not just
                    // the new ones, so reads recorded elsewhere show up too.
                    current.map { item -> item.message }.toMutableList().apply {
                        addAllUnique(
                            newMessages
                        )
                    }.map { msg ->
                        MessageData(
                            msg,
                            messageReadingHistoryDao.existsByMessageId(msg.id!!)
                        )
                    }
                } else {
                    // Used for the first page, or when nothing is loaded yet, even if append is
                    // true.
                    newMessages.map { msg ->
                        MessageData(
                            msg,
                            messageReadingHistoryDao.existsByMessageId(msg.id!!)
                        )
                    }
                }

                _messages.value = result
            }

            is Resource.Error -> {
                showError(message = resource.message, cause = resource.cause)
            }
        }
    }

    fun markAllAsRead() {
        val messageReadingHistoryDao = GoApplication.database.messageReadingHistoryDao()

        viewModelScope.launch {
            val current = _messages.value
            // With no list there is nothing to mark, so the DAO is never touched.
            if (current == null) {
                _messages.value = null
                return@launch
            }

            // A history row is inserted only where none exists, so earlier read timestamps stay
            // unchanged, and every item comes back flagged as read.
            val result = current.map { item ->
                if (!messageReadingHistoryDao.existsByMessageId(item.message.id!!)) {
                    messageReadingHistoryDao.insert(
                        MessageReadingHistory(
                            item.message.id!!,
                            Date()
                        )
                    )
                }

                MessageData(
                    item.message,
                    true,
                )
            }

            _messages.value = result
        }
    }

    fun onMessageClick(messageData: MessageData) {
        val messageReadingHistoryDao = GoApplication.database.messageReadingHistoryDao()

        viewModelScope.launch {
            // Same guard as in markAllAsRead: repeated clicks never create a second row for one
            // message.
            if (!messageReadingHistoryDao.existsByMessageId(messageData.message.id!!)) {
                messageReadingHistoryDao.insert(
                    MessageReadingHistory(
                        messageData.message.id!!,
                        Date()
                    )
                )
            }

            // Only entries whose id equals the clicked message's id are rebuilt; all others keep
            // their instance.
            _messages.value = _messages.value?.map { item ->
                if (item.message.id!! == messageData.message.id!!) {
                    MessageData(item.message, true)
                } else {
                    item
                }
            }

            // For the five listed entity types the message must carry an entityId, since it is
            // dereferenced with !!; any other type sets the value to null, so no navigation
            // follows.
            _redirectTo.value =
                when (messageData.message.entityType) {
                    Message.EntityType.ARTICLE -> Event(
                        AppIntentUtils.createGenericArticleIntent(
                            getApplication(),
                            messageData.message.entityId!!,
                            ""
                        )
                    )

                    Message.EntityType.EVENT -> Event(
                        AppIntentUtils.createGenericEventIntent(
                            getApplication(),
                            messageData.message.entityId!!,
                            ""
                        )
                    )

                    Message.EntityType.PLACE -> Event(
                        AppIntentUtils.createGenericPlaceIntent(
                            getApplication(),
                            messageData.message.entityId!!,
                            ""
                        )
                    )

                    Message.EntityType.TRACK -> Event(
                        AppIntentUtils.createGenericTrackIntent(
                            getApplication(),
                            messageData.message.entityId!!,
                            ""
                        )
                    )

                    Message.EntityType.CARAVAN -> Event(
                        AppIntentUtils.createGenericCaravanIntent(
                            getApplication(),
                            messageData.message.entityId!!,
                            ""
                        )
                    )

                    else -> null
                }
        }
    }
}
