/*
 * Shows the occurrence list: the screen gets its view model from the app component's factory,
 * collects its UI state and renders an error line, a create button and a pull-to-refresh area that
 * hosts the list content. The helper composables draw the section title, one filter chip per
 * filter and one card per occurrence, and the plain functions turn status codes and timestamps
 * into Portuguese text. State flows one way: the view model publishes uiState, the screen reads it
 * on each recomposition, and user actions go back as view-model calls (dismissError, refresh,
 * setFilter).
 */
package com.midanix.transport.ui.occurrence

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.midanix.transport.data.local.entity.OccurrenceEntity
import com.midanix.transport.di.appComponent
import com.midanix.transport.ui.theme.NexaType
import com.midanix.transport.ui.theme.OnSurfaceVariant
import com.midanix.transport.ui.theme.Slate500
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Occurrence list with its filter, pull to refresh and the create button; a row opens the detail.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OccurrencesScreen(onCreateClick: () -> Unit, onEditClick: (Long) -> Unit) {
    // viewModel() scopes the instance to the nearest ViewModelStoreOwner, so the same view model
    // survives recomposition and configuration changes; the factory comes from the app component
    // reached through the context.
    val viewModel: OccurrenceViewModel =
        viewModel(factory = LocalContext.current.appComponent().viewModelFactory)
    // Delegating with by means each new uiState emission recomposes every reader of state below.
    val state by viewModel.uiState.collectAsState()

    Scaffold(
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = onCreateClick,
                icon = { Icon(Icons.Default.Add, null) },
                text = { Text("Nova ocorrência") }
            )
        }
    ) { padding ->
        Column(Modifier.padding(padding)) {
            // The error text appears only while errorMessage is non-null, and tapping it asks the
            // view model to clear it.
            state.errorMessage?.let { msg ->
                Text(
                    msg,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 8.dp)
                        .clickable { viewModel.dismissError() }
                )
            }
            // The indicator follows state.isRefreshing, so it stays visible until the view model
            // clears that flag after refresh.
            PullToRefreshBox(
                isRefreshing = state.isRefreshing,
                onRefresh = viewModel::refresh,
                modifier = Modifier.fillMaxSize()
            ) {
                // The list content gets the whole state and view model plus onEditClick;
                // onCreateClick is used only by the floating button.
                OccurrenceListScreenPullToRefreshContent(state, viewModel, onEditClick)
            }
        }
    }
}

// Section title at the top of the list
@Composable
internal fun OccurrenceListTopItem() {
    Text(
        text = "OCORRÊNCIAS",
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
        color = OnSurfaceVariant,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 2.sp
    )
}

// Filter chips; the view model switches the query to the chosen filter.
@Composable
internal fun OccurrenceListHeader(state: OccurrenceListUiState, viewModel: OccurrenceViewModel) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // One chip per enum entry, in declaration order; selection is by equality with
        // state.filter, so at most one chip shows as selected.
        OccurrenceFilter.entries.forEach { filter ->
            FilterChip(
                selected = state.filter == filter,
                onClick = { viewModel.setFilter(filter) },
                label = { Text(filter.label) }
            )
        }
    }
}

/**
 * A card for one occurrence; the whole card is clickable and the caller's onClick decides what a
 * tap does.
 */
@Composable
internal fun OccurrenceListItem(occurrence: OccurrenceEntity, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clickable(onClick = onClick)
    ) {
        Column(Modifier.padding(16.dp)) {
            // Long titles are cut to one line with an ellipsis so every card keeps the same header
            // height.
            Text(
                occurrence.title,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // A priority with no entry in priorityLabels falls back to its raw value, so an
            // unmapped priority "x" prints as "x".
            Text(
                "${occurrence.categoryName} · ${statusLabel(occurrence.status)} · " +
                    (priorityLabels[occurrence.priority] ?: occurrence.priority),
                style = NexaType.bodyM,
                color = Slate500
            )
            // The student line is drawn only when studentName is non-null.
            occurrence.studentName?.let { Text("Aluno: $it", style = NexaType.bodyM, color = Slate500) }
            Text(formatOccurrenceDate(occurrence.createdAt), style = MaterialTheme.typography.labelSmall, color = OnSurfaceVariant)
        }
    }
}

/**
 * Only "open" and "resolved" are translated; any other code is shown unchanged, e.g. "pending"
 * prints "pending".
 */
internal fun statusLabel(status: String): String = when (status) {
    "open" -> "Aberta"
    "resolved" -> "Resolvida"
    else -> status
}

/**
 * A new formatter is built on each call and uses the device's default time zone; millis 0 on a UTC
 * device gives "01/01/1970 00:00".
 */
internal fun formatOccurrenceDate(millis: Long): String =
    SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("pt", "BR")).format(Date(millis))
