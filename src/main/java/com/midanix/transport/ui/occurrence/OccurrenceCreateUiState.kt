package com.midanix.transport.ui.occurrence

import com.midanix.transport.data.local.entity.OccurrenceCategoryEntity
import com.midanix.transport.domain.model.Student

/**
 * Estado de la UI para la creación de ocurrencias.
 */
data class OccurrenceCreateUiState(
    val title: String = "",
    val description: String = "",
    val selectedCategoryId: Long? = null,
    val selectedCategoryName: String = "",
    val priority: String = "medium",
    val selectedStudentId: Long? = null,
    val selectedStudentName: String = "",
    val categories: List<OccurrenceCategoryEntity> = emptyList(),
    val availableStudents: List<Student> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val navigateBack: Boolean = false
)
