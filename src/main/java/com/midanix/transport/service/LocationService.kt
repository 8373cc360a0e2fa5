/*
 * Runs a started foreground service that records the device's location for one trip and flags
 * stops near students who are still waiting. A start intent carries the trip id and route name;
 * the service then shows an ongoing notification, builds a StopDetector from stored settings and
 * requests fused location fixes on the main looper. Each fix is written to the location buffer, a
 * sync is triggered and the fix is passed to the detector, which may switch updates to a shorter
 * interval. A detected stop is sent out as a broadcast and a high-priority notification. The stop
 * action or onDestroy removes the location callback and cancels the coroutine scope.
 */
package com.midanix.transport.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.midanix.transport.MainActivity
import com.midanix.transport.R
import com.midanix.transport.data.local.dao.LocationBufferDao
import com.midanix.transport.data.local.dao.SettingsDao
import com.midanix.transport.data.local.dao.TripStudentDao
import com.midanix.transport.data.local.entity.LocationBufferEntity
import com.midanix.transport.data.sync.PendingSyncManager
import com.midanix.transport.domain.model.toDomain
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class LocationService : Hilt_LocationService() {

    @Inject lateinit var locationBufferDao: LocationBufferDao
    @Inject lateinit var tripStudentDao: TripStudentDao
    @Inject lateinit var pendingSyncManager: PendingSyncManager
    @Inject lateinit var settingsDao: SettingsDao

    private lateinit var fusedClient: FusedLocationProviderClient
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * -1 means no trip, and startTracking stops the service on it. Each ACTION_START overwrites
     * it.
     */
    private var currentTripId: Long = -1L
    private var routeName: String = ""
    private var stopDetector: StopDetector? = null
    private var observeJob: Job? = null
    /**
     * Holds the interval that was last requested, so adjustInterval re-registers only when the
     * interval changes.
     */
    private var currentIntervalMs = DEFAULT_INTERVAL_MOVING_MS

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // A result without a last location records nothing.
            val location = result.lastLocation ?: return
            // Converts metres per second to km/h, so 10 m/s becomes 36 km/h.
            val speedKmh = location.speed * 3.6f

            // Each fix gets its own coroutine on the IO dispatcher. The steps for one fix run in
            // order, but work for different fixes is not serialized.
            serviceScope.launch {
                locationBufferDao.insert(
                    LocationBufferEntity(
                        tripId = currentTripId,
                        latitude = location.latitude,
                        longitude = location.longitude,
                        speed = speedKmh,
                        recordedAt = location.time
                    )
                )
                pendingSyncManager.triggerSync()
                // The detector is built asynchronously, so fixes that arrive before it exists are
                // buffered but never checked for stops.
                stopDetector?.onLocation(location.latitude, location.longitude, speedKmh)
                // On the main thread like onDestroy, so once the scope is cancelled it does not run
                // and no updates are requested again.
                withContext(Dispatchers.Main) { adjustInterval() }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        fusedClient = LocationServices.getFusedLocationProviderClient(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> {
                // A missing extra gives -1, which makes startTracking stop the service.
                currentTripId = intent.getLongExtra(EXTRA_TRIP_ID, -1L)
                routeName = intent.getStringExtra(EXTRA_ROUTE_NAME) ?: ""
                startTracking()
            }
            ACTION_STOP -> stopSelf()
        }
        // After a sticky restart the intent is null, so neither branch matches and tracking does
        // not resume by itself.
        return START_STICKY
    }

    private fun startTracking() {
        // Returns before startForeground, so an invalid trip never posts the tracking
        // notification.
        if (currentTripId == -1L) { stopSelf(); return }
        startForeground(NOTIFICATION_ID, buildNotification())
        initStopDetector()
        // Updates may begin before initStopDetector's coroutine has set stopDetector.
        requestLocationUpdates(DEFAULT_INTERVAL_MOVING_MS)
    }

    private fun initStopDetector() {
        serviceScope.launch {
            val settings = settingsDao.get()
            // With no settings row, the defaults are a 50 m radius and 5 s.
            val radius = settings?.proximityRadiusMeters ?: 50
            val duration = settings?.stopDurationSeconds ?: 5

            stopDetector = StopDetector(
                proximityRadiusMeters = radius,
                stopDurationSeconds = duration,
                onStopDetected = { student ->
                    sendBroadcast(Intent(ACTION_STOP_DETECTED).apply {
                        putExtra(EXTRA_STUDENT_TRIP_ID, student.id)
                        putExtra(EXTRA_STUDENT_NAME, student.name)
                    })
                    postStopNotification(student.name)
                }
            )
            // Started only after stopDetector is assigned, so the first target list reaches this
            // detector.
            observeWaitingStudents()
        }
    }

    private fun observeWaitingStudents() {
        // A start for another trip ends the previous trip's observation.
        observeJob?.cancel()
        observeJob = serviceScope.launch {
            // Every emission replaces the targets with the students whose status is "waiting". If
            // none match, the target list is empty.
            tripStudentDao.getStudentsByTrip(currentTripId).collect { entities ->
                val waiting = entities
                    .filter { it.status == "waiting" }
                    .map { entity -> entity.toDomain() }
                stopDetector?.setTargets(waiting)
            }
        }
    }

    private fun requestLocationUpdates(intervalMs: Long) {
        currentIntervalMs = intervalMs
        val request = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY,
            intervalMs
        ).setMinUpdateIntervalMillis(intervalMs / 2).build()

        // The main looper runs the callback on the main thread, the same thread as adjustInterval
        // and onDestroy.
        fusedClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
    }

    private fun adjustInterval() {
        // A null detector falls back to the moving interval.
        val newInterval = if (stopDetector?.shouldUseNearInterval() == true)
            DEFAULT_INTERVAL_NEAR_MS else DEFAULT_INTERVAL_MOVING_MS

        // If the current interval is 5000 and the detector wants the near interval, updates are
        // removed and requested again at 2000.
        if (newInterval != currentIntervalMs) {
            fusedClient.removeLocationUpdates(locationCallback)
            requestLocationUpdates(newInterval)
        }
    }

    private fun buildNotification(): Notification {
        // Request code 0 keeps this PendingIntent apart from the stop notification's one, which
        // uses NOTIFICATION_ID_STOP.
        val openApp = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return Notification.Builder(this, CHANNEL_TRACKING)
            .setContentTitle("Viagem em andamento")
            .setContentText(routeName.ifEmpty { "Rastreando localização" })
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentIntent(openApp)
            .setOngoing(true)
            .build()
    }

    private fun postStopNotification(studentName: String) {
        val openApp = PendingIntent.getActivity(
            this, NOTIFICATION_ID_STOP,
            Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                // Carries the current trip id under the same key that the start intent uses.
                putExtra(EXTRA_TRIP_ID, currentTripId)
            },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = Notification.Builder(this, CHANNEL_PUSH)
            .setContentTitle("Parada detectada")
            .setContentText("$studentName — confirmar embarque/desembarque")
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentIntent(openApp)
            .setAutoCancel(true)
            .setCategory(Notification.CATEGORY_CALL)
            .setPriority(Notification.PRIORITY_MAX)

        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From API 34 a full-screen intent is attached only if the app may still use one. Below 34
        // it is always attached.
        if (Build.VERSION.SDK_INT < 34 || nm.canUseFullScreenIntent()) {
            builder.setFullScreenIntent(openApp, true)
        }

        // The fixed id means a new stop replaces the previous stop notification rather than
        // stacking.
        nm.notify(NOTIFICATION_ID_STOP, builder.build())
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Updates are removed before the scope is cancelled, so no new fix starts work on a scope
        // that is being torn down.
        fusedClient.removeLocationUpdates(locationCallback)
        serviceScope.cancel()
        super.onDestroy()
    }

    companion object {
        const val ACTION_START = "com.midanix.transport.location.START"
        const val ACTION_STOP = "com.midanix.transport.location.STOP"
        const val ACTION_STOP_DETECTED = "com.midanix.transport.location.STOP_DETECTED"

        const val EXTRA_TRIP_ID = "trip_id"
        const val EXTRA_ROUTE_NAME = "route_name"
        const val EXTRA_STUDENT_TRIP_ID = "student_trip_id"
        const val EXTRA_STUDENT_NAME = "student_name"

        private const val NOTIFICATION_ID = 1001
        const val NOTIFICATION_ID_STOP = 1002
        private const val CHANNEL_TRACKING = "transport_tracking"
        private const val CHANNEL_PUSH = "transport_push"

        /**
         * The moving interval is the starting one. The near interval is used while the detector
         * asks for it.
         */
        private const val DEFAULT_INTERVAL_MOVING_MS = 5_000L
        private const val DEFAULT_INTERVAL_NEAR_MS = 2_000L

        /**
         * Builds the ACTION_START intent whose extras onStartCommand reads back.
         */
        fun startIntent(context: Context, tripId: Long, routeName: String) =
            Intent(context, LocationService::class.java).apply {
                action = ACTION_START
                putExtra(EXTRA_TRIP_ID, tripId)
                putExtra(EXTRA_ROUTE_NAME, routeName)
            }

        fun stopIntent(context: Context) =
            Intent(context, LocationService::class.java).apply { action = ACTION_STOP }
    }
}
