/*
 * Builds AnnouncementDetailViewModel instances for Dagger by holding one Provider per constructor
 * argument and resolving both only when get() is called. get() pulls a value from each provider
 * and passes them to newInstance, which calls the constructor. create is the static way to wire
 * the providers in.
 */
package com.midanix.transport.ui.announcement;

import androidx.lifecycle.SavedStateHandle;

import com.midanix.transport.data.repository.AnnouncementRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnnouncementDetailViewModel_Factory implements Factory<AnnouncementDetailViewModel> {
  private final Provider<AnnouncementRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public AnnouncementDetailViewModel_Factory(Provider<AnnouncementRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AnnouncementDetailViewModel get() {
    // Argument order must match the constructor, with the repository first and the saved state
    // handle second. Each call asks both providers again and returns a new view model.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static AnnouncementDetailViewModel_Factory create(
      Provider<AnnouncementRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new AnnouncementDetailViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  public static AnnouncementDetailViewModel newInstance(AnnouncementRepository repository,
      SavedStateHandle savedStateHandle) {
    return new AnnouncementDetailViewModel(repository, savedStateHandle);
  }
}
