/*
 * Shows the current occurrence's title on a single line, or "Ocorrência" when the state holds no
 * occurrence or the title is null.
 */
package com.midanix.transport.ui.occurrence

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class OccurrenceDetailTitle(
    private val state: State<OccurrenceDetailUiState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val title = state.value.occurrence?.title ?: "Ocorrência"
        Text(
            text = title,
            maxLines = 1,
        )
    }
}
