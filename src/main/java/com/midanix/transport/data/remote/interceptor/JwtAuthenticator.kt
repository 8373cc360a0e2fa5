package com.midanix.transport.data.remote.interceptor

import com.midanix.transport.data.remote.api.AuthApi
import com.midanix.transport.data.remote.dto.RefreshRequest
import com.midanix.transport.util.TokenManager
import dagger.Lazy
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Answers a 401 by exchanging the stored refresh token once and retrying with the new access
 * token. AuthApi is Lazy because it is built on the same OkHttp client as this authenticator.
 */
@Singleton
class JwtAuthenticator @Inject constructor(
    private val tokenManager: TokenManager,
    private val authApi: Lazy<AuthApi>
) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        // A 401 on a request that already carried a refreshed token, on the refresh call itself, or
        // with no session, gives up.
        if (response.priorResponse != null || response.request.url.encodedPath.endsWith("auth/refresh")) return null
        val refreshToken = tokenManager.refreshToken ?: return null
        val tokens = try {
            runBlocking { authApi.get().refresh(RefreshRequest(refreshToken)) }.data
        } catch (e: Exception) {
            // Refresh refused: the session is over.
            tokenManager.clear()
            return null
        }
        tokenManager.saveTokens(tokens.accessToken, tokens.refreshToken)
        return response.request.newBuilder()
            .header("Authorization", "Bearer ${tokens.accessToken}")
            .build()
    }
}
