/*
 * Draws the stateless pieces of the trip screen: the trip header, the progress card, a section
 * label and the card for one student stop. Each composable takes plain values and callbacks and
 * keeps no state of its own, so the caller owns the trip data and decides what each action does.
 * Colours come from the theme's status and action palette. StudentCard maps a student's status to
 * a colour and to the buttons it may show; the trip's in-progress and completed flags and the
 * presence of coordinates decide which of those are enabled.
 */
package com.midanix.transport.ui.trip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.midanix.transport.domain.model.Student
import com.midanix.transport.domain.model.StudentStatus
import com.midanix.transport.domain.model.Trip
import com.midanix.transport.domain.model.TripType
import com.midanix.transport.ui.theme.ActionAbsent
import com.midanix.transport.ui.theme.ActionBoarded
import com.midanix.transport.ui.theme.ActionWait
import com.midanix.transport.ui.theme.OnSurfaceVariant
import com.midanix.transport.ui.theme.Primary
import com.midanix.transport.ui.theme.Slate500
import com.midanix.transport.ui.theme.StatusCompleted

/**
 * Route, school, direction, departure time and status of the trip.
 */
@Composable
fun TripInfoHeader(trip: Trip, modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        Text(text = trip.routeName, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(text = trip.schoolName, color = OnSurfaceVariant, fontSize = 14.sp)
        Spacer(Modifier.height(4.dp))
        // Only TripType.RETURN reads "Volta"; every other trip type reads "Ida".
        val direction = if (trip.tripType == TripType.RETURN) "Volta" else "Ida"
        // A null departureTime prints "--:--"; a return trip leaving at "07:30" reads "Volta ·
        // 07:30 · " followed by its status label.
        Text(
            text = "$direction · ${trip.departureTime ?: "--:--"} · ${trip.status.label}",
            color = Primary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Handled students out of the total, with the aboard / absent / remaining counts below the bar.
 */
@Composable
fun TripProgressCard(
    completed: Int,
    total: Int,
    pickedUp: Int,
    absent: Int,
    remaining: Int,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first and fillMaxWidth is added after it, so the card always
    // spans the width it is given.
    Card(modifier = modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            // The counts are shown as passed; the card does not check that completed is at most
            // total or that the three counts below add up. With completed 3 and total 4 the bar
            // fills to 0.75.
            Text("Progresso: $completed de $total", fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            // An empty route shows an empty bar instead of dividing by zero.
            LinearProgressIndicator(
                progress = { if (total > 0) completed.toFloat() / total else 0f },
                modifier = Modifier.fillMaxWidth(),
                color = StatusCompleted
            )
            Spacer(Modifier.height(8.dp))
            // SpaceBetween puts the three counts at the left edge, the centre and the right edge
            // of the row.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("A bordo: $pickedUp", color = ActionBoarded, fontSize = 13.sp)
                Text("Ausentes: $absent", color = ActionAbsent, fontSize = 13.sp)
                Text("Restantes: $remaining", color = ActionWait, fontSize = 13.sp)
            }
        }
    }
}

/**
 * A bold title on the left and a small grey subtext pushed to the right end.
 */
@Composable
fun TripSectionLabel(text: String, subtext: String, modifier: Modifier = Modifier) {
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(text = text, fontWeight = FontWeight.Bold, fontSize = 16.sp)
        // The weighted spacer takes all leftover width, which right-aligns the subtext whatever
        // the title's length.
        Spacer(Modifier.weight(1f))
        Text(text = subtext, color = Slate500, fontSize = 12.sp)
    }
}

/**
 * One stop: order, name, address and status, with the actions its status allows. Pick up /
 * absent act only while the trip is in progress, and the navigate button only with coordinates;
 * otherwise they are disabled and hold NoOpAction. A completed trip shows no actions.
 */
@Composable
fun StudentCard(
    student: Student,
    isTripInProgress: Boolean,
    isTripCompleted: Boolean,
    onShowInfo: () -> Unit,
    onPickUp: () -> Unit,
    onAbsent: () -> Unit,
    onNavigate: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The when has no else branch, so it must cover every StudentStatus; adding a status requires
    // choosing its colour here.
    val statusColor = when (student.status) {
        StudentStatus.WAITING -> ActionWait
        StudentStatus.PICKED_UP -> ActionBoarded
        StudentStatus.DROPPED_OFF -> StatusCompleted
        StudentStatus.ABSENT -> ActionAbsent
    }
    Card(modifier = modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A 32 dp filled circle shows the stop order number in white.
                Box(
                    modifier = Modifier.size(32.dp).background(Primary, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Text("${student.stopOrder}", color = Color.White, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(student.name, fontWeight = FontWeight.SemiBold, maxLines = 1)
                    // A null or blank address is hidden, so the card has only two text lines in
                    // that case.
                    if (!student.address.isNullOrBlank()) {
                        Text(student.address, color = Slate500, fontSize = 13.sp, maxLines = 1)
                    }
                    Text(student.status.label, color = statusColor, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                }
                // The info button is always present, even on a completed trip where the action row
                // is gone.
                IconButton(onClick = onShowInfo) {
                    Icon(Icons.Default.Info, contentDescription = "Informações de ${student.name}")
                }
            }
            // On a completed trip the whole action row, including navigation, is left out.
            if (!isTripCompleted) {
                // Navigation needs both latitude and longitude; one of them alone counts as no
                // coordinates.
                val hasCoordinates = student.latitude != null && student.longitude != null
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // WAITING shows board and absent buttons, PICKED_UP shows one drop-off button,
                    // and DROPPED_OFF and ABSENT show no status buttons, only navigation. Both
                    // "Embarcar" and "Desembarcar" call onPickUp, so that callback is reached for
                    // a waiting student and for one already aboard.
                    when (student.status) {
                        StudentStatus.WAITING -> {
                            Button(
                                onClick = if (isTripInProgress) onPickUp else NoOpAction,
                                enabled = isTripInProgress,
                                colors = ButtonDefaults.buttonColors(containerColor = ActionBoarded)
                            ) { Text("Embarcar") }
                            OutlinedButton(
                                onClick = if (isTripInProgress) onAbsent else NoOpAction,
                                enabled = isTripInProgress,
                                colors = ButtonDefaults.outlinedButtonColors(contentColor = ActionAbsent)
                            ) { Text("Ausente") }
                        }
                        StudentStatus.PICKED_UP -> Button(
                            onClick = if (isTripInProgress) onPickUp else NoOpAction,
                            enabled = isTripInProgress
                        ) { Text("Desembarcar") }
                        else -> Unit
                    }
                    // The weighted spacer pushes the navigation button to the right end of the
                    // row, whichever status buttons come before it.
                    Spacer(Modifier.weight(1f))
                    IconButton(
                        onClick = if (hasCoordinates) onNavigate else NoOpAction,
                        enabled = hasCoordinates
                    ) {
                        // The icon is grey while disabled so the missing coordinates are visible,
                        // not just the lack of a response to taps.
                        Icon(
                            Icons.Default.Navigation,
                            contentDescription = "Navegar até ${student.name}",
                            tint = if (hasCoordinates) MaterialTheme.colorScheme.primary else Slate500
                        )
                    }
                }
            }
        }
    }
}
