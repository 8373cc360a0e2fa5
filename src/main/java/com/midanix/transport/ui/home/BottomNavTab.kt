/*
 * Defines the home screen's bottom navigation tabs, each pairing a route string with a Material
 * icon and a display label.
 */
package com.midanix.transport.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Route
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.vector.ImageVector

enum class BottomNavTab(val route: String, val icon: ImageVector, val label: String) {
    Trips("trips", Icons.Default.Route, "Viagens"),
    Announcements("announcements", Icons.Default.Notifications, "Comunicados"),
    Occurrences("occurrences", Icons.Default.Warning, "Ocorrências");

    companion object {
        /**
         * Matches by exact route; a null or unknown route, such as "settings", falls back to
         * Trips.
         */
        fun fromRoute(route: String?): BottomNavTab =
            entries.firstOrNull { it.route == route } ?: Trips
    }
}
