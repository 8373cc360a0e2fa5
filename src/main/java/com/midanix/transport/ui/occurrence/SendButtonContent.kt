/*
 * Draws the send button's inner content from the shared UI state: a small spinner while a comment
 * is being sent, and otherwise a send icon whose tint shows whether there is text to send.
 */
package com.midanix.transport.ui.occurrence

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SendButtonContent(
    private val state: State<OccurrenceDetailUiState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val uiState = state.value
        // The spinner replaces the icon entirely, so no send icon is shown while isSendingComment
        // is true.
        if (uiState.isSendingComment) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp,
            )
        } else {
            // Whitespace-only input counts as empty: for example, "  " gives the faded
            // onSurfaceVariant tint at 40% alpha.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.Send,
                contentDescription = "Enviar",
                tint = if (uiState.commentInput.isNotBlank()) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
                },
            )
        }
    }
}
