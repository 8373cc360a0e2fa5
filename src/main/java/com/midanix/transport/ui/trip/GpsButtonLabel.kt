/*
 * Composable text for the GPS button, which reads the shared flag and so changes when the flag
 * changes.
 */
package com.midanix.transport.ui.trip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.GpsButtonLabel(gpsNeedsSettings: MutableState<Boolean>) {
    // True means GPS needs the settings screen, so the label offers to open settings.
    Text(if (gpsNeedsSettings.value) "Abrir Configurações" else "Ativar GPS")
}
