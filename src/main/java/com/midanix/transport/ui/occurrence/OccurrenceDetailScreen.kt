/*
 * Shows one occurrence with its comments and a box for adding a comment, all drawn from
 * OccurrenceDetailViewModel's state. The top bar, send button and comment list are drawn by
 * content classes that take the State object itself and read its value when they compose. Edits,
 * sends and pull-to-refresh go to the view model. OccurrenceDetailFields draws the occurrence's
 * own fields and CommentBubble draws a single comment.
 */
package com.midanix.transport.ui.occurrence

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.midanix.transport.data.local.entity.OccurrenceCommentEntity
import com.midanix.transport.data.local.entity.OccurrenceEntity
import com.midanix.transport.di.appComponent
import com.midanix.transport.ui.theme.NexaType
import com.midanix.transport.ui.theme.OnSurfaceVariant
import com.midanix.transport.ui.theme.Slate500

// The view model reads occurrenceId (the local id) from the navigation arguments.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OccurrenceDetailScreen(occurrenceId: Long, onNavigateBack: () -> Unit) {
    val viewModel: OccurrenceDetailViewModel =
        viewModel(factory = LocalContext.current.appComponent().viewModelFactory)
    // Not delegated, because the State object is handed to OccurrenceDetailTitle,
    // SendButtonContent and CommentsListContent.
    val state = viewModel.uiState.collectAsState()

    // The composable content classes are called inside lambdas: the Compose compiler gives a class
    // that implements a composable function type a wrong FunctionN.invoke bridge, so passing the
    // object itself fails at run time (AbstractMethodError).

    Scaffold(
        topBar = {
            TopAppBar(
                title = { OccurrenceDetailTitle(state)() },
                navigationIcon = { OccurrenceDetailNavIcon(onNavigateBack)() }
            )
        },
        bottomBar = {
            Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                // The error sits in the bottom bar above the comment input, and tapping it calls
                // dismissError.
                state.value.errorMessage?.let { msg ->
                    Text(
                        msg,
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.clickable { viewModel.dismissError() }
                    )
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The field shows state.commentInput, so each keystroke appears only once
                    // CommentInputChange stores it through the view model.
                    OutlinedTextField(
                        value = state.value.commentInput,
                        onValueChange = CommentInputChange(viewModel),
                        placeholder = { Text("Escreva um comentário") },
                        modifier = Modifier.weight(1f)
                    )
                    // Sending is disabled while a comment is in flight, so one comment can't be
                    // sent twice.
                    IconButton(
                        onClick = SendCommentAction(viewModel),
                        enabled = !state.value.isSendingComment,
                        content = { SendButtonContent(state)() }
                    )
                }
            }
        }
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = state.value.isRefreshing,
            onRefresh = viewModel::refresh,
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
        ) {
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.fillMaxSize()
            ) {
                // Until the occurrence loads, only the "Comentários" heading and the comment items
                // show.
                state.value.occurrence?.let { occ -> item { OccurrenceDetailFields(occ) } }
                item { Text("Comentários", fontWeight = FontWeight.SemiBold) }
                // The content object is invoked with this LazyListScope as its argument, so its
                // items join this same list.
                CommentsListContent(state)(this)
            }
        }
    }
}

@Composable
private fun OccurrenceDetailFields(occurrence: OccurrenceEntity) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(occurrence.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        // Priority falls back to the raw value: "medium" shows as Média, while an unknown "urgent"
        // shows as "urgent".
        Text(
            "${occurrence.categoryName} · ${statusLabel(occurrence.status)} · " +
                (priorityLabels[occurrence.priority] ?: occurrence.priority),
            style = NexaType.bodyM,
            color = Slate500
        )
        // A null student or description leaves out its whole line.
        occurrence.studentName?.let { Text("Aluno: $it", style = NexaType.bodyM) }
        occurrence.description?.let { Text(it, style = NexaType.bodyM) }
        Text(formatOccurrenceDate(occurrence.createdAt), style = MaterialTheme.typography.labelSmall, color = OnSurfaceVariant)
    }
}

// One comment row, drawn by CommentItemContent
@Composable
internal fun CommentBubble(comment: OccurrenceCommentEntity) {
    // Each comment shows its author, its text and its creation date, formatted the same way as the
    // occurrence date.
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text(comment.userName, fontWeight = FontWeight.SemiBold, style = NexaType.bodyM)
            Text(comment.body, style = NexaType.bodyM)
            Text(formatOccurrenceDate(comment.createdAt), style = MaterialTheme.typography.labelSmall, color = OnSurfaceVariant)
        }
    }
}
