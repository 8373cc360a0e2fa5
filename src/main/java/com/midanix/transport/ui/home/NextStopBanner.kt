/*
 * Renders one trip as a primary-coloured card with a fixed heading, the route name and a one-line
 * summary. It holds no state and leaves what a tap does to the caller, which also chooses the
 * outer modifier.
 */
package com.midanix.transport.ui.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.midanix.transport.domain.model.Trip
import com.midanix.transport.ui.theme.OnPrimary
import com.midanix.transport.ui.theme.Primary

/**
 * Highlights the next trip to run; the whole card is the tap target.
 */
@Composable
internal fun NextStopBanner(trip: Trip, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Card(
        onClick = onClick,
        colors = CardDefaults.cardColors(containerColor = Primary, contentColor = OnPrimary),
        modifier = modifier.fillMaxWidth()
    ) {
        Column(Modifier.padding(16.dp)) {
            Text("Próxima viagem", style = MaterialTheme.typography.labelMedium)
            Text(trip.routeName, style = MaterialTheme.typography.titleMedium)
            // A null departure time and a blank school are both dropped: a trip with neither and 8
            // students reads just "8 alunos". Unlike the home list row, this line shows no trip
            // type or status.
            Text(listOfNotNull(trip.departureTime, trip.schoolName.ifBlank { null }, "${trip.studentCount} alunos").joinToString(" · "))
        }
    }
}
