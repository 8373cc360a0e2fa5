/*
 * Exposes announcement screen state by combining the repository's announcement stream with locally
 * held refresh and error flags. Creating the view model starts a refresh. The list itself arrives
 * through the repository stream, while the refresh coroutine only toggles isRefreshing and records
 * an error message when the refresh fails.
 */
package com.midanix.transport.ui.announcement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midanix.transport.data.repository.AnnouncementRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AnnouncementViewModel @Inject constructor(
    private val repository: AnnouncementRepository
) : ViewModel() {

    /**
     * Holds only the refresh and error flags; its announcements field is always overwritten by the
     * repository list in uiState.
     */
    private val _extra = MutableStateFlow(AnnouncementUiState())

    /**
     * The upstream stays collected for five seconds after the last subscriber leaves, so brief
     * configuration changes don't restart it.
     */
    val uiState: StateFlow<AnnouncementUiState> = repository.getAll()
        .combine(_extra) { list, extra ->
            extra.copy(announcements = list)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AnnouncementUiState())

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _extra.update { it.copy(isRefreshing = true, errorMessage = null) }
            repository.refresh().onFailure {
                _extra.update { it.copy(errorMessage = "Erro ao carregar comunicados") }
            }
            // Runs after success and failure alike, so isRefreshing is reset even when an error was
            // set.
            _extra.update { it.copy(isRefreshing = false) }
        }
    }

    fun markAsRead(id: Long) {
        viewModelScope.launch { repository.markAsRead(id) }
    }

    fun dismissError() = _extra.update { it.copy(errorMessage = null) }
}
