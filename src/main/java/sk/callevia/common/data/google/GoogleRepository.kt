/*
 * Declares the Google token exchange as a suspend call whose outcome, success or failure, comes
 * wrapped in a Resource.
 */
package sk.callevia.common.data.google

import sk.callevia.common.data.Repository
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.google.model.GoogleToken

interface GoogleRepository : Repository {
    /**
     * Exchanges the server auth code of a Google sign-in for an access token.
     */
    suspend fun getToken(authCode: String): Resource<GoogleToken>
}
