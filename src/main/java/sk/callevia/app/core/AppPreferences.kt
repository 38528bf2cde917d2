/*
 * Keeps the app's small persistent state in the default SharedPreferences file: the logged-in
 * user's profile, the chosen locality, the last map camera, a track record in progress and the
 * time of the last GPS resolution request. Each group has a reader that rebuilds a data class from
 * its keys, falling back to fixed defaults for missing keys. Each group also has a writer and, for
 * most groups, a remover; these change all of the group's keys in one editor so they land
 * together. Only setTrackRecord uses apply; every other write uses a synchronous commit whose
 * result is ignored.
 */
package sk.callevia.app.core

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.preference.PreferenceManager

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

import java.io.Serializable
import java.net.URI
import java.net.URISyntaxException
import java.util.Date
import java.util.Locale

object AppPreferences {
    /**
     * The string values are the keys actually stored on disk, so renaming one orphans the values
     * already saved under the old key.
     */
    private const val PREF_MAP_LATITUDE = "map_latitude"
    private const val PREF_MAP_LONGITUDE = "map_longitude"
    private const val PREF_MAP_ZOOM = "map_zoom"
    private const val PREF_MAP_TILT = "map_tilt"
    private const val PREF_MAP_BEARING = "map_bearing"
    private const val PREF_USER_ID = "profile_id"
    private const val PREF_USER_FIRST_NAME = "profile_first_name"
    private const val PREF_USER_LAST_NAME = "profile_last_name"
    private const val PREF_USER_EMAIL = "profile_email"
    private const val PREF_LOCALITY_ID = "locality_id"
    private const val PREF_LOCALITY_NAME = "locality_name"
    private const val PREF_LOCALITY_LATITUDE = "locality_latitude"
    private const val PREF_LOCALITY_LONGITUDE = "locality_longitude"
    private const val PREF_TRACK_RECORD_TRACK_ID = "track_record_track_id"
    private const val PREF_TRACK_RECORD_START_AT = "track_record_start_at"
    private const val PREF_TRACK_RECORD_START_LATITUDE = "track_record_start_latitude"
    private const val PREF_TRACK_RECORD_START_LONGITUDE = "track_record_start_longitude"
    private const val PREF_TRACK_RECORD_START_ALTITUDE = "track_record_start_altitude"
    private const val PREF_TRACK_RECORD_START_ACCURACY = "track_record_start_accuracy"
    private const val PREF_TRACK_RECORD_DISTANCE_TRAVELED = "track_record_distance_traveled"
    private const val PREF_USER_ROLES = "profile_roles"
    private const val PREF_USER_PHOTO_FILE_NAME = "profile_photo_file_name"
    private const val PREF_LAST_GPS_RESOLUTION_REQUEST = "permission_last_gps_resolution_request"
    private const val PREF_USER_CREDIT = "profile_user_credit"
    private const val PREF_USER_DISCOUNT_ID = "profile_discount_id"

    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences {
        // Every accessor goes through this one file, so all groups share one key namespace and
        // must keep their key strings distinct.
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    @JvmStatic
    fun isUserLoggedIn(context: Context): Boolean {
        // Reads the whole profile only to test the id; a missing id reads as 0, so both an absent
        // key and a stored 0 count as logged out.
        return getUser(context).id != 0;
    }

    @JvmStatic
    fun logOutUser(context: Context) {
        // Clears the profile and the locality in one commit. The camera position, track record and
        // GPS request time survive a logout.
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.remove(PREF_USER_ID)
        editor.remove(PREF_USER_FIRST_NAME)
        editor.remove(PREF_USER_LAST_NAME)
        editor.remove(PREF_USER_EMAIL)
        editor.remove(PREF_USER_ROLES)
        editor.remove(PREF_USER_PHOTO_FILE_NAME)
        editor.remove(PREF_USER_CREDIT)
        editor.remove(PREF_USER_DISCOUNT_ID)
        editor.remove(PREF_LOCALITY_ID)
        editor.remove(PREF_LOCALITY_NAME)
        editor.remove(PREF_LOCALITY_LATITUDE)
        editor.remove(PREF_LOCALITY_LONGITUDE)
        editor.commit()
    }

    @JvmStatic
    fun getUserId(context: Context) : Int {
        val preferences = getPreferences(context)
        return preferences.getInt(PREF_USER_ID, 0)
    }

    @JvmStatic
    fun getUser(context: Context) : User {
        val preferences = getPreferences(context)
        // Missing strings stay null except email, which becomes "", and roles, which are split
        // back from the comma-joined form written by setUser.
        return User(
                id = preferences.getInt(PREF_USER_ID, 0),
                firstName = preferences.getString(PREF_USER_FIRST_NAME, null),
                lastName = preferences.getString(PREF_USER_LAST_NAME, null),
                email = preferences.getString(PREF_USER_EMAIL, null) ?: "",
                roles = preferences.getString(PREF_USER_ROLES, null)?.split(",") ?: emptyList(),
                photoFileName = preferences.getString(PREF_USER_PHOTO_FILE_NAME, null),
                credit = preferences.getInt(PREF_USER_CREDIT, 0),
                discountCardId = preferences.getString(PREF_USER_DISCOUNT_ID, null)
        )
    }

    @JvmStatic
    fun setUser(context: Context, user: User) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        // For putString, a null value removes the key, so null optional fields are absent
        // afterwards and read back as null.
        editor.putInt(PREF_USER_ID, user.id)
        editor.putString(PREF_USER_FIRST_NAME, user.firstName)
        editor.putString(PREF_USER_LAST_NAME, user.lastName)
        editor.putString(PREF_USER_EMAIL, user.email)
        // Roles are flattened to one string, so a list of two roles, first "a" and second "b", is
        // stored as "a,b".
        editor.putString(PREF_USER_ROLES, user.roles.joinToString(separator = ","))
        editor.putString(PREF_USER_PHOTO_FILE_NAME, user.photoFileName)
        editor.putInt(PREF_USER_CREDIT, user.credit)
        editor.putString(PREF_USER_DISCOUNT_ID, user.discountCardId)
        editor.commit()
    }

    @JvmStatic
    fun getLocality(context : Context) : Locality {
        val preferences = getPreferences(context)
        // A negative stored id is clamped to 0, so -3 reads as 0. Missing coordinates read as 0.0.
        return Locality(
                id = preferences.getInt(PREF_LOCALITY_ID, 0).coerceAtLeast(0),
                name = preferences.getString(PREF_LOCALITY_NAME, null),
                latitude = preferences.getFloat(PREF_LOCALITY_LATITUDE, 0F).toDouble(),
                longitude = preferences.getFloat(PREF_LOCALITY_LONGITUDE, 0F).toDouble()
        )
    }

    @JvmStatic
    fun setLocality(context : Context, locality: Locality) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putInt(PREF_LOCALITY_ID, locality.id)
        editor.putString(PREF_LOCALITY_NAME, locality.name)
        // Coordinates are narrowed to Float, which keeps roughly seven significant digits, so a
        // latitude keeps about five decimal places.
        editor.putFloat(PREF_LOCALITY_LATITUDE, locality.latitude.toFloat())
        editor.putFloat(PREF_LOCALITY_LONGITUDE, locality.longitude.toFloat())
        editor.commit()
    }

    @JvmStatic
    fun getLastCameraPosition(context: Context): CameraPosition {
        val preferences = getPreferences(context)
        // Missing keys yield target (0, 0), zoom 15, tilt 0 and bearing 0. The constructor takes
        // target, zoom, tilt and bearing in that order.
        return CameraPosition(
                LatLng(
                        preferences.getFloat(PREF_MAP_LATITUDE, 0f).toDouble(),
                        preferences.getFloat(PREF_MAP_LONGITUDE, 0f).toDouble()
                ),
                preferences.getFloat(PREF_MAP_ZOOM, 15f),
                preferences.getFloat(PREF_MAP_TILT, 0f),
                preferences.getFloat(PREF_MAP_BEARING, 0f)
        )
    }

    @JvmStatic
    fun setLastCameraPosition(context: Context, position: CameraPosition) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        // Only the target is narrowed; zoom, tilt and bearing are already Float in CameraPosition.
        editor.putFloat(PREF_MAP_LATITUDE, position.target.latitude.toFloat())
        editor.putFloat(PREF_MAP_LONGITUDE, position.target.longitude.toFloat())
        editor.putFloat(PREF_MAP_ZOOM, position.zoom)
        editor.putFloat(PREF_MAP_TILT, position.tilt)
        editor.putFloat(PREF_MAP_BEARING, position.bearing)
        editor.commit()
    }

    @JvmStatic
    fun removeLastCameraPosition(context: Context) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.remove(PREF_MAP_LATITUDE)
        editor.remove(PREF_MAP_LONGITUDE)
        editor.remove(PREF_MAP_ZOOM)
        editor.remove(PREF_MAP_TILT)
        editor.remove(PREF_MAP_BEARING)
        editor.commit()
    }

    @JvmStatic
    fun setTrackRecord(context: Context, trackRecord: TrackRecord) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putInt(PREF_TRACK_RECORD_TRACK_ID, trackRecord.trackId)
        editor.putLong(PREF_TRACK_RECORD_START_AT, trackRecord.startAt)
        editor.putFloat(PREF_TRACK_RECORD_START_LATITUDE, trackRecord.startLat)
        editor.putFloat(PREF_TRACK_RECORD_START_LONGITUDE, trackRecord.startLng)
        editor.putFloat(PREF_TRACK_RECORD_START_ALTITUDE, trackRecord.startAlt)
        editor.putFloat(PREF_TRACK_RECORD_START_ACCURACY, trackRecord.startAcc)
        editor.putFloat(PREF_TRACK_RECORD_DISTANCE_TRAVELED, trackRecord.distanceTraveled)
        // apply updates the in-memory copy at once and writes to disk in the background. Readers
        // in the same process see the new values immediately, but no success result comes back.
        editor.apply()
    }

    @JvmStatic
    fun getTrackRecord(context: Context): TrackRecord {
        val preferences = getPreferences(context)
        // This always returns an object. With nothing stored, every field is zero, so an absent
        // record cannot be told apart from one saved with all zeros.
        return TrackRecord(
                trackId = preferences.getInt(PREF_TRACK_RECORD_TRACK_ID, 0),
                startAt = preferences.getLong(PREF_TRACK_RECORD_START_AT, 0L),
                startLat = preferences.getFloat(PREF_TRACK_RECORD_START_LATITUDE, 0f),
                startLng = preferences.getFloat(PREF_TRACK_RECORD_START_LONGITUDE, 0f),
                startAlt = preferences.getFloat(PREF_TRACK_RECORD_START_ALTITUDE, 0f),
                startAcc = preferences.getFloat(PREF_TRACK_RECORD_START_ACCURACY, 0f),
                distanceTraveled = preferences.getFloat(PREF_TRACK_RECORD_DISTANCE_TRAVELED, 0f)
        )
    }

    @JvmStatic
    fun removeTrackRecord(context: Context) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.remove(PREF_TRACK_RECORD_TRACK_ID)
        editor.remove(PREF_TRACK_RECORD_START_AT)
        editor.remove(PREF_TRACK_RECORD_START_LATITUDE)
        editor.remove(PREF_TRACK_RECORD_START_LONGITUDE)
        editor.remove(PREF_TRACK_RECORD_START_ALTITUDE)
        editor.remove(PREF_TRACK_RECORD_START_ACCURACY)
        editor.remove(PREF_TRACK_RECORD_DISTANCE_TRAVELED)
        editor.commit()
    }

    @JvmStatic
    fun getLastGpsResolutionRequest(context: Context): Date {
        val preferences = getPreferences(context)
        // With no stored value this is the epoch, time 0, so the first age check reports the
        // request as old.
        return Date(preferences.getLong(PREF_LAST_GPS_RESOLUTION_REQUEST, 0))
    }

    @JvmStatic
    fun updateLastGpsResolutionRequest(context: Context) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        // Stores the current wall-clock time in milliseconds.
        editor.putLong(PREF_LAST_GPS_RESOLUTION_REQUEST, Date().time)
        editor.commit()
    }

    @JvmStatic
    fun isLastGpsResolutionOld(context: Context): Boolean {
        val lastRequest = getLastGpsResolutionRequest(context)
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an Int. The test is strict, so
        // exactly one day is not yet old. If the clock is set back before the stored time, the
        // difference is negative and the result is false.
        return Date().time - lastRequest.time > 24 * 60 * 60 * 1000
    }

    /**
     * Id 0 is the value the readers treat as no logged-in user. email is non-null, unlike the name
     * fields.
     */
    data class User(
            val id : Int,
            val firstName: String?,
            val lastName: String?,
            val email: String,
            val roles : List<String> = emptyList(),
            val photoFileName: String? = null,
            val credit: Int = 0,
            val discountCardId: String? = null
    ) : Serializable {
        companion object {
            /**
             * ${'$'} inserts a literal dollar sign, so the tag reads AppPreferences$User.
             */
            private const val TAG = "AppPreferences${'$'}User"
            /**
             * An explicit serialVersionUID stops Java serialization from deriving one from the
             * class shape. Serialized copies then stay readable while the field layout is
             * unchanged.
             */
            private const val serialVersionUID = 5905905389154005358L
        }

        fun getFullName(): String {
            // Null parts become empty and trim drops the spare space. A first name with a null
            // last name yields just the first name, and both null yield "".
            return ("${firstName.orEmpty()} ${lastName.orEmpty()}").trim()
        }

        fun getInitials(): String {
            // Blank names are skipped. Otherwise the first character is taken as is, so a first
            // name "x" with a null last name gives "X".
            var result = ""
            if (!firstName.isNullOrBlank()) {
                // Locale.ROOT keeps the uppercasing independent of device-language rules such as
                // the Turkish dotted i.
                result += firstName.first().toString().uppercase(Locale.ROOT)
            }

            if (!lastName.isNullOrBlank()) {
                result += lastName.first().toString().uppercase(Locale.ROOT)
            }

            return result
        }

        fun getPhotoUri(): URI? {
            // The result is null when there is no file name or when the built string is not a
            // valid URI. For example, a file name containing a space throws URISyntaxException,
            // which is logged at debug level and swallowed.
            var result: URI? = null
            if (photoFileName != null) {
                try {
                    result = URI("https://media.example/assets/media/images/users/profile/${photoFileName}");
                } catch (ex: URISyntaxException) {
                    Log.d(TAG, "Exception while parsing uri", ex)
                }
            }

            return result
        }
    }

    /**
     * latitude and longitude are Double here but are stored as Float, so a save followed by a read
     * returns rounded values.
     */
    data class Locality(
            val id: Int,
            val name: String?,
            val latitude : Double,
            val longitude : Double
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 467771950734582185L
        }
    }

    /**
     * The position fields are Float and startAt is Long, which match the stored preference types
     * one to one.
     */
    data class TrackRecord(
            val trackId: Int,
            val startAt: Long,
            val startLat : Float,
            val startLng : Float,
            val startAlt : Float,
            val startAcc : Float,
            val distanceTraveled : Float
    ) : Serializable {
        companion object {
            private const val serialVersionUID = -837750299166447852L
        }
    }
}
