package com.midanix.transport

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.midanix.transport.data.sync.SyncWorker
import com.midanix.transport.di.AppComponent
import com.midanix.transport.di.appComponent
import kotlinx.coroutines.runBlocking
import stubs.AndroidKeyStoreProvider
import stubs.StubServer
import java.net.URI

/**
 * What every test shares: the backend stand-in on the port of the app's base_url setting, the
 * AndroidKeyStore stand-in, and a test WorkManager on the app's worker factory (queued sync work
 * waits until a test meets its constraints).
 */
object TestBackend {
    const val DRIVER = "motorista@escola.test"
    const val MONITOR = "monitora@escola.test"
    const val PASSWORD = "senha123"

    private var running: StubServer? = null
    val server: StubServer
        get() = running ?: run {
            AndroidKeyStoreProvider.install()
            StubServer(URI(context.getString(R.string.base_url)).port).start().also { running = it }
        }

    /** Runs [block] with no server listening; the next use of [server] starts a fresh one. */
    fun withServerDown(block: () -> Unit) {
        server.stop()
        running = null
        block()
    }

    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** Fresh server state and test WorkManager; logs [email] in through the app when given. */
    fun start(email: String? = null): AppComponent {
        server.reset()
        val component = context.appComponent()
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context,
            Configuration.Builder().setWorkerFactory(component.workerFactory)
                .setExecutor(SynchronousExecutor()).build()
        )
        if (email != null) runBlocking { component.authRepository.get().login(email, PASSWORD, false).getOrThrow() }
        return component
    }

    /** Meets the constraints of the queued sync work, so it runs now through the app's factory. */
    fun runQueuedSync() {
        val workManager = WorkManager.getInstance(context)
        val driver = WorkManagerTestInitHelper.getTestDriver(context)!!
        for (info in workManager.getWorkInfosForUniqueWork(SyncWorker.WORK_NAME).get()) {
            if (!info.state.isFinished) driver.setAllConstraintsMet(info.id)
        }
        // The worker is a CoroutineWorker and finishes off the test thread.
        repeat(100) {
            if (workManager.getWorkInfosForUniqueWork(SyncWorker.WORK_NAME).get().all { it.state.isFinished }) return
            Thread.sleep(100)
        }
        error("sync work did not finish")
    }
}

/** Waits until [text] shows, letting the app's main looper run between looks (MainActivity-hosted tests). */
fun ComposeTestRule.waitForText(text: String) = waitUntil(10_000) {
    waitForIdle()
    onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
}
