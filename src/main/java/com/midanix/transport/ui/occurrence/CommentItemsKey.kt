/*
 * Turns a row index into its key by applying the key function to the comment at that index.
 */
package com.midanix.transport.ui.occurrence

import com.midanix.transport.data.local.entity.OccurrenceCommentEntity

internal class CommentItemsKey(
    private val key: (OccurrenceCommentEntity) -> Any,
    private val items: List<OccurrenceCommentEntity>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
