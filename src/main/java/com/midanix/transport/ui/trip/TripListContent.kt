/*
 * Fills the trip screen's lazy list in a fixed order: a trip header, a progress card, a "Stops"
 * label, one card per student, and a message when there are no students. The progress counts and
 * the empty check read the live students in state.value. The cards come from the separately passed
 * sortedStudents. Navigation taps go through checkGpsAndDo with the shared pending-action state
 * and the location permission launcher, which wrap the actual navigation launch.
 */
package com.midanix.transport.ui.trip

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.midanix.transport.domain.model.Student
import com.midanix.transport.domain.model.StudentStatus
import com.midanix.transport.domain.model.Trip
import com.midanix.transport.domain.model.TripStatus
import com.midanix.transport.ui.theme.NexaType
import com.midanix.transport.ui.theme.Slate500

internal class TripListContent(
    private val sortedStudents: List<Student>,
    private val trip: Trip,
    private val state: State<TripUiState>,
    private val infoDialogStudent: MutableState<Student?>,
    private val viewModel: TripViewModel,
    private val context: Context,
    private val pendingGpsAction: MutableState<(() -> Unit)?>,
    private val locationPermLauncher: ManagedActivityResultLauncher<String, Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            // TripScreenTripItem returns a function that is then applied to the item scope.
            TripScreenTripItem(trip)(this)
        }

        val pickedUp = state.value.students.count { it.status == StudentStatus.PICKED_UP }
        val absent = state.value.students.count { it.status == StudentStatus.ABSENT }
        val total = state.value.students.size
        // Students that are already handled on this trip
        val completed = state.value.students.count {
            it.status == StudentStatus.PICKED_UP ||
            it.status == StudentStatus.DROPPED_OFF ||
            it.status == StudentStatus.ABSENT
        }

        lazyColumn.item {
            TripProgressCard(
                completed,
                total,
                pickedUp,
                absent,
                total - completed,
                Modifier
                    .padding(horizontal = 24.dp, vertical = 8.dp)
            )
        }

        lazyColumn.item {
            TripSectionLabel(
                text = "Stops",
                subtext = "Drag to reorder",
                modifier = Modifier
                    .padding(horizontal = 24.dp, vertical = 4.dp)
            )
        }

        // Items are keyed by student id, so ids must be unique in the list, and item state follows
        // a student when the order changes. remember(student) keeps the same info callback across
        // recompositions until the student value changes.
        lazyColumn.items(sortedStudents, key = { it.id }) { student ->
            StudentCard(
                student = student,
                isTripInProgress = trip.status == TripStatus.IN_PROGRESS,
                isTripCompleted = trip.status == TripStatus.COMPLETED,
                onShowInfo = remember(student) { { infoDialogStudent.value = student } },
                onPickUp = { viewModel.pickupStudent(student) },
                onAbsent = { viewModel.markAbsent(student) },
                onNavigate = {
                    checkGpsAndDo(
                        pendingAction = pendingGpsAction,
                        launcher = locationPermLauncher,
                        context = context
                    ) {
                        // This block is the action handed to checkGpsAndDo. A null intent from the
                        // view model means nothing is shown or launched.
                        val intent = viewModel.navigationIntent(student)
                        if (intent != null) {
                            // The notification is posted before the launch attempt, so it appears
                            // even if starting the activity fails.
                            viewModel.showNavigationNotification(student.name)
                            // Any exception from startActivity, such as no app handling the
                            // intent, is caught and dropped, so the tap simply has no further
                            // effect.
                            try {
                                context.startActivity(intent)
                            } catch (_: Exception) { }
                        }
                    }
                },
                modifier = Modifier
                    .padding(horizontal = 24.dp, vertical = 6.dp)
            )
        }

        // This checks the state's student list rather than sortedStudents, so the message depends
        // only on the live UI state.
        if (state.value.students.isEmpty()) {
            lazyColumn.item {
                Box(
                    modifier = Modifier
                        .padding(48.dp)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "No students on this route.",
                        style = NexaType.bodyM,
                        color = Slate500
                    )
                }
            }
        }
    }
}
