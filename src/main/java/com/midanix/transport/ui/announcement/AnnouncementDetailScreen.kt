/*
 * Shows one announcement's title, publication date and body in a scrolling column under a top bar
 * with a back button. The view model comes from AppComponent's viewModelFactory, and its state is
 * collected for display. The date goes through formatAnnouncementDate, so this screen and the list
 * format dates alike.
 */
package com.midanix.transport.ui.announcement

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.midanix.transport.di.appComponent
import com.midanix.transport.ui.theme.NexaType
import com.midanix.transport.ui.theme.OnSurfaceVariant

// The view model reads announcementId from the navigation arguments and marks it read on open.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnnouncementDetailScreen(announcementId: Long, onNavigateBack: () -> Unit) {
    // Scoped to the nearest ViewModelStoreOwner, the navigation entry, so recomposition and
    // rotation keep the same instance and its loaded announcement.
    val viewModel: AnnouncementDetailViewModel =
        viewModel(factory = LocalContext.current.appComponent().viewModelFactory)
    // Null until the view model has loaded the row, and stays null if no row has this id.
    val announcement by viewModel.announcement.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Comunicado") },
                navigationIcon = {
                    IconButton(
                        onClick = onNavigateBack,
                        content = ComposableSingletonsAnnouncementDetailScreen.backIcon
                    )
                }
            )
        }
    ) { padding ->
        val item = announcement ?: return@Scaffold
        // Reached only once the announcement is loaded; before that the Scaffold body returns
        // early and only the top bar shows.
        Column(
            Modifier
                .padding(padding)
                .padding(24.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Text(item.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            // Formats the millis with pt-BR and the device's time zone, as in the list.
            Text(formatAnnouncementDate(item.publishedAt), style = MaterialTheme.typography.labelSmall, color = OnSurfaceVariant)
            Spacer(Modifier.height(16.dp))
            Text(item.body, style = NexaType.bodyM)
        }
    }
}
