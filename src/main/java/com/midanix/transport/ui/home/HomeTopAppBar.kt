/*
 * Draws the home top bar from plain values and callbacks and holds no state of its own. The driver
 * name and sync state come from the caller. Each button tap goes through a wrapper action built
 * from the matching callback, and both callbacks default to a shared no-op.
 */
package com.midanix.transport.ui.home

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import com.midanix.transport.ui.components.SyncIndicator
import com.midanix.transport.ui.components.SyncState
import com.midanix.transport.ui.theme.OnSurfaceVariant

/**
 * Menu button on the left, the driver's name under the title, and the sync icon on the right;
 * tapping the icon asks onSyncClick for the sync message.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun HomeTopAppBar(
    driverName: String,
    syncState: SyncState,
    onMenuClick: () -> Unit = HomeTopAppBarNoOp,
    onSyncClick: () -> Unit = HomeTopAppBarNoOp
) {
    TopAppBar(
        title = {
            Column {
                // The title is fixed; only the driver name line below it changes.
                Text("Viagens de hoje")
                Text(driverName, style = MaterialTheme.typography.bodySmall, color = OnSurfaceVariant)
            }
        },
        navigationIcon = {
            IconButton(onClick = MenuClickAction(onMenuClick)) {
                Icon(Icons.Default.Menu, contentDescription = "Menu")
            }
        },
        actions = {
            IconButton(onClick = SyncClickAction(onSyncClick)) {
                // The sync indicator is the content of the icon button, so a tap anywhere on it
                // reaches SyncClickAction with onSyncClick.
                SyncIndicator(syncState)
            }
        }
    )
}
