/*
 * Holds an immutable snapshot read by the detail screen's parts: the occurrence, its comments, the
 * draft comment text, the sending and refreshing flags and an optional error.
 */
package com.midanix.transport.ui.occurrence

import com.midanix.transport.data.local.entity.OccurrenceCommentEntity
import com.midanix.transport.data.local.entity.OccurrenceEntity

data class OccurrenceDetailUiState(
    val occurrence: OccurrenceEntity? = null,
    val comments: List<OccurrenceCommentEntity> = emptyList(),
    val commentInput: String = "",
    val isSendingComment: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
)
