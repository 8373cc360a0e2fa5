/*
 * Renders the body of the occurrence list inside a pull-to-refresh box, choosing between a
 * centered empty-state message and a scrolling list. The choice reads only occurrences and
 * isRefreshing from OccurrenceListUiState. The view model is passed on to the header, and a tap on
 * a row reports that row's localId through onOccurrenceClick.
 */
package com.midanix.transport.ui.occurrence

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.midanix.transport.ui.theme.OnSurfaceVariant

// Content of the pull-to-refresh box: an empty placeholder, or the list with its top items.
@Composable
internal fun BoxScope.OccurrenceListScreenPullToRefreshContent(
    state: OccurrenceListUiState,
    viewModel: OccurrenceViewModel,
    onOccurrenceClick: (Long) -> Unit
) {
    // An empty list while isRefreshing is true takes the else branch, which still draws the top
    // item and header, so the placeholder appears only once no refresh is running.
    if (state.occurrences.isEmpty() && !state.isRefreshing) {
        // The Box fills the parent and centers the column, so the message sits in the middle of
        // the refresh area.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(
                modifier = Modifier.padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With a null content description, accessibility services skip the icon and the
                // text below carries the meaning.
                Icon(
                    Icons.Default.Warning, null,
                    modifier = Modifier.size(64.dp),
                    tint = OnSurfaceVariant.copy(alpha = 0.35f)
                )
                Spacer(Modifier.height(16.dp))
                Text(
                    "Nenhuma ocorrência", color = OnSurfaceVariant,
                    fontSize = 16.sp, fontWeight = FontWeight.SemiBold
                )
            }
        }
    } else {
        LazyColumn(
            contentPadding = PaddingValues(top = 8.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxSize()
        ) {
            // The top item and header scroll with the rows rather than staying pinned, and they
            // always take the first two positions.
            item { OccurrenceListTopItem() }
            item { OccurrenceListHeader(state, viewModel) }
            // Keys must be unique within the list, because LazyColumn rejects duplicate keys.
            // Keying by localId keeps each row's state attached to its occurrence when a
            // refresh reorders the list.
            items(
                items = state.occurrences,
                key = { it.localId }
            ) { occ ->
                OccurrenceListItem(occ) { onOccurrenceClick(occ.localId) }
            }
        }
    }
}
