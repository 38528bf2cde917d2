/*
 * Gives every screen view model the shared repository, a loader flag and a one-time message
 * stream, plus two kinds of fire-and-forget reports to the server. Errors go from showError into
 * report, which drops cancellations, logs through logError and posts the text for
 * SnackbarUtils.observe to show; visits go from the visitX methods through visitRequest into
 * sendVisit. All LiveData here is set through value, so callers must be on the main thread, as
 * viewModelScope coroutines are.
 */
package sk.callevia.common.ui.viewmodel

import android.app.Application
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import sk.callevia.common.R
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.CommonPreferences
import sk.callevia.common.api.GoogleApi
import sk.callevia.common.api.callevia.v1.inout.MobileLogRequest
import sk.callevia.common.api.callevia.v1.inout.MobileVisitRequest
import sk.callevia.common.data.RepositoryManager
import sk.callevia.common.ui.util.Event
import sk.callevia.common.util.cache.TrackDataCache

/**
 * Base of the screens' view models: the loader and the one-time messages a screen shows, error
 * reporting to the server's mobile log, and the visit records of the screens.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The application's shared manager; the first call anywhere builds it with these APIs.
     */
    val repository: RepositoryManager = RepositoryManager.getInstance(
        CalleViaApi.getInstance(application),
        GoogleApi.getInstance(application),
        TrackDataCache.getInstance(application),
    )

    /**
     * Protected so subclasses can hand it to trackedCoroutineScope; it starts false, so nothing
     * shows as loading before the first call.
     */
    protected val _loader = MutableLiveData(false)
    val loader: LiveData<Boolean>
        get() = _loader

    /**
     * Wrapped in Event so a text is shown once, although LiveData hands its last value to every
     * new observer.
     */
    private val _message = MutableLiveData<Event<String>>()
    val message: LiveData<Event<String>>
        get() = _message

    fun setLoader(loading: Boolean) {
        _loader.value = loading
    }

    /**
     * Runs [block] with [loader] set to true, and sets it back to false when the block ends,
     * fails or is cancelled.
     */
    protected suspend fun trackedCoroutineScope(
        loader: MutableLiveData<Boolean>,
        block: suspend CoroutineScope.() -> Unit,
    ) {
        loader.value = true
        try {
            // coroutineScope returns only after every child launched inside the block has
            // finished, so the loader stays on for them too. The flag is not a counter: two
            // overlapping calls on the same LiveData turn it off when the first of them ends.
            coroutineScope(block)
        } finally {
            loader.value = false
        }
    }

    /**
     * Without [args] the text is taken as it is, so a '%' in it needs no escaping.
     */
    fun getString(@StringRes id: Int, vararg args: Any?): String =
        if (args.isEmpty()) getApplication<Application>().getString(id)
        else getApplication<Application>().getString(id, *args)

    fun showMessage(@StringRes id: Int) {
        _message.value = Event(getString(id))
    }

    /**
     * Shows the generic error.
     */
    fun showError() {
        showError(R.string.error_api)
    }

    /**
     * Only posts the text; unlike the forms that take a message or cause, it writes nothing to the
     * device log or the server.
     */
    fun showError(@StringRes id: Int) {
        _message.value = Event(getString(id))
    }

    /**
     * A null cause is never a cancellation, so this form always logs and shows.
     */
    fun showError(@StringRes id: Int, message: String?) {
        showError(id, message, null)
    }

    /**
     * Shows the text [id] and logs [message] and [cause]. A cancelled call is no error and shows
     * nothing.
     */
    fun showError(@StringRes id: Int, message: String?, cause: Throwable?) {
        // The resource text goes to the screen, while message and cause are what gets logged.
        report(getString(id), message, cause)
    }

    /**
     * Shows [message], or the generic error when there is no message, and logs both with
     * [cause]. A cancelled call is no error and shows nothing.
     */
    @JvmOverloads
    fun showError(message: String?, cause: Throwable? = null) {
        // A blank message falls back to the generic text but is still logged as it came:
        // showError("  ") shows error_api and logs the blank string.
        report(message?.takeIf { it.isNotBlank() } ?: getString(R.string.error_api), message, cause)
    }

    private fun report(text: String, message: String?, cause: Throwable?) {
        // On the JVM the coroutines' CancellationException is this same class, so a job cancelled
        // along with its screen reports nothing.
        if (cause is CancellationException) {
            return
        }
        // javaClass is the runtime class, so the tag is the concrete view model's name, such as
        // RatingsActivityViewModel.
        logError(javaClass.simpleName, message, cause)
        _message.value = Event(text)
    }

    /**
     * Writes the error to the device log and sends it to the server's mobile log.
     */
    fun logError(tag: String, message: String?, cause: Throwable?) {
        Log.e(tag, message, cause)
        // Device fields are read at call time; the stack trace is null when there is no cause.
        val request = MobileLogRequest(
            tag = tag,
            message = message,
            stackTrace = cause?.let { Log.getStackTraceString(it) },
            appVersion = appVersion(),
            osName = OS_NAME,
            osVersion = Build.VERSION.RELEASE,
            deviceModel = Build.MODEL,
            deviceBrand = Build.BRAND,
            userId = userId(),
        )
        // The result of create is not looked at, so a failed send stays silent and never comes
        // back into logError; the send is cancelled if the view model is cleared first.
        viewModelScope.launch {
            repository.calleVia.mobileLog.create(request)
        }
    }

    /**
     * Records that the screen [screen] was shown. The visitX forms also name the item it shows.
     */
    fun visit(screen: String) {
        sendVisit(visitRequest(screen))
    }

    /**
     * copy keeps every field built by visitRequest and adds only the entity name and its id; the
     * other visitX methods differ only in that name.
     */
    fun visitArticle(screen: String, id: Int) {
        sendVisit(visitRequest(screen).copy(entity = "article", entityId = id))
    }

    fun visitCaravan(screen: String, id: Int) {
        sendVisit(visitRequest(screen).copy(entity = "caravan", entityId = id))
    }

    fun visitEvent(screen: String, id: Int) {
        sendVisit(visitRequest(screen).copy(entity = "event", entityId = id))
    }

    fun visitGoTheme(screen: String, id: Int) {
        sendVisit(visitRequest(screen).copy(entity = "go_theme", entityId = id))
    }

    fun visitPhotostory(screen: String, id: Int) {
        sendVisit(visitRequest(screen).copy(entity = "photostory", entityId = id))
    }

    fun visitPlace(screen: String, id: Int) {
        sendVisit(visitRequest(screen).copy(entity = "place", entityId = id))
    }

    fun visitPoi(screen: String, id: Int) {
        sendVisit(visitRequest(screen).copy(entity = "poi", entityId = id))
    }

    fun visitTrack(screen: String, id: Int) {
        sendVisit(visitRequest(screen).copy(entity = "track", entityId = id))
    }

    private fun sendVisit(request: MobileVisitRequest) {
        viewModelScope.launch {
            repository.calleVia.mobileVisit.create(request)
        }
    }

    /**
     * Built anew for each visit, so locale and orientation are those at the moment of the call.
     */
    private fun visitRequest(screen: String): MobileVisitRequest {
        val application = getApplication<Application>()
        val configuration = application.resources.configuration
        val locale = Locale.getDefault()
        // smallestScreenWidthDp does not change with rotation: 600 and above counts as a tablet
        // and 599 as a phone, in either orientation.
        return MobileVisitRequest(
            appVersion = appVersion(),
            acceptLanguageCode = locale.language,
            countryCode = locale.country,
            osName = OS_NAME,
            osVersion = Build.VERSION.RELEASE,
            deviceType = if (configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP) "tablet" else "phone",
            deviceModel = Build.MODEL,
            deviceBrand = Build.BRAND,
            deviceOrientation =
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait",
            uuid = CommonPreferences.getDeviceId(application).toString(),
            userId = userId(),
            activityName = screen,
        )
    }

    private fun appVersion(): String? {
        val application = getApplication<Application>()
        // versionName may be null, hence the nullable result.
        return application.packageManager.getPackageInfo(application.packageName, 0).versionName
    }

    /**
     * Null while nobody is signed in.
     */
    private fun userId(): Int? =
        CommonPreferences.getAppUserId(getApplication()).takeIf { it != 0 }

    private companion object {
        const val OS_NAME = "android"
        const val TABLET_MIN_WIDTH_DP = 600
    }
}
