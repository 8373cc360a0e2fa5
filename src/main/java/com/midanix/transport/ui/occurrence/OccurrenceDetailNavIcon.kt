/*
 * Draws a top-bar navigation button showing a back arrow, which calls the supplied onNavigateBack
 * when tapped.
 */
package com.midanix.transport.ui.occurrence

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class OccurrenceDetailNavIcon(
    private val onNavigateBack: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The button has no visible label, so the icon's contentDescription is the text that
        // screen readers announce for it.
        IconButton(
            onClick = onNavigateBack,
            content = {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Voltar",
                )
            },
        )
    }
}
