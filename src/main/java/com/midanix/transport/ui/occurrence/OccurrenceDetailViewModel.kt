/*
 * Backs the occurrence detail screen. It reads the occurrence id from navigation arguments, merges
 * the repository's live comment stream with a local state holder, and exposes the result as one
 * state flow. Construction loads the stored occurrence and starts a refresh, which fetches remote
 * detail and then reloads the occurrence. Comment input, sending and refresh flags, and error text
 * all live in the local holder, so every change goes through it.
 */
package com.midanix.transport.ui.occurrence

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midanix.transport.data.repository.OccurrenceRepository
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
class OccurrenceDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: OccurrenceRepository,
) : ViewModel() {

    /**
     * Fails at construction if the navigation arguments carry no occurrenceId.
     */
    private val localId: Long = checkNotNull(savedStateHandle["occurrenceId"])

    private val _extra = MutableStateFlow(OccurrenceDetailUiState())

    /**
     * Comments always come from the repository flow, overwriting any comments the local state
     * holds; upstream stops five seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<OccurrenceDetailUiState> = combine(
        repository.getComments(localId),
        _extra,
    ) { comments, extra ->
        extra.copy(comments = comments)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = OccurrenceDetailUiState(),
    )

    init {
        loadOccurrence()
        refresh()
    }

    private fun loadOccurrence() {
        viewModelScope.launch {
            val entity = repository.getById(localId)
            _extra.update { it.copy(occurrence = entity) }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            _extra.update { it.copy(isRefreshing = true) }
            repository.refreshDetail(localId)
            // Reloads after the remote refresh so the shown occurrence reflects fetched detail;
            // this reload runs in its own coroutine, so the refreshing flag may clear before it
            // finishes.
            loadOccurrence()
            _extra.update { it.copy(isRefreshing = false) }
        }
    }

    fun onCommentInputChange(value: String) {
        _extra.update { it.copy(commentInput = value) }
    }

    fun sendComment() {
        val text = _extra.value.commentInput.trim()
        // Blank or whitespace-only input is ignored without any state change.
        if (text.isBlank()) return

        viewModelScope.launch {
            _extra.update { it.copy(isSendingComment = true, errorMessage = null) }
            repository.addComment(localId, text)
                .onSuccess {
                    _extra.update { it.copy(commentInput = "", isSendingComment = false) }
                }
                .onFailure { e ->
                    val message = if (e.message?.contains("sincronizada") == true) {
                        "Aguarde a ocorrência ser sincronizada antes de comentar"
                    } else {
                        "Erro ao enviar comentário"
                    }
                    _extra.update { it.copy(isSendingComment = false, errorMessage = message) }
                }
        }
    }

    fun dismissError() {
        _extra.update { it.copy(errorMessage = null) }
    }
}
