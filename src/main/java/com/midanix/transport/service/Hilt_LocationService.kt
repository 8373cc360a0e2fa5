package com.midanix.transport.service

import android.app.Service
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Base class of LocationService: fills its @Inject fields from the application's component, so
 * they are set before LocationService.onCreate goes on.
 */
abstract class Hilt_LocationService : Service() {

    override fun onCreate() {
        ((application as GeneratedComponentManager<*>).generatedComponent() as LocationService_GeneratedInjector)
            .injectLocationService(this as LocationService)
        super.onCreate()
    }
}
