/*
 * Checks LoginScreen's failure texts, keep-signed-in starts and biometric starts against the test
 * backend. The screen's success callback counts in homes, and every change to starts rebuilds the
 * screen under a fresh ViewModelStoreOwner, so restart() acts like a new app start with a new view
 * model. refreshes() counts the server's refresh calls across the whole test, which is how each
 * start shows whether it exchanged a token, and biometrics() sets what the shadow BiometricManager
 * reports. The backend is started in setUp, so c is ready before launch.
 */
package com.midanix.transport.ui.login

import android.hardware.biometrics.BiometricManager
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.midanix.transport.TestBackend
import com.midanix.transport.TestBackend.DRIVER
import com.midanix.transport.di.AppComponent
import com.midanix.transport.ui.FragmentActivityRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TestRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(AndroidJUnit4::class)
class LoginScreenTest {
    @get:Rule(order = 0) val host: TestRule = FragmentActivityRule
    @get:Rule(order = 1) val rule = createAndroidComposeRule<FragmentActivity>()

    private lateinit var c: AppComponent
    /**
     * Goes through c on each access, after setUp has set it.
     */
    private val tm get() = c.tokenManager.get()
    private var homes = 0
    /**
     * Compose state, so bumping it recomposes; homes is a plain Int because only the test reads
     * it.
     */
    private val starts = mutableIntStateOf(0)

    @Before fun setUp() { c = TestBackend.start() }

    /** LoginScreen as the app starts it; each restart() is a new start with a new view model. */
    private fun launch() = rule.setContent {
        // A new key value discards the subtree, the remembered owner with it, so a new
        // ViewModelStore and view model are made.
        key(starts.intValue) {
            val owner = remember { object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() } }
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) { LoginScreen { homes++ } }
        }
    }

    private fun restart() { starts.intValue++; rule.waitForIdle() }
    /**
     * waitForIdle inside the condition lets the success callback run before each check of homes.
     */
    private fun waitHomes(n: Int) = rule.waitUntil(15_000) { rule.waitForIdle(); homes == n }
    private fun waitText(text: String) =
        rule.waitUntil(15_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    private fun refreshes() = TestBackend.server.actions.count { it.path == "api/auth/refresh" }
    private fun biometrics(can: Boolean) = Shadow.extract<ShadowBiometricManager>(
        rule.activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(can)

    private fun login(email: String, password: String = TestBackend.PASSWORD) {
        // Replacement clears the field first, so repeated login() calls do not append to earlier
        // input.
        rule.onNodeWithText("E-mail").performTextReplacement(email)
        rule.onNodeWithText("Senha").performTextReplacement(password)
        rule.onNodeWithText("Entrar").performClick()
    }

    @Test fun eachLoginFailureShowsItsText() {
        launch()
        // Both fields empty: the validation text shows before any request is made.
        rule.onNodeWithText("Entrar").performClick()
        rule.onNodeWithText("Preencha email e senha").assertExists()
        login(DRIVER, "errada")
        waitText("E-mail ou senha inválidos")
        // A valid login for an account with no transport link gets its own text.
        login("semvinculo@escola.test")
        waitText("Seu usuário não está vinculado a nenhum transporte escolar. Procure a secretaria.")
        TestBackend.withServerDown {
            login(DRIVER)
            waitText("Sem conexão com o servidor")
        }
        // None of the failures reach home or leave a session behind.
        assertEquals(0, homes)
        assertFalse(tm.isLoggedIn())
    }

    @Test fun loginSkipBiometricThenKeepSignedInStart() {
        launch()
        // Switches on the toggle; the assertion below expects keepSignedIn to be set.
        rule.onNode(isToggleable()).performClick()
        login(DRIVER)
        waitText("Ativar biometria?")
        rule.onNodeWithText("Agora não").performClick()
        waitHomes(1)
        assertTrue(tm.isLoggedIn() && tm.keepSignedIn && !tm.biometricEnabled)

        // J5: the next start exchanges the refresh token and goes straight home.
        restart()
        waitHomes(2)
        // The login itself made no refresh call, so this first restart brings the count to 1.
        assertEquals(1, refreshes())

        // A refused refresh (sessions dropped by the server) clears the session and keeps the form.
        TestBackend.server.reset()
        restart()
        rule.waitUntil(15_000) { rule.waitForIdle(); !tm.isLoggedIn() }
        rule.onNodeWithText("Entrar").assertExists()
        // Still 2: the refused start does not call the success callback.
        assertEquals(2, homes)
    }

    @Test fun enableBiometricThenBiometricLoginOnNextStarts() {
        biometrics(true)
        launch()
        login(DRIVER)
        waitText("Ativar biometria?")
        rule.onNodeWithText("Ativar").performClick()
        rule.waitForIdle()
        // Completes the prompt opened by "Ativar", after which a biometric token must be stored.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitHomes(1)
        assertTrue(tm.biometricEnabled && tm.hasBiometricToken())

        // J4: the prompt opens with the decrypt cipher; the decrypted token is exchanged.
        restart()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitHomes(2)
        // Counts add up one per start: 1 here, 2 after the next start, 3 after the last.
        assertEquals(1, refreshes())

        // No encrypted token: the legacy prompt, then the stored refresh token.
        tm.biometricEnabled = true
        restart()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitHomes(3)
        assertEquals(2, refreshes())

        // The device can't authenticate: no prompt, the keep-signed-in refresh instead.
        tm.biometricEnabled = true
        tm.keepSignedIn = true
        // With biometrics refused and keepSignedIn set, the fourth start must still reach home
        // through a refresh.
        biometrics(false)
        restart()
        waitHomes(4)
        assertEquals(3, refreshes())
    }
}
