/*
 * Declares the Retrofit contract for the CalleVia v1 REST API. Each suspend method maps to one
 * HTTP call whose relative path is resolved against the base URL of the Retrofit instance that
 * creates the implementation, so that base URL must end with a slash for these paths to be
 * appended. List endpoints take a QueryParameters map whose entries become query-string pairs, and
 * most of them return a Pagination wrapper. Detail, create and update calls return the single
 * model, while delete and add-to-card calls return nothing. As suspend functions they must run
 * inside a coroutine, and a non-2xx status reaches the caller as a thrown HttpException rather
 * than as a returned value.
 */
package sk.callevia.common.api.callevia.v1

import java.util.UUID

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

import sk.callevia.common.api.callevia.v1.inout.AddArticleToFavoriteCardRequest
import sk.callevia.common.api.callevia.v1.inout.AddCaravanToFavoriteCardRequest
import sk.callevia.common.api.callevia.v1.inout.AddEventToFavoriteCardRequest
import sk.callevia.common.api.callevia.v1.inout.AddPlaceToFavoriteCardRequest
import sk.callevia.common.api.callevia.v1.inout.AddTrackToFavoriteCardRequest
import sk.callevia.common.api.callevia.v1.inout.AuthTokenRequest
import sk.callevia.common.api.callevia.v1.inout.ChargeCreditsRequest
import sk.callevia.common.api.callevia.v1.inout.CreateAttendanceRequest
import sk.callevia.common.api.callevia.v1.inout.CreateFacebookUserRequest
import sk.callevia.common.api.callevia.v1.inout.CreateFavoriteCardRequest
import sk.callevia.common.api.callevia.v1.inout.CreateGoogleUserRequest
import sk.callevia.common.api.callevia.v1.inout.CreateMobileTokenRequest
import sk.callevia.common.api.callevia.v1.inout.CreatePhotostoryRequest
import sk.callevia.common.api.callevia.v1.inout.CreatePointRequest
import sk.callevia.common.api.callevia.v1.inout.CreateRatingRequest
import sk.callevia.common.api.callevia.v1.inout.CreateUserPoiRequest
import sk.callevia.common.api.callevia.v1.inout.CreateUserRequest
import sk.callevia.common.api.callevia.v1.inout.CreditorChargeCreditsRequest
import sk.callevia.common.api.callevia.v1.inout.CreditorRedeemCreditsRequest
import sk.callevia.common.api.callevia.v1.inout.EmptyRequest
import sk.callevia.common.api.callevia.v1.inout.FacebookSignInRequest
import sk.callevia.common.api.callevia.v1.inout.GoogleSignInRequest
import sk.callevia.common.api.callevia.v1.inout.MobileLogRequest
import sk.callevia.common.api.callevia.v1.inout.MobileVisitRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.api.callevia.v1.inout.RatingCreatedResponse
import sk.callevia.common.api.callevia.v1.inout.SignInRequest
import sk.callevia.common.api.callevia.v1.inout.UpdateCreditRequest
import sk.callevia.common.api.callevia.v1.inout.UpdateFavoriteCardRequest
import sk.callevia.common.api.callevia.v1.inout.UpdateMobileTokenRequest
import sk.callevia.common.api.callevia.v1.inout.UpdatePhotostoryPhotoRequest
import sk.callevia.common.api.callevia.v1.inout.UpdatePhotostoryRequest
import sk.callevia.common.api.callevia.v1.inout.UpdateRatingRequest
import sk.callevia.common.api.callevia.v1.inout.UpdateUserLastLocation
import sk.callevia.common.api.callevia.v1.inout.UpdateUserRequest
import sk.callevia.common.data.callevia.model.Area
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.AuthToken
import sk.callevia.common.data.callevia.model.Brand
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Category
import sk.callevia.common.data.callevia.model.CreditLog
import sk.callevia.common.data.callevia.model.CreditLogCount
import sk.callevia.common.data.callevia.model.CreditQr
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.EventAttendee
import sk.callevia.common.data.callevia.model.FavoriteCard
import sk.callevia.common.data.callevia.model.GoTheme
import sk.callevia.common.data.callevia.model.Language
import sk.callevia.common.data.callevia.model.Message
import sk.callevia.common.data.callevia.model.MobileLog
import sk.callevia.common.data.callevia.model.MobileToken
import sk.callevia.common.data.callevia.model.MobileVisit
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Photostory
import sk.callevia.common.data.callevia.model.PhotostoryPhoto
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.data.callevia.model.Point
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Relations
import sk.callevia.common.data.callevia.model.Search
import sk.callevia.common.data.callevia.model.SearchHistory
import sk.callevia.common.data.callevia.model.Tag
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.User
import sk.callevia.common.data.callevia.model.UserPoi
import sk.callevia.common.data.callevia.model.UserTrack
import sk.callevia.common.data.callevia.model.Village
import sk.callevia.common.data.callevia.model.Weather

interface CalleViaApiServiceV1 {

    @GET("areas")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun areas(@QueryMap parameters: QueryParameters): Pagination<Area>

    @GET("articles")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun articles(@QueryMap parameters: QueryParameters): Pagination<Article>

    /**
     * The id is URL-encoded into the path and the map still applies. For example, article(5,
     * mapOf("lang" to "sk")) requests articles/5?lang=sk.
     */
    @GET("articles/{id}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun article(
        @Path("id") id: Int,
        @QueryMap parameters: QueryParameters
    ): Article

    @POST("auth/token")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun authToken(@Body authTokenRequest: AuthTokenRequest): AuthToken

    /**
     * This follows the same paged-list pattern as areas; the decoded Pagination is generic over
     * the element model.
     */
    @GET("brands")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun brands(@QueryMap parameters: QueryParameters): Pagination<Brand>

    @GET("caravans")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun caravans(@QueryMap parameters: QueryParameters): Pagination<Caravan>

    /**
     * The general category list and the article- and event-scoped variants below all decode into
     * Pagination<Category>, so callers can share the same handling for them.
     */
    @GET("categories")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun categories(@QueryMap parameters: QueryParameters): Pagination<Category>

    @GET("categories/articles")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun categoryArticles(@QueryMap parameters: QueryParameters): Pagination<Category>

    @GET("categories/events")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun categoryEvents(@QueryMap parameters: QueryParameters): Pagination<Category>

    /**
     * Unlike its sibling category endpoints, this one is decoded as a bare List<Category>. The
     * response therefore has to be a top-level JSON array rather than a paged object.
     */
    @GET("categories/places")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun categoryPlaces(@QueryMap parameters: QueryParameters): List<Category>

    /**
     * This is the same paged-list pattern; filters go in the parameters map.
     */
    @GET("tags")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun tags(@QueryMap parameters: QueryParameters): Pagination<Tag>

    @GET("villages")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun villages(@QueryMap parameters: QueryParameters): Pagination<Village>

    /**
     * This fetches one event by path id; the map carries any extra query options for the detail
     * view.
     */
    @GET("events/{id}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun event(
        @Path("id") id: Int,
        @QueryMap parameters: QueryParameters
    ): Event

    @GET("events")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun events(@QueryMap parameters: QueryParameters): Pagination<Event>

    /**
     * This registers attendance at event id. The response is decoded as a User, not as an
     * attendance record.
     */
    @POST("events/{id}/attendees")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun createAttendance(
        @Path("id") id: Int,
        @Body createAttendanceRequest: CreateAttendanceRequest
    ): User

    /**
     * This reads one attendee by event id and user id. The path uses the singular attendee
     * segment, while creation and deletion use attendees.
     */
    @GET("events/{id}/attendee/{userId}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun eventAttendee(
        @Path("id") id: Int,
        @Path("userId") userId: Int
    ): EventAttendee

    /**
     * The Unit return means any response body is ignored; only a failing status reaches the
     * caller, as an exception.
     */
    @DELETE("events/{id}/attendees/{userId}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun deleteAttendance(
        @Path("id") id: Int,
        @Path("userId") userId: Int
    )

    /**
     * Reading and adding favorite articles share the favorites/articles path and differ only by
     * HTTP verb.
     */
    @GET("favorites/articles")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun favoriteArticles(@QueryMap parameters: QueryParameters): Pagination<Article>

    /**
     * The add returns Unit, so the caller sees the updated card only by fetching it again.
     */
    @POST("favorites/articles")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun addArticleToFavoriteCard(@Body addArticleToFavoriteCardRequest: AddArticleToFavoriteCardRequest)

    @GET("favorites/caravans")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun favoriteCaravans(@QueryMap parameters: QueryParameters): Pagination<Caravan>

    @POST("favorites/caravans")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun addCaravanToFavoriteCard(@Body addCaravanToFavoriteCardRequest: AddCaravanToFavoriteCardRequest)

    /**
     * This lists the user's favorite cards, filtered and paged through the parameters map.
     */
    @GET("favorites/cards")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun favoriteCards(@QueryMap parameters: QueryParameters): Pagination<FavoriteCard>

    /**
     * The server's created FavoriteCard is returned, so its id is available for the update and
     * delete calls.
     */
    @POST("favorites/cards")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun createFavoriteCard(@Body createFavoriteCardRequest: CreateFavoriteCardRequest): FavoriteCard

    /**
     * Deletion addresses the card under a user id, unlike create and update, which use
     * favorites/cards directly. Arguments follow path order, user id first. Connection: close asks
     * the server to end the connection after responding, so OkHttp does not reuse it from its
     * pool.
     */
    @DELETE("favorites/users/{userId}/cards/{id}")
    @Headers("Content-Type: application/json; charset=utf-8", "Connection: close")
    suspend fun deleteFavoriteCard(
        @Path("userId") userId: Int,
        @Path("id") id: Int
    )

    /**
     * The PATCH sends only what UpdateFavoriteCardRequest serializes, and the decoded response is
     * the card as the server returns it.
     */
    @PATCH("favorites/cards/{id}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun updateFavoriteCard(
        @Path("id") id: Int,
        @Body updateFavoriteCardRequest: UpdateFavoriteCardRequest
    ): FavoriteCard

    /**
     * The read/add pairing used for articles repeats for events, places and tracks below. Each add
     * request has its own type, so the compiler keeps an add routed to the matching path.
     */
    @GET("favorites/events")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun favoriteEvents(@QueryMap parameters: QueryParameters): Pagination<Event>

    @POST("favorites/events")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun addEventToFavoriteCard(@Body addEventToFavoriteCardRequest: AddEventToFavoriteCardRequest)

    @GET("favorites/places")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun favoritePlaces(@QueryMap parameters: QueryParameters): Pagination<Place>

    @POST("favorites/places")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun addPlaceToFavoriteCard(@Body addPlaceToFavoriteCardRequest: AddPlaceToFavoriteCardRequest)

    @GET("favorites/tracks")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun favoriteTracks(@QueryMap parameters: QueryParameters): Pagination<Track>

    @POST("favorites/tracks")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun addTrackToFavoriteCard(@Body addTrackToFavoriteCardRequest: AddTrackToFavoriteCardRequest)

    /**
     * Credential sign-in returns the User directly, not a token.
     */
    @POST("users/auth")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun auth(@Body signInRequest: SignInRequest): User

    /**
     * Facebook sign-in posts to its own sub-path and also decodes a User.
     */
    @POST("users/auth/facebook")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun authFacebook(@Body facebookSignInRequest: FacebookSignInRequest): User

    @POST("users/auth/google")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun authGoogle(@Body googleSignInRequest: GoogleSignInRequest): User

    /**
     * Three sign-up methods POST to the same users path, and only the body type differs. The
     * server can therefore tell Facebook, Google and plain sign-ups apart only from the JSON
     * fields.
     */
    @POST("users")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun createFacebookUser(@Body createFacebookUserRequest: CreateFacebookUserRequest): User

    @POST("users")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun createGoogleUser(@Body createGoogleUserRequest: CreateGoogleUserRequest): User

    @POST("users")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun createUser(@Body createUserRequest: CreateUserRequest): User

    /**
     * Search history is decoded as a single SearchHistory object, not as a paged list.
     */
    @GET("search/history")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun searchHistory(@QueryMap parameters: QueryParameters): SearchHistory

    /**
     * A search returns one aggregate Search object for the given query parameters.
     */
    @GET("search")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun search(@QueryMap parameters: QueryParameters): Search

    /**
     * Messages are paged like the other lists.
     */
    @GET("messages")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun messages(@QueryMap parameters: QueryParameters): Pagination<Message>

    @GET("photo-stories")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun photostories(@QueryMap parameters: QueryParameters): Pagination<Photostory>

    /**
     * This fetches one photostory by id, with optional query options.
     */
    @GET("photo-stories/{id}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun photostory(
        @Path("id") id: Int,
        @QueryMap parameters: QueryParameters
    ): Photostory

    /**
     * The created Photostory is returned, including whatever the server assigns.
     */
    @POST("photo-stories")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun createPhotostory(@Body createPhotostoryRequest: CreatePhotostoryRequest): Photostory

    /**
     * The photostory update uses POST on the item path, while the photo-level update below uses
     * PATCH.
     */
    @POST("photo-stories/{id}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun updatePhotostory(
        @Path("id") id: Int,
        @Body updatePhotostoryRequest: UpdatePhotostoryRequest
    ): Photostory

    /**
     * The delete returns nothing and closes the connection after the response.
     */
    @DELETE("photo-stories/{id}")
    @Headers("Content-Type: application/json; charset=utf-8", "Connection: close")
    suspend fun deletePhotostory(@Path("id") id: Int)

    /**
     * The photo is addressed under its story, so both ids are required and follow path order.
     */
    @DELETE("photo-stories/{id}/photos/{photoId}")
    @Headers("Content-Type: application/json; charset=utf-8", "Connection: close")
    suspend fun deletePhotostoryPhoto(
        @Path("id") id: Int,
        @Path("photoId") photoId: Int
    )

    /**
     * Only the photo changes here, and the updated PhotostoryPhoto is decoded from the response.
     */
    @PATCH("photo-stories/{id}/photos/{photoId}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun updatePhotostoryPhoto(
        @Path("id") id: Int,
        @Path("photoId") photoId: Int,
        @Body updatePhotostoryPhotoRequest: UpdatePhotostoryPhotoRequest
    ): PhotostoryPhoto

    /**
     * This posts a log entry and decodes the stored MobileLog.
     */
    @POST("mobile-logs")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun createMobileLog(@Body createMobileLogRequest: MobileLogRequest): MobileLog

    /**
     * The get, update and delete token calls all address a token by its numeric id in the path.
     */
    @GET("mobile-tokens/{id}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun getMobileToken(@Path("id") id: Int): MobileToken

    /**
     * The MobileToken returned by creation is the record the id-based calls operate on.
     */
    @POST("mobile-tokens")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun createMobileToken(@Body createMobileTokenRequest: CreateMobileTokenRequest): MobileToken

    @PATCH("mobile-tokens/{id}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun updateMobileToken(
        @Path("id") id: Int,
        @Body updateMobileTokenRequest: UpdateMobileTokenRequest
    ): MobileToken

    @DELETE("mobile-tokens/{id}")
    @Headers("Content-Type: application/json; charset=utf-8", "Connection: close")
    suspend fun deleteMobileToken(@Path("id") id: Int)

    /**
     * This records a visit and decodes the stored MobileVisit.
     */
    @POST("mobile-visits")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun createMobileVisit(@Body createMobileVisitRequest: MobileVisitRequest): MobileVisit

    /**
     * Themes are listed with paging like the other collections.
     */
    @GET("go-themes")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun goThemes(@QueryMap parameters: QueryParameters): Pagination<GoTheme>

    @GET("go-themes/{id}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun goTheme(
        @Path("id") id: Int,
        @QueryMap parameters: QueryParameters
    ): GoTheme

    /**
     * The events, places and tracks of one theme are paged separately, each with its own
     * parameters map, so showing all three takes three requests.
     */
    @GET("go-themes/{id}/events")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun goThemeEvents(
        @Path("id") id: Int,
        @QueryMap parameters: QueryParameters
    ): Pagination<Event>

    @GET("go-themes/{id}/places")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun goThemePlaces(
        @Path("id") id: Int,
        @QueryMap parameters: QueryParameters
    ): Pagination<Place>

    @GET("go-themes/{id}/tracks")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun goThemeTracks(
        @Path("id") id: Int,
        @QueryMap parameters: QueryParameters
    ): Pagination<Track>

    /**
     * Points of interest are listed here; they are separate from user-created POIs under
     * users/{id}/pois.
     */
    @GET("pois")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun pois(@QueryMap parameters: QueryParameters): Pagination<Poi>

    /**
     * GET and POST share the points path; createPoint below is the POST.
     */
    @GET("points")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun points(@QueryMap parameters: QueryParameters): Pagination<Point>

    /**
     * This fetches one place by id, with query options.
     */
    @GET("places/{id}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun place(
        @Path("id") id: Int,
        @QueryMap parameters: QueryParameters
    ): Place

    @GET("places")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun places(@QueryMap parameters: QueryParameters): Pagination<Place>

    /**
     * The created Point is decoded from the response.
     */
    @POST("points")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun createPoint(@Body createPointRequest: CreatePointRequest): Point

    /**
     * A rating is created first; its id is then what createRatingPhoto attaches a photo to.
     */
    @POST("ratings")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun createRating(@Body createRatingRequest: CreateRatingRequest): Rating

    /**
     * This is a multipart upload. The part name contains escaped quotes, so the resulting
     * Content-Disposition becomes form-data; name="file_name"; filename="upload.jpg", which gives
     * every upload that filename whatever the image is. Retrofit sets the multipart content type
     * and boundary itself.
     */
    @Multipart
    @POST("ratings/{id}/photos")
    suspend fun createRatingPhoto(
        @Path("id") id: Int,
        @Part("file_name\"; filename=\"upload.jpg") photo: RequestBody,
    ): RatingCreatedResponse

    /**
     * The PATCH applies UpdateRatingRequest and returns the updated Rating.
     */
    @PATCH("ratings/{id}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun updateRating(
        @Path("id") id: Int,
        @Body updateRatingRequest: UpdateRatingRequest
    ): Rating

    /**
     * The user id travels as a query parameter. For example, deleteRating(7, 3) sends DELETE
     * ratings/7?user_id=3.
     */
    @DELETE("ratings/{id}")
    @Headers("Content-Type: application/json; charset=utf-8", "Connection: close")
    suspend fun deleteRating(
        @Path("id") id: Int,
        @Query("user_id") userId: Int
    )

    /**
     * This returns one Relations object for the entities selected in the parameters map.
     */
    @GET("relations/entities")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun relations(@QueryMap parameters: QueryParameters): Relations

    /**
     * Removal paths run user id, card id, then item id. For example,
     * removeArticleFromFavoriteCard(3, 10, 42) sends DELETE
     * favorites/users/3/cards/10/articles/42; the caravan, event, place and track variants follow
     * the same order.
     */
    @DELETE("favorites/users/{userId}/cards/{id}/articles/{articleId}")
    @Headers("Content-Type: application/json; charset=utf-8", "Connection: close")
    suspend fun removeArticleFromFavoriteCard(
        @Path("userId") userId: Int,
        @Path("id") id: Int,
        @Path("articleId") articleId: Int
    )

    @DELETE("favorites/users/{userId}/cards/{id}/caravans/{caravanId}")
    @Headers("Content-Type: application/json; charset=utf-8", "Connection: close")
    suspend fun removeCaravanFromFavoriteCard(
        @Path("userId") userId: Int,
        @Path("id") id: Int,
        @Path("caravanId") caravanId: Int
    )

    @DELETE("favorites/users/{userId}/cards/{id}/events/{eventId}")
    @Headers("Content-Type: application/json; charset=utf-8", "Connection: close")
    suspend fun removeEventFromFavoriteCard(
        @Path("userId") userId: Int,
        @Path("id") id: Int,
        @Path("eventId") eventId: Int
    )

    @DELETE("favorites/users/{userId}/cards/{id}/places/{placeId}")
    @Headers("Content-Type: application/json; charset=utf-8", "Connection: close")
    suspend fun removePlaceFromFavoriteCard(
        @Path("userId") userId: Int,
        @Path("id") id: Int,
        @Path("placeId") placeId: Int
    )

    @DELETE("favorites/users/{userId}/cards/{id}/tracks/{trackId}")
    @Headers("Content-Type: application/json; charset=utf-8", "Connection: close")
    suspend fun removeTrackFromFavoriteCard(
        @Path("userId") userId: Int,
        @Path("id") id: Int,
        @Path("trackId") trackId: Int
    )

    /**
     * Every form field is a RequestBody, so callers must wrap strings and numbers themselves. The
     * array sends one part per element, all named image_types[], so two types produce two parts.
     * The file part uses the same filename trick as rating photos, and the response is discarded.
     */
    @POST("photos/upload")
    @Multipart
    suspend fun uploadPhoto(
        // FILE
        @Part("file_name\"; filename=\"upload.jpg")
        file: RequestBody,
        @Part("image_types[]")
        imageTypes: Array<RequestBody>,

        // BODY
        @Part("entity")
        entity: RequestBody,
        @Part("entity_id")
        entityId: RequestBody,
        @Part("editor_id")
        editorId: RequestBody,
        @Part("sort_order")
        sortOrder: RequestBody,
        @Part("description")
        description: RequestBody
    )

    /**
     * This fetches one track by id, with query options.
     */
    @GET("tracks/{id}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun track(
        @Path("id") id: Int,
        @QueryMap parameters: QueryParameters
    ): Track

    /**
     * The places along a track are paged with their own parameters map.
     */
    @GET("tracks/{id}/places")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun trackPlaces(
        @Path("id") id: Int,
        @QueryMap parameters: QueryParameters
    ): Pagination<Place>

    @GET("tracks")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun tracks(@QueryMap parameters: QueryParameters): Pagination<Track>

    /**
     * The credit QR and single-credit lookups take the uuid as a String, inserted into the path as
     * given.
     */
    @GET("credits/qr/{uuid}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun creditQr(
        @Path("uuid") uuid: String,
        @QueryMap parameters: QueryParameters
    ): CreditQr

    @GET("credits/{uuid}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun credit(
        @Path("uuid") uuid: String,
        @QueryMap parameters: QueryParameters
    ): CreditLog

    /**
     * Credit logs are listed with paging; countCredits below takes the same kind of filter map but
     * returns only a CreditLogCount.
     */
    @GET("credits")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun credits(@QueryMap parameters: QueryParameters): Pagination<CreditLog>

    @GET("credits/count")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun countCredits(@QueryMap parameters: QueryParameters): CreditLogCount

    /**
     * Two chargeCredits overloads POST to credits/charge. Kotlin picks one by the static type of
     * the request argument, and the JSON body follows that request class.
     */
    @POST("credits/charge")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun chargeCredits(@Body chargeCreditsRequest: ChargeCreditsRequest): CreditLog

    /**
     * Redemption uses the creditor request type and decodes the resulting CreditLog.
     */
    @POST("credits/redeem")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun redeemCredits(@Body redeemCreditsRequest: CreditorRedeemCreditsRequest): CreditLog

    @POST("credits/charge")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun chargeCredits(@Body creditorChargeCreditsRequest: CreditorChargeCreditsRequest): CreditLog

    /**
     * This patches a credit by a String uuid and returns the updated CreditLog.
     */
    @PATCH("credits/{uuid}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun updateCredit(
        @Path("uuid") uuid: String,
        @Body updateCreditRequest: UpdateCreditRequest
    ): CreditLog

    /**
     * This uses the same PATCH path as updateCredit but takes a java.util.UUID, which Retrofit
     * renders through toString as the hyphenated 36-character form. The default EmptyRequest lets
     * Kotlin callers pass only the uuid, and the response body is ignored.
     */
    @PATCH("credits/{uuid}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun approveCredit(
        @Path("uuid") uuid: UUID,
        @Body emptyRequest: EmptyRequest = EmptyRequest()
    )

    /**
     * The credit is addressed together with a creditor id. The UUID is rendered through toString,
     * and this method adds no explicit headers.
     */
    @DELETE("credits/{uuid}/creditor/{creditorId}")
    suspend fun deleteCredit(
        @Path("uuid") uuid: UUID,
        @Path("creditorId") creditorId: Int
    )

    /**
     * The coordinates are separate query parameters rendered through toString. For example,
     * 48.1486 and 17.1077 give weather?latitude=48.1486&longitude=17.1077. The response is a bare
     * list.
     */
    @GET("weather")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun weather(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double
    ): List<Weather>

    /**
     * This fetches a user by id; the map carries extra query options.
     */
    @GET("users/{id}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun user(
        @Path("id") id: Int,
        @QueryMap parameters: QueryParameters
    ): User

    /**
     * The user's own POIs are paged; creation uses the same path with POST below.
     */
    @GET("users/{id}/pois")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun userPois(
        @Path("id") id: Int,
        @QueryMap parameters: QueryParameters
    ): Pagination<UserPoi>

    /**
     * The user's tracks are paged with their own parameters map.
     */
    @GET("users/{id}/tracks")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun userTracks(
        @Path("id") id: Int,
        @QueryMap parameters: QueryParameters
    ): Pagination<UserTrack>

    /**
     * The POI is created under the user in the path. The request body is sent as JSON, not as a
     * query string.
     */
    @POST("users/{id}/pois")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun createUserPoi(
        @Path("id") id: Int,
        @Body request: CreateUserPoiRequest
    ): UserPoi

    /**
     * Both this method and updateUserLastLocation PATCH users/{id}; only the body type differs,
     * and each returns the updated User.
     */
    @PATCH("users/{id}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun updateUser(
        @Path("id") id: Int,
        @Body request: UpdateUserRequest
    ): User

    /**
     * The body is the UpdateUserLastLocation object itself, so only its serialized fields are sent
     * in the patch.
     */
    @PATCH("users/{id}")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun updateUserLastLocation(
        @Path("id") id: Int,
        @Body updateUserLastLocation: UpdateUserLastLocation
    ): User

    /**
     * Languages are listed with paging like the other collections.
     */
    @GET("languages")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun languages(@QueryMap parameters: QueryParameters): Pagination<Language>


    /**
     * This fetches one caravan by id with query options; it complements the caravans list and the
     * favorite caravans endpoints.
     */
    @GET("caravans/{id}")
    @Headers("Content-Type: application/json; charset=urf-8")
    suspend fun caravan(
        @Path("id") id: Int,
        @QueryMap parameters: QueryParameters
    ): Caravan
}
