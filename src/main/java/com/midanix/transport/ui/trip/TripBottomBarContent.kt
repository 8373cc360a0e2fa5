/*
 * Draws the label of the bottom-bar button that switches the trip screen between map and list: an
 * icon, a 4 dp gap and bold text, all tinted Primary. As a composable function over RowScope it
 * fits where a row content lambda is expected, and it does not use the scope.
 */
package com.midanix.transport.ui.trip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.midanix.transport.ui.theme.Primary

internal class TripBottomBarContent(private val mapViewActive: Boolean) :
    @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        // While the map is showing, the button offers the list; otherwise it offers the map.
        Icon(
            if (mapViewActive) Icons.AutoMirrored.Filled.List else Icons.Default.Map,
            null,
            Modifier.size(16.dp),
            Primary,
        )
        Spacer(Modifier.width(4.dp))
        Text(
            if (mapViewActive) "Ver Lista" else "Navegar",
            color = Primary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
