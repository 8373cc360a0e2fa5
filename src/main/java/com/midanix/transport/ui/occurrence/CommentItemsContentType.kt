/*
 * Gives the content type for the row at an index by applying the supplied function to the comment
 * at that index.
 */
package com.midanix.transport.ui.occurrence

import com.midanix.transport.data.local.entity.OccurrenceCommentEntity

internal class CommentItemsContentType(
    private val contentType: (OccurrenceCommentEntity) -> Any?,
    private val items: List<OccurrenceCommentEntity>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
