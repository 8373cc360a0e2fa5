/*
 * Draws one lazy-list row by taking the comment at the given index from the list captured at
 * construction and rendering it as a CommentBubble.
 */
package com.midanix.transport.ui.occurrence

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.midanix.transport.data.local.entity.OccurrenceCommentEntity

internal class CommentItemContent(
    private val items: List<OccurrenceCommentEntity>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        CommentBubble(comment = items[index])
    }
}
