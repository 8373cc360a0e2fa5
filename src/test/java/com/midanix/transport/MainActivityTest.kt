package com.midanix.transport

import android.app.NotificationManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.core.view.WindowCompat
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.midanix.transport.TestBackend.DRIVER
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun loginSyncsOnceThenAKeptSessionStartsOnHome() {
        TestBackend.start()
        val notifications = TestBackend.context.getSystemService(NotificationManager::class.java)!!
        listOf("transport_tracking", "transport_push").forEach { assertNotNull(notifications.getNotificationChannel(it)) }

        TestBackend.server.settings["minAppVersion"] = "2.0"

        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        rule.waitForText("Manter conectado")
        // The light theme's blue status bar takes light icons.
        val window = first.get().window
        assertFalse(WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars)
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("E-mail").performTextReplacement(DRIVER)
        rule.onNodeWithText("Senha").performTextReplacement(TestBackend.PASSWORD)
        rule.onNodeWithText("Entrar").performClick()
        rule.waitForText("Ativar biometria?")
        rule.onNodeWithText("Agora não").performClick()
        rule.waitForText("Carlos Pereira")
        // Reaching Home queued the sync: its downsync brings the categories and the settings.
        TestBackend.runQueuedSync()
        rule.onAllNodesWithText("Ocorrências")[0].performClick()
        rule.waitForText("Pneu furado na Av. Brasil")
        // The list's one button is "Nova ocorrência" (its label is still animating in here).
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
        rule.waitForText("Atraso")
        first.pause().stop().destroy()

        // The kept session signs in by itself; Home finds the stored minAppVersion above the app's.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        rule.waitForText("Atualização necessária")
    }
}
