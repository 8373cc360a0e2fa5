package com.midanix.transport

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.work.Configuration
import com.midanix.transport.di.AppComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Holds the app's component (so EntryPointAccessors finds it), gives WorkManager the SyncWorker
 * factory, and registers the notification channels the services post to.
 */
class TransportApp : Application(), GeneratedComponentManager<Any>, Configuration.Provider {

    val component by lazy { AppComponent(this) }

    override fun generatedComponent(): Any = component

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(component.workerFactory).build()

    override fun onCreate() {
        super.onCreate()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannels(listOf(
            NotificationChannel("transport_tracking", "Rastreamento da viagem", NotificationManager.IMPORTANCE_LOW),
            NotificationChannel("transport_push", "Avisos e ocorrências", NotificationManager.IMPORTANCE_HIGH)
        ))
    }
}
