package com.midanix.transport.ui.trip

import com.midanix.transport.domain.model.Student
import com.midanix.transport.domain.model.Trip

/**
 * Defaults describe an online, idle state with a 20-second countdown whose remaining and total
 * seconds start equal; coordinates stay null while no position is known.
 */
data class TripUiState(
    val trip: Trip? = null,
    val students: List<Student> = emptyList(),
    val isOnline: Boolean = true,
    val isLoading: Boolean = false,
    val sheetStudent: Student? = null,
    val autoConfirmSeconds: Int = 20,
    // Total duration of the current countdown.
    val totalConfirmSeconds: Int = 20,
    val timerPaused: Boolean = false,
    /** Last known GPS coordinates. */
    val lastLat: Double? = null,
    val lastLng: Double? = null,
    /** Whether to navigate back to the home screen. */
    val navigateToHome: Boolean = false,
    /** Error message to show, if any. */
    val errorMessage: String? = null,
    /** Whether the student map view is active. */
    val mapViewActive: Boolean = false,
    /** The student selected on the map, if any. */
    val selectedStudentOnMap: Student? = null
)
