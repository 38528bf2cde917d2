/*
 * Maps each user action to one api.v1 call, run on Dispatchers.IO and wrapped in resource. Sign-in
 * and account creation pass their arguments into request objects, while profile, tracks and POIs
 * send a field selection and paging through QueryParameters. userPoisQuery builds a fresh
 * selection on each call, so pois and allPois can set their paging without affecting each other.
 */
package sk.callevia.common.data.callevia

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.inout.CreateFacebookUserRequest
import sk.callevia.common.api.callevia.v1.inout.CreateGoogleUserRequest
import sk.callevia.common.api.callevia.v1.inout.CreateUserPoiRequest
import sk.callevia.common.api.callevia.v1.inout.CreateUserRequest
import sk.callevia.common.api.callevia.v1.inout.FacebookSignInRequest
import sk.callevia.common.api.callevia.v1.inout.GoogleSignInRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.api.callevia.v1.inout.SignInRequest
import sk.callevia.common.api.callevia.v1.inout.UpdateUserLastLocation
import sk.callevia.common.api.callevia.v1.inout.UpdateUserRequest
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.User
import sk.callevia.common.data.callevia.model.UserPoi
import sk.callevia.common.data.callevia.model.UserTrack

/**
 * Sign-in answers keep their HTTP status in the error: 401 means an unknown social account, 409
 * an account that already exists.
 */
class UserRepositoryImpl(
    override val api: CalleViaApi
) : UserRepository {

    override suspend fun signIn(email: String, password: String): Resource<User> = withContext(Dispatchers.IO) {
        resource { api.v1.auth(SignInRequest(email, password)) }
    }

    override suspend fun googleSignIn(googleId: String, googleToken: String): Resource<User> = withContext(Dispatchers.IO) {
        // googleId and googleToken travel together in one GoogleSignInRequest, and the Facebook
        // variant below has the same shape.
        resource { api.v1.authGoogle(GoogleSignInRequest(googleId, googleToken)) }
    }

    override suspend fun facebookSignIn(fbId: String, fbToken: String): Resource<User> = withContext(Dispatchers.IO) {
        resource { api.v1.authFacebook(FacebookSignInRequest(fbId, fbToken)) }
    }

    override suspend fun createGoogleUser(
        firstName: String,
        lastName: String,
        email: String,
        googleId: String,
        googleToken: String
    ): Resource<User> = withContext(Dispatchers.IO) {
        // Google and Facebook accounts are created with the social id and token next to the names
        // and email, and without a password.
        val request = CreateGoogleUserRequest(firstName, lastName, email, googleId, googleToken)
        resource { api.v1.createGoogleUser(request) }
    }

    override suspend fun createFacebookUser(
        firstName: String,
        lastName: String,
        email: String,
        fbId: String,
        fbToken: String
    ): Resource<User> = withContext(Dispatchers.IO) {
        val request = CreateFacebookUserRequest(firstName, lastName, email, fbId, fbToken)
        resource { api.v1.createFacebookUser(request) }
    }

    override suspend fun create(
        firstName: String,
        nickName: String?,
        lastName: String,
        email: String,
        password: String,
        host: String
    ): Resource<User> = withContext(Dispatchers.IO) {
        // nickName may be null, and host is passed into the request unchanged.
        val request = CreateUserRequest(firstName, nickName, lastName, email, password, host)
        resource { api.v1.createUser(request) }
    }

    override suspend fun update(
        id: Int,
        firstName: String,
        nickName: String?,
        lastName: String,
        email: String,
        password: String?,
        passwordNew: String?,
        passwordVerify: String?
    ): Resource<User> = withContext(Dispatchers.IO) {
        // The three password fields are nullable and passed as given, so a caller can send null
        // for all of them.
        val request = UpdateUserRequest(firstName, nickName, lastName, email, password, passwordNew, passwordVerify)
        resource { api.v1.updateUser(id, request) }
    }

    override suspend fun user(id: Int): Resource<User> = withContext(Dispatchers.IO) {
        // The selection limits the user to its profile fields, credit, discount card, the
        // social-login flag and the names of its roles.
        val params = QueryParameters().setProperties(
            "id",
            "email",
            "first_name",
            "last_name",
            "nick_name",
            "photo_file_name",
            "credit",
            "discount_card_id",
            "social_only_login",
            mapOf("roles" to listOf("name"))
        )
        resource { api.v1.user(id, params) }
    }

    override suspend fun updateLastLocation(id: Int, latitude: Double, longitude: Double): Resource<User> = withContext(Dispatchers.IO) {
        // Only latitude and longitude are sent, and the answer is read as a User.
        resource { api.v1.updateUserLastLocation(id, UpdateUserLastLocation(latitude, longitude)) }
    }

    override suspend fun tracks(id: Int, page: Int, size: Int): Resource<Pagination<UserTrack>> = withContext(Dispatchers.IO) {
        // Paging and the sort on start_created_at come first. Then come each record's start and
        // end times and a compact track with its POI markers.
        val params = QueryParameters(
            "page" to page,
            "records_per_page" to size,
            "sort" to "-start_created_at"
        ).setProperties(
            "id",
            "start_created_at",
            "end_created_at",
            mapOf("track" to listOf("id", "name", "length", "photo", "difficulty", "color", "color_hex", "file_name",
                mapOf("pois" to listOf("is_deleted", "poi_id", "color"))))
        )
        resource { api.v1.userTracks(id, params) }
    }

    override suspend fun pois(id: Int, page: Int, size: Int): Resource<Pagination<UserPoi>> = withContext(Dispatchers.IO) {
        val params = userPoisQuery()
        // page and records_per_page go onto the new QueryParameters that userPoisQuery has just
        // made, so the shared sort and selection are left as they are.
        params["page"] = page
        params["records_per_page"] = size
        resource { api.v1.userPois(id, params) }
    }

    override suspend fun allPois(id: Int): Resource<List<UserPoi>> = withContext(Dispatchers.IO) {
        val params = userPoisQuery()
        // allPages receives the query with 300 records per page and a block that loads one page.
        // The block uses the parameters it is given, not params itself.
        params["records_per_page"] = 300
        allPages(params) { api.v1.userPois(id, it) }
    }

    override suspend fun createUserPoi(
        poiId: Int,
        userId: Int,
        latitude: Double,
        longitude: Double,
        altitude: Int,
        accuracy: Int,
        trackId: Int?,
        createdAt: Date?,
        isTrackEnd: Boolean?,
        poiMiniId: Int?
    ): Resource<UserPoi> = withContext(Dispatchers.IO) {
        // userId is passed both inside the request and as the first argument of createUserPoi.
        // trackId, createdAt, isTrackEnd and poiMiniId may be null.
        val request = CreateUserPoiRequest(
            poiId,
            userId,
            latitude,
            longitude,
            altitude,
            accuracy,
            trackId,
            createdAt,
            isTrackEnd,
            poiMiniId
        )
        resource { api.v1.createUserPoi(userId, request) }
    }

    /**
     * Each record is sorted on created_at with a leading minus. It brings its POI with position
     * and color, plus the id, name and photo selections for place, event, track and caravan.
     */
    private fun userPoisQuery() = QueryParameters(
        "sort" to "-created_at"
    ).setProperties(
        "id",
        "poi_id",
        "poi_mini_id",
        "created_at",
        mapOf("poi" to listOf("id", "poi_id", "color", "latitude", "longitude",
            mapOf("place" to listOf("id", "name", "photo")),
            mapOf("event" to listOf("id", "name", "photo")),
            mapOf("track" to listOf("id", "name", "photo")),
            mapOf("caravan" to listOf("id", "name", "photo"))))
    )
}
