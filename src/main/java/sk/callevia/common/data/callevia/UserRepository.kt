/*
 * Declares the user operations of the data layer: sign-in by email or with Google or Facebook
 * credentials, account creation and update, and reads and writes of a user's tracks and pois.
 * Every call suspends and returns a Resource, so callers check whether they got Success or Error.
 */
package sk.callevia.common.data.callevia

import java.util.Date

import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.User
import sk.callevia.common.data.callevia.model.UserPoi
import sk.callevia.common.data.callevia.model.UserTrack

interface UserRepository : CalleViaRepository {
    suspend fun signIn(email: String, password: String): Resource<User>

    suspend fun googleSignIn(googleId: String, googleToken: String): Resource<User>

    suspend fun facebookSignIn(fbId: String, fbToken: String): Resource<User>

    suspend fun createGoogleUser(
        firstName: String,
        lastName: String,
        email: String,
        googleId: String,
        googleToken: String
    ): Resource<User>

    suspend fun createFacebookUser(
        firstName: String,
        lastName: String,
        email: String,
        fbId: String,
        fbToken: String
    ): Resource<User>

    suspend fun create(
        firstName: String,
        nickName: String?,
        lastName: String,
        email: String,
        password: String,
        host: String
    ): Resource<User>

    /**
     * Only nickName and the three password fields may be null.
     */
    suspend fun update(
        id: Int,
        firstName: String,
        nickName: String?,
        lastName: String,
        email: String,
        password: String?,
        passwordNew: String?,
        passwordVerify: String?
    ): Resource<User>

    suspend fun user(id: Int): Resource<User>

    suspend fun updateLastLocation(
        id: Int,
        latitude: Double,
        longitude: Double
    ): Resource<User>

    /**
     * Paged reads start at page 1 with 100 items per page unless the caller chooses otherwise;
     * pois uses the same defaults.
     */
    suspend fun tracks(
        id: Int,
        page: Int = 1,
        size: Int = 100
    ): Resource<Pagination<UserTrack>>

    suspend fun pois(id: Int, page: Int = 1, size: Int = 100): Resource<Pagination<UserPoi>>

    /**
     * Unlike pois, this returns a plain list and takes no page arguments.
     */
    suspend fun allPois(id: Int): Resource<List<UserPoi>>

    /**
     * Only poiId, userId, the coordinates, altitude and accuracy are required. The track link,
     * creation time, track-end flag and poi mini id default to null.
     */
    suspend fun createUserPoi(
        poiId: Int,
        userId: Int,
        latitude: Double,
        longitude: Double,
        altitude: Int,
        accuracy: Int,
        trackId: Int? = null,
        createdAt: Date? = null,
        isTrackEnd: Boolean? = null,
        poiMiniId: Int? = null
    ): Resource<UserPoi>
}
