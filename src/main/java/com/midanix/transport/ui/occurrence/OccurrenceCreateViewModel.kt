/*
 * Backs a screen for recording an occurrence. It keeps the form fields in a private state flow,
 * merges in the category list from the occurrence repository, and exposes both as one UI state. It
 * fills the student picker from today's trips. Input handlers copy values into the state. submit
 * checks the title and category, saves through the repository and raises a navigate-back flag that
 * the screen clears by calling onNavigated.
 */
package com.midanix.transport.ui.occurrence

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midanix.transport.data.local.entity.OccurrenceCategoryEntity
import com.midanix.transport.data.repository.OccurrenceRepository
import com.midanix.transport.data.repository.TripRepository
import com.midanix.transport.domain.model.Student
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class OccurrenceCreateViewModel @Inject constructor(
    private val occurrenceRepository: OccurrenceRepository,
    private val tripRepository: TripRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(OccurrenceCreateUiState())

    /**
     * Categories are kept only in this combined flow, not in _uiState, so an emission from either
     * source rebuilds the state. Sharing stops five seconds after the last collector leaves, and
     * the starting value has no categories until the repository emits.
     */
    val uiState: StateFlow<OccurrenceCreateUiState> = combine(
        occurrenceRepository.getCategories(),
        _uiState
    ) { categories, state ->
        state.copy(categories = categories)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), OccurrenceCreateUiState())

    init {
        loadStudents()
    }

    private fun loadStudents() {
        viewModelScope.launch {
            // This collect runs until viewModelScope is cancelled. Each new list of today's trips
            // rebuilds the student list from scratch and replaces the previous one. A student on
            // several trips appears once, keyed by studentId, and an empty trip list empties the
            // picker.
            tripRepository.getTodayTrips().collect { trips ->
                val allStudents = mutableListOf<Student>()
                // Each trip's student list is taken once: its Room Flow never completes, so
                // collecting it here would never return.
                for (trip in trips) {
                    allStudents.addAll(tripRepository.getStudentsForTrip(trip.id).first())
                }
                _uiState.update { currentState ->
                    currentState.copy(availableStudents = allStudents.distinctBy { it.studentId })
                }
            }
        }
    }

    fun onTitleChange(value: String) = _uiState.update { it.copy(title = value, errorMessage = null) }
    fun onDescriptionChange(value: String) = _uiState.update { it.copy(description = value) }
    fun onPriorityChange(value: String) = _uiState.update { it.copy(priority = value) }

    fun onCategorySelected(category: OccurrenceCategoryEntity) {
        _uiState.update {
            it.copy(selectedCategoryId = category.id, selectedCategoryName = category.name, errorMessage = null)
        }
    }

    fun onStudentSelected(student: Student?) {
        _uiState.update {
            it.copy(
                selectedStudentId = student?.studentId,
                selectedStudentName = student?.name ?: ""
            )
        }
    }

    fun submit() {
        // Validation and the save both read this snapshot, so edits made after this point are not
        // saved.
        val state = _uiState.value
        if (state.title.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Informe o titulo da ocorr\u00eancia") }
            return
        }
        if (state.selectedCategoryId == null) {
            _uiState.update { it.copy(errorMessage = "Selecione uma categoria") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // A description that is blank after trimming is sent as null, and the priority string
            // is passed unchanged.
            occurrenceRepository.createOccurrence(
                categoryId = state.selectedCategoryId,
                categoryName = state.selectedCategoryName,
                title = state.title.trim(),
                description = state.description.trim().ifEmpty { null },
                priority = state.priority,
                relatedStudentId = state.selectedStudentId,
                relatedStudentName = state.selectedStudentName.ifEmpty { null }
            )
            _uiState.update { it.copy(isLoading = false, navigateBack = true) }
        }
    }

    /**
     * Clearing navigateBack keeps the success flag from being seen again after it has been handled.
     */
    fun onNavigated() {
        _uiState.update { it.copy(navigateBack = false) }
    }

    fun dismissError() = _uiState.update { it.copy(errorMessage = null) }
}
