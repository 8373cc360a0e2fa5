/*
 * Tests token refresh against the test server. An access token issued with zero lifetime is
 * replaced on the next API call, which then succeeds. A refresh the server refuses surfaces the
 * 401 and clears both stored tokens.
 */
package com.midanix.transport.data.remote.interceptor

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.midanix.transport.TestBackend
import com.midanix.transport.TestBackend.DRIVER
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.HttpException

@RunWith(AndroidJUnit4::class)
class JwtAuthenticatorTest {

    @Test
    fun expiredAccessTokenIsRefreshedAndTheCallRetried() = runBlocking {
        val component = TestBackend.start()
        // A zero TTL makes the access token from this login already expired.
        TestBackend.server.accessTtlSeconds = 0
        component.authRepository.get().login(DRIVER, TestBackend.PASSWORD, false).getOrThrow()
        val expired = component.tokenManager.get().accessToken
        // Tokens issued from here on last 60 seconds, so the refreshed one is valid for the
        // retried call.
        TestBackend.server.accessTtlSeconds = 60

        // This passes only if the 401 was answered by a refresh and a retry; the driver has two
        // trips today.
        assertEquals(2, component.tripApi.get().getTripsToday().data.size)
        assertNotEquals(expired, component.tokenManager.get().accessToken)
    }

    @Test
    fun refusedRefreshClearsTheSession() = runBlocking {
        val component = TestBackend.start(DRIVER)
        val tokens = component.tokenManager.get()
        // The server accepts neither token, so the refresh is refused.
        tokens.saveTokens("not.a.token", "unknown-refresh-token")

        val error = runCatching { component.tripApi.get().getTripsToday() }.exceptionOrNull()
        // The caller gets the original 401.
        assertEquals(401, (error as HttpException).code())
        assertNull(tokens.accessToken)
        assertNull(tokens.refreshToken)
    }
}
