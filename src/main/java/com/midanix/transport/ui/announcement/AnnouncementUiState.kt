/*
 * Immutable state for the announcement list: its items, a refresh flag and optional error text.
 */
package com.midanix.transport.ui.announcement

import com.midanix.transport.data.local.entity.AnnouncementEntity

data class AnnouncementUiState(
    val announcements: List<AnnouncementEntity> = emptyList(),
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null
)
