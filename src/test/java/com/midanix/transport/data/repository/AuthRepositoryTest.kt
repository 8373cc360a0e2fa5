/*
 * Tests login. A success stores the tokens, the user's name and role, and the keep-signed-in
 * choice, and it removes trips cached before. Each kind of failure reaches the caller as a failed
 * Result: wrong password, an account without an association, or no server listening. None of them
 * leaves anyone logged in.
 */
package com.midanix.transport.data.repository

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.midanix.transport.TestBackend
import com.midanix.transport.TestBackend.DRIVER
import com.midanix.transport.TestBackend.PASSWORD
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.HttpException
import java.io.IOException

@RunWith(AndroidJUnit4::class)
class AuthRepositoryTest {

    @Test
    fun loginSavesTokensAndClearsLocalData() = runBlocking {
        val component = TestBackend.start(DRIVER)
        // Caches trip 101, so the null checked below shows the login cleared it.
        component.tripRepository.get().refreshTrips().getOrThrow()
        val auth = component.authRepository.get()
        // A second login on top of the one made by start(DRIVER).
        assertTrue(auth.login(DRIVER, PASSWORD, keepSignedIn = true).isSuccess)

        val tokens = component.tokenManager.get()
        assertTrue(auth.isLoggedIn && tokens.keepSignedIn)
        assertEquals("Carlos Pereira", tokens.userName)
        assertEquals("driver", tokens.userRole)
        assertEquals(null, component.tripDao.get().getTripById(101))
    }

    @Test
    fun eachLoginFailureKindReachesTheCaller() = runBlocking {
        val auth = TestBackend.start().authRepository.get()
        // Reads the server's error body from the HttpException inside the failed Result.
        fun errorBody(result: Result<Unit>) =
            (result.exceptionOrNull() as HttpException).response()!!.errorBody()!!.string()

        assertTrue(errorBody(auth.login(DRIVER, "errada", false)).contains("INVALID_CREDENTIALS"))
        assertTrue(errorBody(auth.login("semvinculo@escola.test", PASSWORD, false)).contains("INVALID_ASSOCIATION"))
        // With nothing listening, the call fails at connection level with an IOException.
        TestBackend.withServerDown {
            runBlocking { assertTrue(auth.login(DRIVER, PASSWORD, false).exceptionOrNull() is IOException) }
        }
        assertFalse(auth.isLoggedIn)
    }
}
