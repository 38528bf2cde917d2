/*
 * Backs the account screen by holding the signed-in user, their messages with read flags, credit
 * QR lookups, and navigation and logout events as LiveData. Creating it runs loadData, which takes
 * the id of the user cached in AppPreferences and fetches the user and their messages in parallel
 * inside one tracked job. Read state lives in a local reading-history table, and
 * updateMessageReadings, markAllMessagesAsRead and onMessageClick bring the in-memory list in line
 * with it. loadCreditQr uses the same job field as loadData, so only one of them runs at a time,
 * and it falls back to a credit-log lookup when the code is not found. logOut runs on its own job.
 */
package sk.callevia.app.ui.fragment.viewmodel

import android.app.Application
import android.content.Intent
import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import java.io.Serializable
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

import sk.callevia.app.GoApplication
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.core.database.MessageReadingHistory
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.common.api.callevia.v1.inout.MessagesRequest
import sk.callevia.common.api.callevia.v1.inout.UpdateMobileTokenRequest
import sk.callevia.common.data.callevia.model.CreditLog
import sk.callevia.common.data.callevia.model.CreditQr
import sk.callevia.common.data.callevia.model.Message
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.User
import sk.callevia.common.data.callevia.model.isNotFound
import sk.callevia.common.ui.util.Event
import sk.callevia.common.ui.viewmodel.BaseViewModel

class AccountFragmentViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Used by loadData and loadCreditQr, and checked by updateMessageReadings; while it is active,
     * a new call to either loader returns without starting anything.
     */
    private var job: Job? = null
    /**
     * Kept apart from job so a running data load never blocks logging out, and repeated logout
     * taps while one is active are ignored.
     */
    private var logOutJob: Job? = null

    /**
     * Seeded synchronously from stored preferences so loadData, called from init, can read
     * user.value at once.
     */
    private val _user = MutableLiveData<AppPreferences.User?>(AppPreferences.getUser(application))
    val user: LiveData<AppPreferences.User?>
        get() = _user

    /**
     * Null means not loaded yet; an empty list means the fetch failed.
     */
    private val _messages = MutableLiveData<List<MessageData>?>(null)
    val messages: LiveData<List<MessageData>?>
        get() = _messages

    private val _hasMoreMessages = MutableLiveData(false)
    val hasMoreMessages: LiveData<Boolean>
        get() = _hasMoreMessages

    /**
     * Wrapped in Event so each redirect is consumed once; a null value means nothing to open.
     */
    private val _redirectTo = MutableLiveData<Event<Intent?>?>(null)
    val redirectTo: LiveData<Event<Intent?>?>
        get() = _redirectTo

    private val _userModel = MutableLiveData<User?>(null)
    val userModel: LiveData<User?>
        get() = _userModel

    /**
     * Starts as an Event with a null payload, so observers must ignore a null credit QR.
     */
    private val _onCreditQrLoaded = MutableLiveData<Event<CreditQr?>>(Event(null))
    val onCreditQrLoaded: LiveData<Event<CreditQr?>>
        get() = _onCreditQrLoaded

    private val _onCreditLogLoaded = MutableLiveData<Event<CreditLog?>>(Event(null))
    val onCreditLogLoaded: LiveData<Event<CreditLog?>>
        get() = _onCreditLogLoaded

    private val _loggedOut = MutableLiveData<Event<Boolean?>>(Event(null))
    val loggedOut: LiveData<Event<Boolean?>>
        get() = _loggedOut

    init {
        loadData()
    }

    /**
     * Returns early while a previous load or QR lookup is still active; otherwise it starts a
     * fresh job.
     */
    fun loadData() {
        if (job != null) {
            if (job!!.isActive)
                return
            job!!.cancel()
        }

        // The non-null assertion throws if no user is stored in preferences; an id of 0 is treated
        // as no valid user.
        val userId = user.value!!.id
        if (userId == 0) {
            showError(message = "Invalid user to show")
            return
        }

        // Both requests run as concurrent children, and joinAll keeps the tracked scope open until
        // both finish.
        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                listOf(
                    launch {
                        loadUserAsync(userId)
                    },
                    launch {
                        loadMessagesAsync(userId)
                    }
                ).joinAll()
            }
        }
    }

    /**
     * Accepts the response only when id and email are present and isValid passes. Roles without a
     * name are dropped, and a missing credit becomes 0.
     */
    private suspend fun loadUserAsync(id: Int) {
        when (val response = repository.calleVia.user.user(id)) {
            is Resource.Success -> {
                val user = response.data
                if (user.id != null && user.email != null && user.isValid()) {
                    val preferencesUser = AppPreferences.User(
                        id = user.id!!,
                        firstName = user.firstName,
                        lastName = user.lastName,
                        email = user.email!!,
                        roles = user.roles?.mapNotNull { it.name } ?: emptyList(),
                        photoFileName = user.photoFileName,
                        credit = user.credit ?: 0,
                        discountCardId = user.discountCardId
                    )

                    // Persisted before being published, so a later instance seeded from
                    // preferences sees the refreshed user.
                    AppPreferences.setUser(getApplication<Application>(), preferencesUser)
                    _user.value = preferencesUser
                    _userModel.value = user
                } else {
                    showError(message = "Received invalid user response for id $id")
                }
            }
            is Resource.Error -> {
                showError(message = response.message, cause = response.cause)
            }
        }
    }

    private suspend fun loadMessagesAsync(id: Int) {
        val dao = GoApplication.database.messageReadingHistoryDao()

        // Asks for up to 300 messages dated now for the given user and app name.
        when (val response =
            repository.calleVia.message.all(
                size = 300,
                request = MessagesRequest(
                    userId = id,
                    dateAt = Date(),
                    appName = "callevia"
                )
            )) {
            is Resource.Success -> {
                val messagesPage = response.data

                // Messages without an id are dropped because read state is looked up by id, and
                // later code asserts ids are non-null.
                val messages = messagesPage.data.filter { it.id != null}

                _messages.value = messages.map {
                    // One history lookup per message, run one after another.
                    val isRead = dao.existsByMessageId(it.id!!)
                    MessageData(message = it, isRead = isRead)
                }

                // The total record count is compared with 3, not with the page size: 5 records
                // gives true, while null counts as 0 and gives false.
                _hasMoreMessages.value = (messagesPage.records ?: 0) > 3
            }
            is Resource.Error -> {
                _messages.value = emptyList()
                _hasMoreMessages.value = false

                logError(javaClass.simpleName, "Error retrieving messages", response.cause)
            }
        }
    }

    /**
     * Skipped while a load or QR lookup is active, since that job may replace the list. Only
     * unread entries are checked again, so an entry already read never goes back to unread.
     */
    fun updateMessageReadings() {
        if (job != null && job!!.isActive)
            return

        val dao = GoApplication.database.messageReadingHistoryDao()
        viewModelScope.launch {
            // With no list loaded, nothing is queried and the value is set to null again.
            val messages = _messages.value ?: run {
                _messages.value = null
                return@launch
            }

            val updatedMessages = messages.map {
                if (!it.isRead) {
                    val isRead = dao.existsByMessageId(it.message.id!!)
                    MessageData(
                        it.message,
                        isRead
                    )
                } else
                    it
            }

            _messages.value = updatedMessages
        }
    }

    /**
     * A QR is usable only with id, credit and discount present; a deleted or expired one shows the
     * expired-code message instead of emitting the event.
     */
    fun loadCreditQr(uuid: UUID) {
        if (job != null) {
            if (job!!.isActive)
                return
            job!!.cancel()
        }

        job = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                when (val response = repository.calleVia.credit.creditQr(uuid)) {
                    is Resource.Success -> {
                        val credit = response.data
                        if (credit.id != null && credit.credit != null && credit.discount != null) {
                            if (credit.isDeleted || credit.isExpired)
                                showError(R.string.message_expired_qr_code)
                            else
                                _onCreditQrLoaded.value = Event(credit)
                        } else
                            showError(message = "Received invalid credit detail for id $uuid")
                    }
                    is Resource.Error -> {
                        // A code unknown as a credit QR is looked up as a credit log
                        if (response.isNotFound())
                            // Runs inside the same tracked scope and job, so the loader and the
                            // job guard also cover this second lookup.
                            loadCreditLog(uuid)
                        else
                            showError(message = response.message, cause = response.cause)
                    }
                }
            }
        }
    }

    /**
     * Rejects a log that is deleted, expired or already validated. If the code is unknown here
     * too, the invalid-code message is shown, so a code missing from both endpoints ends there.
     */
    private suspend fun loadCreditLog(code: UUID) {
        when (val response = repository.calleVia.credit.creditLog(code)) {
            is Resource.Success -> {
                val creditLog = response.data
                if (creditLog.id != null && creditLog.credit != null && creditLog.discount != null) {
                    if (creditLog.isDeleted ||
                        creditLog.isExpired ||
                        creditLog.isValidated
                    ) {
                        showError(R.string.message_expired_qr_code)
                    } else
                        _onCreditLogLoaded.value = Event(creditLog)
                } else
                    showError(message = "Received invalid credit log for id $code")
            }
            is Resource.Error -> {
                if (response.isNotFound())
                    showError(R.string.message_invalid_qr_code)
                else
                    showError(message = response.message, cause = response.cause)
            }
        }
    }

    /**
     * Clears the stored user first, then sends a token update with a null token and the device
     * language. The response is not inspected before loggedOut emits true.
     */
    fun logOut() {
        if (logOutJob != null) {
            if (logOutJob!!.isActive)
                return
            logOutJob!!.cancel()
        }

        logOutJob = viewModelScope.launch {
            trackedCoroutineScope(_loader) {
                AppPreferences.logOutUser(getApplication<Application>())

                val lang = Locale.getDefault().language
                val empty = UpdateMobileTokenRequest(null, lang)

                repository.calleVia.mobileToken.updateOrIgnore(empty)

                _loggedOut.value = Event(true)
            }
        }
    }

    /**
     * Adds a history row stamped with the current date for every message that lacks one, then
     * marks every entry read. Ids are non-null because loadMessagesAsync filtered out messages
     * without one.
     */
    fun markAllMessagesAsRead() {
        val dao = GoApplication.database.messageReadingHistoryDao()
        viewModelScope.launch {
            val messages = _messages.value ?: run {
                _messages.value = null
                return@launch
            }

            val updatedMessages = messages.map {
                val id = it.message.id!!
                if (!dao.existsByMessageId(id)) {
                    dao.insert(
                        MessageReadingHistory(
                            messageId = id,
                            readAt = Date()
                        )
                    )
                }

                MessageData(
                    it.message,
                    isRead = true
                )
            }

            _messages.value = updatedMessages
        }
    }

    /**
     * Records the message as read, updates the matching list entry, then builds a redirect for its
     * entity type.
     */
    fun onMessageClick(message: Message) {
        val dao = GoApplication.database.messageReadingHistoryDao()
        viewModelScope.launch {
            val id = message.id!!
            if (!dao.existsByMessageId(id)) {
                dao.insert(
                    MessageReadingHistory(
                        messageId = id,
                        readAt = Date()
                    )
                )
            }

            // Entries are matched by id; if no list is loaded, the value stays null.
            _messages.value = _messages.value?.map {
                if (it.message.id == message.id)
                    MessageData(
                        it.message,
                        isRead = true
                    )
                else
                    it
            }

            // Each of the five handled types needs a non-null entityId and passes an empty title.
            // Any other type yields null, which is stored as null rather than as an Event.
            _redirectTo.value =
                when (message.entityType) {
                    Message.EntityType.ARTICLE ->
                        AppIntentUtils.createGenericArticleIntent(
                            getApplication<Application>(),
                            id = message.entityId!!,
                            title = ""
                        )
                    Message.EntityType.PLACE ->
                        AppIntentUtils.createGenericPlaceIntent(
                            getApplication<Application>(),
                            id = message.entityId!!,
                            title = ""
                        )
                    Message.EntityType.EVENT ->
                        AppIntentUtils.createGenericEventIntent(
                            getApplication<Application>(),
                            id = message.entityId!!,
                            title = ""
                        )
                    Message.EntityType.TRACK ->
                        AppIntentUtils.createGenericTrackIntent(
                            getApplication<Application>(),
                            id = message.entityId!!,
                            title = ""
                        )
                    Message.EntityType.CARAVAN ->
                        AppIntentUtils.createGenericCaravanIntent(
                            getApplication<Application>(),
                            id = message.entityId!!,
                            title = ""
                        )
                    else -> null
                }?.let { Event(it) }
        }
    }

    /**
     * Sends nothing when no user is cached; the call is not tied to any job and its result is not
     * inspected.
     */
    fun updateLastLocation(location: Location) {
        viewModelScope.launch {
            val currentUser = _user.value ?: return@launch
            repository.calleVia.user.updateLastLocation(currentUser.id, location.latitude, location.longitude)
        }
    }

    /**
     * Pairs a message with its read flag. Updates always build new instances, so LiveData
     * observers receive a new list. The fixed serialVersionUID keeps the serialized form stable.
     */
    data class MessageData(
        val message: Message,
        val isRead: Boolean = false
    ) : Serializable {
        companion object {
            private const val serialVersionUID: Long = 8291276222728903626L
        }
    }
}
