/*
 * Maps each comment to its id, which serves as the key of its list row.
 */
package com.midanix.transport.ui.occurrence

import com.midanix.transport.data.local.entity.OccurrenceCommentEntity

internal object CommentIdSelector : (OccurrenceCommentEntity) -> Any {
    override fun invoke(comment: OccurrenceCommentEntity): Any = comment.id
}
