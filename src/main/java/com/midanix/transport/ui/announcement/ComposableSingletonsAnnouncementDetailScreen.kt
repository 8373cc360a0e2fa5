/*
 * Keeps the top bar's back arrow as one shared composable lambda, so the detail screen reuses a
 * single instance instead of creating a new one on each recomposition.
 */
package com.midanix.transport.ui.announcement

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsAnnouncementDetailScreen {
    // Back arrow icon used in the detail screen's top bar
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Voltar"
        )
    }
}
