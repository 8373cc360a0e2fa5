/*
 * Drives the occurrence list screen. A private state flow holds the filter, the refresh flag and
 * the error text. Each change to it picks a repository query through flatMapLatest. That query's
 * results and the categories are then combined with the same state into the public uiState.
 * Refresh and error handling only write the private state, and the combine carries those changes
 * to the UI.
 */
package com.midanix.transport.ui.occurrence

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midanix.transport.data.repository.OccurrenceRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class OccurrenceViewModel @Inject constructor(
    private val repository: OccurrenceRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(OccurrenceListUiState())

    // Switches to the repository query matching the current filter
    private val occurrencesFlow = _uiState
        .flatMapLatest { state ->
            when (state.filter) {
                // A new emission of the private state cancels the previous query's collection
                // before this one starts.
                OccurrenceFilter.ALL -> repository.getAll()
                OccurrenceFilter.OPEN -> repository.getByStatus("open")
                OccurrenceFilter.RESOLVED -> repository.getByStatus("resolved")
            }
        }

    /**
     * combine emits only after all three sources have emitted once; until then, collectors see the
     * default state given to stateIn.
     */
    val uiState: StateFlow<OccurrenceListUiState> = combine(
        occurrencesFlow,
        repository.getCategories(),
        _uiState
    ) { occurrences, categories, state ->
        state.copy(
            occurrences = occurrences,
            categories = categories
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), OccurrenceListUiState())

    /**
     * The first refresh starts as soon as the ViewModel is built, before any screen collects
     * uiState.
     */
    init {
        refresh()
    }

    fun setFilter(filter: OccurrenceFilter) {
        _uiState.update { it.copy(filter = filter) }
    }

    fun refresh() {
        viewModelScope.launch {
            // The old error is cleared here, so a failed retry shows the message again rather than
            // keeping the stale one.
            _uiState.update { it.copy(isRefreshing = true, errorMessage = null) }
            val result = repository.refreshAll()
            if (result.isFailure) {
                _uiState.update { it.copy(errorMessage = "Erro ao carregar ocorrências") }
            }
            // This runs on success and on failure, so the refresh flag is never left set after
            // refreshAll returns.
            _uiState.update { it.copy(isRefreshing = false) }
        }
    }

    fun dismissError() {
        _uiState.update { it.copy(errorMessage = null) }
    }
}
