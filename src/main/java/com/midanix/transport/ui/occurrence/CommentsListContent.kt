package com.midanix.transport.ui.occurrence

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

internal class CommentsListContent(
    private val state: State<OccurrenceDetailUiState>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // State is read once, so count, keys, content types and rows all come from a single list.
        val comments = state.value.comments
        scope.items(
            count = comments.size,
            key = CommentItemsKey(CommentIdSelector, comments),
            contentType = CommentItemsContentType(NoContentType, comments),
            // Called inside a lambda: passed as is, CommentItemContent's FunctionN bridge from the
            // Compose compiler fails at run time.
            itemContent = { index -> CommentItemContent(comments)(this, index) },
        )
    }
}
