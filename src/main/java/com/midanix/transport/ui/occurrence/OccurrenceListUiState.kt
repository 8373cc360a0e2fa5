/*
 * Holds the immutable state the occurrence list screen renders: the loaded occurrences and
 * categories, the active filter, refresh progress and an optional error message.
 */
package com.midanix.transport.ui.occurrence

import com.midanix.transport.data.local.entity.OccurrenceCategoryEntity
import com.midanix.transport.data.local.entity.OccurrenceEntity

data class OccurrenceListUiState(
    val occurrences: List<OccurrenceEntity> = emptyList(),
    val categories: List<OccurrenceCategoryEntity> = emptyList(),
    val filter: OccurrenceFilter = OccurrenceFilter.ALL,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null
)
