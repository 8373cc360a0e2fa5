package com.midanix.transport

import android.app.NotificationManager
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.midanix.transport.TestBackend.DRIVER
import kotlinx.coroutines.runBlocking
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
    fun startsOnLoginAndWithAKeptSessionOnHome() {
        val component = TestBackend.start()
        val notifications = TestBackend.context.getSystemService(NotificationManager::class.java)!!
        listOf("transport_tracking", "transport_push").forEach { assertNotNull(notifications.getNotificationChannel(it)) }

        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        rule.waitForText("Manter conectado")
        first.pause().stop().destroy()

        runBlocking { component.authRepository.get().login(DRIVER, TestBackend.PASSWORD, keepSignedIn = true).getOrThrow() }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        rule.waitForText("Carlos Pereira")
    }
}
