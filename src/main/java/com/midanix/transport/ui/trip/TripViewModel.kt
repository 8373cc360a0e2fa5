package com.midanix.transport.ui.trip

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.LocationServices
import com.midanix.transport.R
import com.midanix.transport.data.repository.SettingsRepository
import com.midanix.transport.data.repository.TripRepository
import com.midanix.transport.domain.model.Student
import com.midanix.transport.domain.model.StudentStatus
import com.midanix.transport.service.LocationService
import com.midanix.transport.util.ConnectivityMonitor
import com.midanix.transport.util.TokenManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TripViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val tripRepository: TripRepository,
    private val settingsRepository: SettingsRepository,
    private val tokenManager: TokenManager,
    private val connectivityMonitor: ConnectivityMonitor,
    @ApplicationContext private val context: Context
) : ViewModel() {

    private val tripId: Long = savedStateHandle.get<Long>("tripId") ?: 0L

    private val _state = MutableStateFlow(TripUiState(isLoading = true))
    val uiState: StateFlow<TripUiState> = _state.asStateFlow()

    private var timerJob: Job? = null

    /**
     * LocationService broadcasts a detected stop with the student's trip-student id; the student
     * is looked up in the current list, so an id not on this trip is ignored.
     */
    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            val id = intent.getLongExtra(LocationService.EXTRA_STUDENT_TRIP_ID, -1L)
            _state.value.students.firstOrNull { it.id == id }?.let { openActionSheet(it) }
        }
    }

    init {
        viewModelScope.launch {
            // Server copy first; failures leave the students already stored.
            tripRepository.fetchAndSaveStudents(tripId)
            _state.update { it.copy(isLoading = false) }
        }
        viewModelScope.launch {
            tripRepository.getTripByIdFlow(tripId).collect { trip -> _state.update { it.copy(trip = trip) } }
        }
        viewModelScope.launch {
            tripRepository.getStudentsForTrip(tripId).collect { students -> _state.update { it.copy(students = students) } }
        }
        viewModelScope.launch {
            connectivityMonitor.isOnline.collect { online -> _state.update { it.copy(isOnline = online) } }
        }
        ContextCompat.registerReceiver(
            context, stopReceiver, IntentFilter(LocationService.ACTION_STOP_DETECTED),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        updateLastLocation()
    }

    /**
     * Reads the fused provider's last fix into lastLat/lastLng. Without the location permission,
     * or with no fix known, they keep their previous values.
     */
    private fun updateLastLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) return
        LocationServices.getFusedLocationProviderClient(context).lastLocation
            .addOnSuccessListener { loc ->
                if (loc != null) _state.update { it.copy(lastLat = loc.latitude, lastLng = loc.longitude) }
            }
    }

    /** Called after the location permission check, so tracking can start with the trip. */
    fun startTrip() {
        val trip = _state.value.trip ?: return
        viewModelScope.launch {
            tripRepository.startTrip(tripId)
            ContextCompat.startForegroundService(
                context, LocationService.startIntent(context, tripId, trip.routeName)
            )
            updateLastLocation()
        }
    }

    /**
     * Drops off everyone still aboard, completes the trip, stops tracking and asks the screen to
     * return home.
     */
    fun completeTrip() {
        viewModelScope.launch {
            tripRepository.dropOffAllPickedUp(tripId)
            tripRepository.completeTrip(tripId)
            context.startService(LocationService.stopIntent(context))
            _state.update { it.copy(navigateToHome = true) }
        }
    }

    fun reopenTrip() {
        viewModelScope.launch { tripRepository.reopenTrip(tripId) }
    }

    fun resetTrip() {
        viewModelScope.launch { tripRepository.resetTrip(tripId) }
    }

    /**
     * Picks up a waiting student and drops off one aboard, at the last known position; other
     * statuses are left alone. Closes the action sheet.
     */
    fun pickupStudent(student: Student) {
        dismissSheet()
        val s = _state.value
        viewModelScope.launch {
            when (student.status) {
                StudentStatus.WAITING ->
                    tripRepository.pickupStudent(tripId, student.id, student.studentId, s.lastLat, s.lastLng)
                StudentStatus.PICKED_UP ->
                    tripRepository.dropoffStudent(tripId, student.id, student.studentId, s.lastLat, s.lastLng)
                else -> Unit
            }
        }
        updateLastLocation()
    }

    /** Closes the action sheet too. */
    fun markAbsent(student: Student) {
        dismissSheet()
        viewModelScope.launch { tripRepository.markAbsent(tripId, student.id, student.studentId) }
    }

    /**
     * Opens the action sheet with a countdown of the settings' autoConfirmSeconds; at zero the
     * pickup or dropoff is confirmed.
     */
    private fun openActionSheet(student: Student) {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            val seconds = settingsRepository.getSettings().autoConfirmSeconds
            _state.update {
                it.copy(sheetStudent = student, autoConfirmSeconds = seconds, totalConfirmSeconds = seconds, timerPaused = false)
            }
            while (_state.value.autoConfirmSeconds > 0) {
                delay(1_000)
                _state.update { it.copy(autoConfirmSeconds = it.autoConfirmSeconds - 1) }
            }
            pickupStudent(student)
        }
    }

    /** "Aguardar": stops the countdown; the sheet then waits for a button. */
    fun pauseAutoConfirm() {
        timerJob?.cancel()
        _state.update { it.copy(timerPaused = true) }
    }

    fun dismissSheet() {
        timerJob?.cancel()
        _state.update { it.copy(sheetStudent = null, timerPaused = false) }
    }

    fun toggleMapView() {
        _state.update { it.copy(mapViewActive = !it.mapViewActive, selectedStudentOnMap = null) }
    }

    fun onStudentPinSelected(student: Student) {
        _state.update { it.copy(selectedStudentOnMap = student) }
    }

    fun onStudentPinDismissed() {
        _state.update { it.copy(selectedStudentOnMap = null) }
    }

    /**
     * Driving directions to the student's stop, e.g. destination=-22.8978,-47.0712; null when the
     * student has no coordinates.
     */
    fun navigationIntent(student: Student): Intent? {
        if (student.latitude == null || student.longitude == null) return null
        val uri = Uri.parse(
            "https://www.google.com/maps/dir/?api=1&destination=${WaypointCoordinate(student)}&travelmode=driving"
        )
        return Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    fun showNavigationNotification(studentName: String) {
        val notification = Notification.Builder(context, CHANNEL_PUSH)
            .setContentTitle("Navegação iniciada")
            .setContentText("Rota até $studentName")
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setAutoCancel(true)
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID_NAVIGATION, notification)
    }

    override fun onCleared() {
        context.unregisterReceiver(stopReceiver)
    }

    companion object {
        private const val CHANNEL_PUSH = "transport_push"
        private const val NOTIFICATION_ID_NAVIGATION = 1003
    }
}
