/*
 * Loads one announcement, using the id from the navigation arguments, and exposes it as a
 * StateFlow that stays null until the load completes. Right after the load, it marks the
 * announcement as read.
 */
package com.midanix.transport.ui.announcement

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midanix.transport.data.local.entity.AnnouncementEntity
import com.midanix.transport.data.repository.AnnouncementRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AnnouncementDetailViewModel @Inject constructor(
    private val repository: AnnouncementRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException at construction if the argument is absent.
     */
    private val announcementId: Long = checkNotNull(savedStateHandle.get<Long>("announcementId"))

    private val _announcement = MutableStateFlow<AnnouncementEntity?>(null)
    val announcement: StateFlow<AnnouncementEntity?> = _announcement

    init {
        // This runs once per ViewModel instance, so a configuration change neither reloads the
        // announcement nor marks it again; the fetch finishes before markAsRead starts.
        viewModelScope.launch {
            _announcement.value = repository.getById(announcementId)
            repository.markAsRead(announcementId)
        }
    }
}
