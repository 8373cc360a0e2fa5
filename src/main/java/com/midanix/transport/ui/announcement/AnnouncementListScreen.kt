/*
 * Lists announcements in a pull-to-refresh LazyColumn fed by AnnouncementViewModel's uiState: a
 * header, an optional error line, an empty-state line, then one card per announcement. Pulling
 * calls refresh, tapping the error calls dismissError, and tapping a card passes its id to
 * onAnnouncementSelected. Read state shows through a dot and the title's weight. Dates go through
 * formatAnnouncementDate, which the detail screen also uses.
 */
package com.midanix.transport.ui.announcement

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.midanix.transport.data.local.entity.AnnouncementEntity
import com.midanix.transport.di.appComponent
import com.midanix.transport.ui.theme.NexaType
import com.midanix.transport.ui.theme.OnSurfaceVariant
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Announcements, newest first (the DAO's order); unread ones carry a dot and a bold title.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnnouncementsScreen(onAnnouncementSelected: (Long) -> Unit) {
    // Built by AppComponent's viewModelFactory and scoped to the navigation entry, so returning to
    // the tab keeps the loaded list.
    val viewModel: AnnouncementViewModel =
        viewModel(factory = LocalContext.current.appComponent().viewModelFactory)
    val state by viewModel.uiState.collectAsState()

    // The spinner follows state.isRefreshing alone, so it stays up until the view model clears
    // that flag.
    PullToRefreshBox(
        isRefreshing = state.isRefreshing,
        onRefresh = viewModel::refresh,
        modifier = Modifier.fillMaxSize()
    ) {
        LazyColumn(
            contentPadding = PaddingValues(top = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxSize()
        ) {
            // The header is a fixed composable lambda, so it is kept across recompositions.
            item(content = ComposableSingletonsAnnouncementListScreen.sectionHeader)
            // The error line appears only while errorMessage is set; tapping it calls
            // dismissError, which removes it.
            state.errorMessage?.let { msg ->
                item {
                    Text(
                        msg,
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier
                            .padding(horizontal = 24.dp)
                            .clickable { viewModel.dismissError() }
                    )
                }
            }
            // Hidden while refreshing, so a first load shows only the spinner rather than "Nenhum
            // comunicado".
            if (state.announcements.isEmpty() && !state.isRefreshing) {
                item {
                    Text(
                        "Nenhum comunicado",
                        color = OnSurfaceVariant,
                        modifier = Modifier.padding(24.dp)
                    )
                }
            }
            // Keying by id keeps each item's state attached to its announcement when the list
            // reorders; LazyColumn throws if two announcements share an id.
            items(state.announcements, key = { it.id }) { announcement ->
                AnnouncementListItem(announcement) { onAnnouncementSelected(announcement.id) }
            }
        }
    }
}

/**
 * One card per announcement: an unread dot, then title, body preview and date stacked in a column.
 */
@Composable
private fun AnnouncementListItem(announcement: AnnouncementEntity, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clickable(onClick = onClick)
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The dot is announced as "Não lido" to screen readers, since colour alone carries the
            // unread state.
            if (!announcement.isRead) {
                Box(
                    Modifier
                        .padding(end = 12.dp)
                        .size(10.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primary)
                        .semantics { contentDescription = "Não lido" }
                )
            }
            // weight(1f) lets the text take the width left after the dot, so the ellipses apply at
            // the card's edge.
            Column(Modifier.weight(1f)) {
                // The title is one line, bold while unread.
                Text(
                    announcement.title,
                    fontWeight = if (announcement.isRead) FontWeight.Normal else FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The body is cut to two lines; the full text is on the detail screen.
                Text(
                    announcement.body,
                    style = NexaType.bodyM,
                    color = OnSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // Formats the publication millis, for example "05/03/2024 14:30".
                Text(
                    formatAnnouncementDate(announcement.publishedAt),
                    style = MaterialTheme.typography.labelSmall,
                    color = OnSurfaceVariant
                )
            }
        }
    }
}

/**
 * Builds a new SimpleDateFormat on each call because instances are not thread-safe; uses the
 * device's default time zone, so 0L on a UTC device gives "01/01/1970 00:00".
 */
internal fun formatAnnouncementDate(millis: Long): String =
    SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("pt", "BR")).format(Date(millis))
