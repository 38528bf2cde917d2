package sk.callevia.common.api

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import java.util.UUID

/**
 * Holds all module values in one private preferences file, apart from getAppUserId, which reads
 * the default file.
 */
object CommonPreferences {

    private const val TAG = "CommonPreferences"

    private const val PREFERENCE_NAME = "sk.callevia.common_preferences"

    private const val PREF_DEVICE_TOKEN = "device_token"
    private const val PREF_STELLPLATZ_DEVICE_TOKEN = "stellplatz_device_token"
    private const val PREF_DEVICE_ID = "device_id"
    private const val PREF_MOBILE_TOKEN_ID = "mobile_token_id"

    /**
     * Get shared preferences for the common module.
     *
     * @param context The application context.
     * @return an instance of [SharedPreferences].
     */
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    /**
     * Get device token associated with this installation.
     *
     * @param context The application context.
     * @return device token or null if register has not been completed yet.
     */
    @JvmStatic
    fun getDeviceToken(context: Context): String? = getPreferences(context)
        .getString(PREF_DEVICE_TOKEN, null)

    /**
     * Set device token associated with this installation.
     *
     * @param context The application context.
     * @param token Device token associated with this installation.
     */
    @JvmStatic
    fun setDeviceToken(context: Context, token: String?) {
        // With commit = true the write finishes before returning. Passing null removes the key, so
        // getDeviceToken returns null again.
        getPreferences(context).edit(commit = true) {
            putString(PREF_DEVICE_TOKEN, token)
        }
    }

    /**
     * Get device token associated with this installation for Stellplatz app.
     *
     * @param context The application context.
     * @return device token or null if register has not been completed yet.
     */
    @JvmStatic
    fun getStellplatzDeviceToken(context: Context): String? = getPreferences(context)
        .getString(PREF_STELLPLATZ_DEVICE_TOKEN, null)

    /**
     * Set device token associated with this installation for Stellplatz app.
     *
     * @param context The application context.
     * @param token Device token associated with this installation.
     */
    @JvmStatic
    fun setStellplatzDeviceToken(context: Context, token: String?) {
        getPreferences(context).edit(commit = true) {
            putString(PREF_STELLPLATZ_DEVICE_TOKEN, token)
        }
    }

    /**
     * Get device id associated with this installation.
     *
     * Note: This result always has some value. A new ID is generated and stored
     * when none is saved or the saved one cannot be parsed.
     *
     * @param context The application context.
     * @return device id stored for this installation.
     */
    @JvmStatic
    fun getDeviceId(context: Context): UUID {
        val preferences = getPreferences(context)

        // Overwrites whatever is stored, so an unparsable value is replaced and later calls return
        // this same id.
        fun generateDeviceId(): UUID {
            // generate and store a new id
            return UUID.randomUUID().also { uuid ->
                preferences.edit(commit = true) {
                    putString(PREF_DEVICE_ID, uuid.toString())
                }
            }
        }

        val uuidString = preferences.getString(PREF_DEVICE_ID, null)
        // generate new id
        if (uuidString == null || uuidString.isBlank()) {
            return generateDeviceId()
        }
        // try to parse UUID from string
        return try {
            UUID.fromString(uuidString)
        } catch (exception: IllegalArgumentException) {
            // The malformed value is not kept; the new id below replaces it.
            Log.d(TAG, "Could not parse device id from preferences")
            generateDeviceId()
        }
    }

    /**
     * Get mobile token id associated with this installation.
     * Mobile token identifies user account on user's device in the backend.
     *
     * If this value is set to 0, then there is no token.
     *
     * @param context The application context.
     * @return mobile token id or 0 if there is no token.
     */
    fun getMobileTokenId(context: Context): Int = getPreferences(context)
        .getInt(PREF_MOBILE_TOKEN_ID, 0)

    /**
     * Set mobile token id associated with this installation.
     *
     * @param context The application context.
     * @param mobileTokenId Mobile token id for this installation.
     */
    fun setMobileTokenId(context: Context, mobileTokenId: Int) {
        // Storing 0 reads back the same as having no token.
        getPreferences(context).edit(commit = true) {
            putInt(PREF_MOBILE_TOKEN_ID, mobileTokenId)
        }
    }

    /**
     * Remove mobile token id associated with this installation.
     *
     * @param context The application context.
     */
    fun clearMobileTokenId(context: Context) {
        // Uses apply, unlike the setters: the disk write is asynchronous, but getMobileTokenId
        // returns 0 at once.
        getPreferences(context).edit {
            remove(PREF_MOBILE_TOKEN_ID)
        }
    }

    /**
     * Get users account profile id.
     *
     * @param context The application context.
     * @return user's account id or 0 if user is not logged in.
     */
    @JvmStatic
    internal fun getAppUserId(context: Context): Int {
        // Reads the app's default preferences, not PREFERENCE_NAME, so these values are not kept
        // in the same store as the values above.
        val defaultPref = PreferenceManager.getDefaultSharedPreferences(context)
        return defaultPref.getInt("profile_id", 0)
    }

}
