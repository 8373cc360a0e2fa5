/*
 * Creates OccurrenceDetailViewModel for Dagger from a saved state handle and an occurrence
 * repository held as Providers. Unlike the announcement detail factory, the saved state handle
 * comes first here. get() resolves both providers and passes them on through newInstance.
 */
package com.midanix.transport.ui.occurrence;

import androidx.lifecycle.SavedStateHandle;

import com.midanix.transport.data.repository.OccurrenceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OccurrenceDetailViewModel_Factory implements Factory<OccurrenceDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<OccurrenceRepository> repositoryProvider;

  public OccurrenceDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<OccurrenceRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OccurrenceDetailViewModel get() {
    // Both providers are called on every get(), and the values are passed by position, so swapping
    // them would no longer match the constructor.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static OccurrenceDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<OccurrenceRepository> repositoryProvider) {
    return new OccurrenceDetailViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  /**
   * Direct construction for callers that already hold both dependencies.
   */
  public static OccurrenceDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      OccurrenceRepository repository) {
    return new OccurrenceDetailViewModel(savedStateHandle, repository);
  }
}
