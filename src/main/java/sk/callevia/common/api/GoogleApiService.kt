/*
 * Retrofit declaration of the token exchange. Each parameter becomes one form field, so a call
 * passing only code, clientId and clientSecret still sends all five fields.
 */
package sk.callevia.common.api

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import sk.callevia.common.Config
import sk.callevia.common.data.google.model.GoogleToken

interface GoogleApiService {

    /**
     * OAuth 2.0 authorization-code exchange. The redirect URI must be the one the client id is
     * registered with.
     */
    @FormUrlEncoded
    @POST("oauth2/v4/token")
    suspend fun token(
        @Field("code") code: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("redirect_uri") redirectUri: String = Config.Google.REDIRECT_URI,
        @Field("grant_type") grantType: String = "authorization_code"
    ): GoogleToken
}
